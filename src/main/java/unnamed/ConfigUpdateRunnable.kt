package unnamed

import com.evrizo.mobile.android.ui.fragments.SettingsFragment

/** A changed user configuration: the settings rebuild their summaries and sections while the screen is shown. */
class ConfigUpdateRunnable(private val fragment: SettingsFragment, @Suppress("unused") private val kind: Int) : Runnable {
    override fun run() {
        if (fragment.isAdded) fragment.updatePreferenceSummaries()
    }
}
