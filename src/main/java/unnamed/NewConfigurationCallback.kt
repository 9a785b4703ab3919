package unnamed

import android.content.Intent
import com.evrizo.mobile.android.ui.MainFragmentActivity

/**
 * Runs after a new server configuration was stored: the main screen starts again on the new
 * configuration. When a previous configuration was replaced (replacedPrevious), every screen of the
 * old one is closed first.
 */
class NewConfigurationCallback(
    private val activity: MainFragmentActivity,
    private val hasPreviousConfig: Boolean,
    private val replacedPrevious: Boolean,
) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        val intent = Intent(activity, MainFragmentActivity::class.java)
        if (replacedPrevious || hasPreviousConfig) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        activity.startActivity(intent)
        activity.finish()
    }
}
