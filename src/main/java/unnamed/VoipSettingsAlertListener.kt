package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.MainFragmentActivity

/** The "Settings" button of the "check your VoIP settings" alert: opens the settings (menu item 5). */
class VoipSettingsAlertListener(private val activity: MainFragmentActivity, private val variant: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onSlidingMenuItemSelected(5, null)
    }
}
