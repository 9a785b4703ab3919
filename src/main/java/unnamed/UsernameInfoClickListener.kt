package unnamed

import android.view.View
import com.evrizo.mobile.android.ui.GettingStartedActivity
import com.evrizo.mobile.android.evrizo.R

/** Explains the user name field in a tooltip. */
class UsernameInfoClickListener(private val activity: GettingStartedActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        GettingStartedActivity.showTooltip(activity, v, activity.getString(R.string.info_username))
    }
}
