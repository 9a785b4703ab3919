package unnamed

import com.evrizo.mobile.android.ui.MainFragmentActivity

/** Opens the menu action named by the launch intent's "opentab" extra (a MenuRegistry item id). */
class OpenTabRunnable(private val activity: MainFragmentActivity, private val variant: Int) : Runnable {
    override fun run() {
        val actionId = activity.intent.getIntExtra("opentab", -1)
        if (actionId != -1) {
            activity.onSlidingMenuItemSelected(actionId, null)
        }
        activity.intent.removeExtra("opentab")
    }
}
