package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity

/** Gives up waiting for the activation code: back to phone number and server entry. */
class TryAgainClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.activationOngoing = false
        GettingStartedActivity.resetToInitialState(activity, false)
    }
}
