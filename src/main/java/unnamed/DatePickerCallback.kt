/*
 * Opens a single-choice dialog over the DarkModePreference entries when the setting is clicked.
 * The labels follow enum order, and any entry that is neither light nor dark is labelled as the
 * system mode. Picking one stores it, applies the resulting night mode to the app, asks the
 * settings screen to refresh the setting and closes the dialog.
 */
package unnamed

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.Preference
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.fragments.SettingsFragment

/** The dark mode setting: the user picks light, dark or the system's mode, which is stored and applied. */
class DatePickerCallback(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        // entries is in ordinal order, so the dialog index which and the stored preference's
        // ordinal both index this same list.
        val modes = MobileConfig.DarkModePreference.entries
        val labels = modes.map {
            fragment.getString(
                when (it) {
                    MobileConfig.DarkModePreference.LIGHT_MODE -> R.string.dark_mode_switch_light
                    MobileConfig.DarkModePreference.DARK_MODE -> R.string.dark_mode_switch_dark
                    else -> R.string.dark_mode_switch_system
                }
            )
        }.toTypedArray()
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(preference.title)
            .setSingleChoiceItems(labels, UiUtils.getDarkModePreference().ordinal) { dialog, which ->
                UiUtils.saveDarkModePreference(modes[which])
                // The mode code is read after saving, so the applied night mode follows the choice
                // just stored.
                AppCompatDelegate.setDefaultNightMode(UiUtils.getDarkModeCode())
                fragment.updateDarkModePreference()
                dialog.dismiss()
            }
            .show()
        // Returning true marks the click as handled.
        return true
    }
}
