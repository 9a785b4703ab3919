/*
 * Passes the clicked view and the info_phone_number text to GettingStartedActivity.showTooltip on
 * every click.
 */
package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity
import com.evrizo.mobile.android.evrizo.R

/** Explains the phone number field in a tooltip. */
class PhoneInfoClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        GettingStartedActivity.showTooltip(activity, v, activity.getString(R.string.info_phone_number))
    }
}
