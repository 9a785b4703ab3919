/*
 * Runs on device boot, and only when MobileConfig holds both a server address and a ticket. It
 * takes a partial wake lock and, if the lock is held, initializes the engine and fetches the
 * latest communication log.
 */
package com.evrizo.mobile.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.util.Log
import unnamed.CommunicationHistoryHelper
import unnamed.Logger2

class BootCompleted : BroadcastReceiver() {
    val TAG = "BootCompleted"

    override fun onReceive(context: Context, intent: Intent) {
        Logger2.log(Log.INFO, TAG, "Received BootCompleted for com.example.voipapp")

        if (Intent.ACTION_BOOT_COMPLETED != intent.action) return

        val config = MobileConfig.getInstance()
        if (!config.isConfigured()) return

        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        Logger2.log(Log.INFO, TAG, "Acquiring WakeLock")
        val wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "voipapp:boot_completedWakeLock")
        var isHeld = false
        if (wakeLock != null) {
            // The timeout overload releases the lock by itself after 2000 ms, so nothing here
            // releases it.
            wakeLock.acquire(2000)
            Logger2.log(Log.INFO, TAG, "WakeLock acquired : ${wakeLock.isHeld}")
            isHeld = wakeLock.isHeld
        }
        // If the lock was not created or is not held, the engine is left uninitialized.
        if (isHeld) {
            EvrizoApplication.getInstance().engineManager.initialize(null)
            CommunicationHistoryHelper.fetchLatestLog()
        }
    }

}
