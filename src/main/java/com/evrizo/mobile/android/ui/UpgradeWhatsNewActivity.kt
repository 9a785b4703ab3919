package com.evrizo.mobile.android.ui

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDelegate
import unnamed.UiUtils
import unnamed.WhatsNewScreen

class UpgradeWhatsNewActivity : BaseActivity() {

    private val backPressCallback = BackPressBlocker()


    /**
     * Window set-up runs before super.onCreate, so BaseActivity's own bar colours and edge-to-edge
     * setting are applied after the decorator.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {


        // --- configure system bar styles: edge to edge with the default bar scrims ---
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)


        AppCompatDelegate.setDefaultNightMode(UiUtils.getDarkModeCode());

        val ctx = this

        setContent { WhatsNewScreen(ctx) }

        onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    private class BackPressBlocker : OnBackPressedCallback(true) {
        /**
         * Back presses that reach this callback are consumed and do not close the screen.
         */
        override fun handleOnBackPressed() {
            // Intentionally do nothing to prevent immediate exit via back
        }
    }

}
