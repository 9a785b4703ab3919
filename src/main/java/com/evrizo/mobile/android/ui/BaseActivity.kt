/*
 * Draws the window edge to edge, sets the system bar colors and icon shades for day or night, and
 * recreates the activity when the night bits of the configuration change. onCreate stores the
 * masked uiMode, and onConfigurationChanged compares new configurations against it. Because
 * content extends under the bars, subclasses pass their content container to setInsets.
 */
package com.evrizo.mobile.android.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import com.evrizo.mobile.android.evrizo.R
import unnamed.NightModeState
import unnamed.UiUtils

open class BaseActivity : AppCompatActivity() {
    companion object {
         /**
          * Pads the view by the top and bottom inset values and keeps its own left and right
          * padding. It returns WindowInsetsCompat.CONSUMED, not the insets passed in.
          */
         fun applyInsetPadding(
            view: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            val bars = insets.getInsets(519)

            view.setPadding(
                view.paddingLeft,
                bars.top,
                view.paddingRight,
                bars.bottom
            )

            // Because the insets are consumed, child views of the padded view do not get them
            // again from this dispatch.
            return WindowInsetsCompat.CONSUMED
        }
    }
    /**
     * Holds only the night bits of uiMode. It stays 0 (UI_MODE_NIGHT_UNDEFINED) until onCreate
     * reads the real value.
     */
    private var currentNightMode = 0

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From here the window draws behind the status and navigation bars, so any padding has to
        // come from setInsets.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        // Initial call
        updateSystemBarsAppearance()

        // Use modern WindowInsetsControllerCompat
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        val isDark = UiUtils.isNightMode(this)
        // A light appearance means dark icons, so in night mode the icons turn light.
        controller.isAppearanceLightStatusBars = !isDark
        controller.isAppearanceLightNavigationBars = !isDark
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.let { UiUtils.tintMenuIcons(this, it) }
        return super.onPrepareOptionsMenu(menu)
    }

    open fun setInsets(contentContainer: View) {
        ViewCompat.setOnApplyWindowInsetsListener(contentContainer) { v, insets ->
            applyInsetPadding(v, insets)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val newNightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Example: a switch from UI_MODE_NIGHT_NO (0x10) to UI_MODE_NIGHT_YES (0x20) passes this
        // check. Other uiMode changes leave the masked value the same and do nothing.
        if (currentNightMode != newNightMode) {
            currentNightMode = newNightMode
            if (NightModeState.nightMode != newNightMode) {
                NightModeState.nightMode = newNightMode
            }
            // The new instance reads the mode again in its onCreate.
            recreate()
        }
    }

    fun updateSystemBarsAppearance() {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        val isDark = UiUtils.isNightMode(this)
        controller.isAppearanceLightStatusBars = !isDark
        controller.isAppearanceLightNavigationBars = !isDark

        window.statusBarColor = getColor(R.color.actionbar_color)
        window.navigationBarColor = getColor(R.color.view_background_color)
    }

}
