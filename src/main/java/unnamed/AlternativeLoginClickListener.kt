package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Switches the screen to the user name and password form. */
class AlternativeLoginClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.loginUsingPasswordMode = true
        activity.updateLoginModeLayout()
    }
}
