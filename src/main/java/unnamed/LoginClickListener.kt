package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Logs in with the user name and password of the login form. */
class LoginClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        GettingStartedActivity.submitActivation(activity)
    }
}
