package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Empties the server address field of the activation form. */
class ClearServerAddressClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.binding.serverAddressEdit.setText("")
    }
}
