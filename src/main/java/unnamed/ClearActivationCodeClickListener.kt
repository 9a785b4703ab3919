/*
 * Reads the field through the activity's binding on each click and ignores which view was clicked.
 */
package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Empties the activation code field. */
class ClearActivationCodeClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.binding.activationCodeEdit.setText("")
    }
}
