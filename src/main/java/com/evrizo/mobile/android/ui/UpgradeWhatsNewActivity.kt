package com.evrizo.mobile.android.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.a
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.internal.ComposableLambdaImpl
import unnamed.Api29WindowDecorator
import unnamed.Api30WindowDecorator
import unnamed.Api35WindowDecorator
import unnamed.BuilderAppender
import unnamed.ComposeHost
import unnamed.DefaultWindowDecorator
import unnamed.IntHolder
import unnamed.PreviewConfig
import unnamed.SizedStyle
import unnamed.UiUtils
import unnamed.WhatsNewRunnable
import unnamed.WhatsNewScreen
import unnamed.WhatsNewView
import unnamed.WindowDecorator

class UpgradeWhatsNewActivity : BaseActivity() {

    private val backPressCallback = BackPressBlocker()


    /**
     * Window set-up runs before super.onCreate, so BaseActivity's own bar colours and edge-to-edge
     * setting are applied after the decorator.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {


        // --- configure system bar styles and attach the window decorator ---
        val enterBarSize = SizedStyle(0, 0, IntHolder(11))

        val exitBarSize = SizedStyle(
            PreviewConfig.previewWidth,
            PreviewConfig.previewHeight,
            IntHolder(11)
        )

        val rootView = window.decorView
        // The decorator is chosen by SDK level on first use and cached in PreviewConfig. Later
        // instances reuse it, even across activities.
        var cachedDecorator = PreviewConfig.cachedDecorator
        if (cachedDecorator == null) {
            val sdk = Build.VERSION.SDK_INT
            cachedDecorator = if (sdk >= 35) {
                Api35WindowDecorator()
            } else if (sdk >= 30) {
                Api30WindowDecorator()
            } else if (sdk >= 29) {
                Api29WindowDecorator()
            } else {
                DefaultWindowDecorator()
            }
            PreviewConfig.cachedDecorator = cachedDecorator
        }
        val windowDecorator: WindowDecorator = cachedDecorator
        val runnable = WhatsNewRunnable(
            windowDecorator,
            enterBarSize,
            exitBarSize,
            this@UpgradeWhatsNewActivity,
            rootView
        )

        val decorView = rootView as ViewGroup
        // The decorator view is only added once per window
        var attached = false
        // Looks for a decor child tagged with a WindowDecorator. A null child calls
        // BuilderAppender.fail and leaves onCreate at once.
        for (i in 0 until decorView.childCount) {
            val child = decorView.getChildAt(i)
            if (child == null) {
                BuilderAppender.fail()
                return
            }
            if (child.tag is WindowDecorator) {
                attached = true
                break
            }
        }

        if (!attached) {
            // The host view is hidden and draws nothing. Its tag lets the scan above find it on a
            // later onCreate, so no second one is added.
            val animView = WhatsNewView(
                runnable,
                decorView.context
            ).apply {
                tag = windowDecorator
                visibility = View.GONE
                setWillNotDraw(true)
            }
            decorView.addView(animView)
        }
        // Runs every time, even when the host view was already attached.
        runnable.run()
        windowDecorator.applyTo(window)

        super.onCreate(savedInstanceState)


        AppCompatDelegate.y(UiUtils.getDarkModeCode());

        val ctx = this

        val composable = ComposableLambdaImpl(-1519102635, WhatsNewScreen(ctx, 3), true)

        ComposeHost.setComposeContent(ctx, composable)

        onBackPressedDispatcher.a(backPressCallback, this)
    }

    private class BackPressBlocker : a(true) {
        /**
         * Back presses that reach this callback are consumed and do not close the screen.
         */
        override fun handleOnBackPressed() {
            // Intentionally do nothing to prevent immediate exit via back
        }
    }

}
