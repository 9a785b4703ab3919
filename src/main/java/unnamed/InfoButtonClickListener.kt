/*
 * Click handler that shows the activation-code info string as a tooltip anchored to the clicked
 * view, through the activity's static helper.
 */
package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity
import com.evrizo.mobile.android.evrizo.R

/** Explains the activation code field in a tooltip. */
class InfoButtonClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        GettingStartedActivity.showTooltip(activity, v, activity.getString(R.string.info_activation_code))
    }
}
