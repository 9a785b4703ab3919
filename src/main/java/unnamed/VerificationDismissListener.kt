package unnamed

import android.content.DialogInterface
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Wrong or expired verification code: the code is entered again. */
class VerificationDismissListener(private val activity: GettingStartedActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.binding.loginPasswordBinding.verificationCodeEdit.setText("")
        activity.updateLoginButtonState(true)
        dialog.dismiss()
    }
}
