package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Empties the password field of the login form. */
class ClearPasswordClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.binding.loginPasswordBinding.passwordEdit.setText("")
    }
}
