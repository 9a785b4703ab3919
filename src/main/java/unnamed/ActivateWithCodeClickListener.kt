package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Switches the screen back to activation by phone number and code. */
class ActivateWithCodeClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.loginUsingPasswordMode = false
        activity.updateLoginModeLayout()
    }
}
