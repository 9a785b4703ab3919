/*
 * When run, it navigates only if the activity is not finishing. It uses launchSingleTop, so an
 * identical destination already on top is reused.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import androidx.navigation.NavController
import androidx.navigation.navOptions
import com.evrizo.mobile.android.ui.MainFragmentActivity

/** Opens a menu-tab destination once the menu tab has been laid out. */
class MenuNavigationRunnable(
    private val activity: MainFragmentActivity,
    private val navHost: NavController,
    private val destination: Int,
    private val extras: Bundle?,
) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        // Any exception from navigate is logged with its stack trace rather than thrown.
        runCatching {
            navHost.navigate(destination, extras, navOptions { launchSingleTop = true })
        }.onFailure {
            AppLog.error("MainFragmentLogs", "Navigation failed in MenuNavigationRunnable", Log.getStackTraceString(it))
        }
    }
}
