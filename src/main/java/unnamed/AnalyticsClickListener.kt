package unnamed

import android.content.Intent
import android.net.Uri
import androidx.preference.Preference
import com.evrizo.mobile.android.ui.fragments.SettingsFragment

/** The analytics portal of the settings (no links API): opens the configured address. */
class AnalyticsClickListener(private val url: String, private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        fragment.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
        return true
    }
}
