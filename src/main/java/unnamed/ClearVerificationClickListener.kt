package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Empties the verification code field of the login form. */
class ClearVerificationClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.binding.loginPasswordBinding.verificationCodeEdit.setText("")
    }
}
