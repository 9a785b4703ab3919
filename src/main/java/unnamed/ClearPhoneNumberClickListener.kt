package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Empties the phone number field of the activation form. */
class ClearPhoneNumberClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.binding.phoneNumberEdit.setText("")
    }
}
