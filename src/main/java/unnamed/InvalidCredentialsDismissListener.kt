package unnamed

import android.content.DialogInterface
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Wrong user name or password: the password is entered again. */
class InvalidCredentialsDismissListener(private val activity: GettingStartedActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.binding.loginPasswordBinding.passwordEdit.setText("")
        activity.updateLoginButtonState(false)
        dialog.dismiss()
    }
}
