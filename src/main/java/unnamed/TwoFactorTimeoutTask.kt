package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** A while after the verification code was asked for, offers the link back to the login form. */
class TwoFactorTimeoutTask(private val activity: GettingStartedActivity, private val variant: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing || !activity.twoFactorMode) return
        activity.binding.loginPasswordBinding.tryAgainLink.visibility = View.VISIBLE
    }
}
