/*
 * Logs each move between foreground and background and writes it to MobileConfig's AppForeground
 * flag: onStart sets it to true and onStop sets it to false.
 */
package unnamed

import android.app.Application
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.evrizo.mobile.android.MobileConfig

/** Observes the whole process and keeps MobileConfig AppForeground up to date. */
class AppLifecycleObserver(private val application: Application) : DefaultLifecycleObserver {
    /**
     * Runs when the observed lifecycle reaches STARTED, and the log line is written before the
     * flag.
     */
    override fun onStart(owner: LifecycleOwner) {
        Logger.log(Log.DEBUG, "AppLifecycleObserver", application.packageName + " in foreground")
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.AppForeground, true)
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.log(Log.DEBUG, "AppLifecycleObserver", application.packageName + " in background")
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.AppForeground, false)
    }
}
