package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Empties the server address field of the login form. */
class ClearServerLoginClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.binding.loginPasswordBinding.serverAddressEdit.setText("")
    }
}
