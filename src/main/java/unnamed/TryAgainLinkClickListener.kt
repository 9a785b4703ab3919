/*
 * Clears the activity's two-factor flag and gives the server, username and password fields and
 * their clear buttons full opacity and enabled state. It then empties, disables and hides the
 * verification code entry, hides the link itself, and asks the activity to update the login
 * button.
 */
package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Leaves verification-code entry: the login form is editable again. */
class TryAgainLinkClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.twoFactorMode = false
        val login = activity.binding.loginPasswordBinding
        login.serverAddressLayout.alpha = 1.0f
        login.usernameLayout.alpha = 1.0f
        login.passwordLayout.alpha = 1.0f
        login.serverAddressEdit.isEnabled = true
        login.usernameEdit.isEnabled = true
        login.passwordEdit.isEnabled = true
        login.clearServerAddressButton.isEnabled = true
        login.clearUsernameButton.isEnabled = true
        login.clearPasswordButton.isEnabled = true
        // The code is emptied before the field is hidden, so the next switch to verification mode
        // starts with a blank field.
        login.verificationCodeEdit.setText("")
        login.verificationCodeEdit.isEnabled = false
        login.verificationCodeLayout.visibility = View.GONE
        login.tryAgainLink.visibility = View.GONE
        activity.updateLoginButtonState(false)
    }
}
