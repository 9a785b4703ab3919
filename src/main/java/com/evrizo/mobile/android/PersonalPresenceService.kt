package com.evrizo.mobile.android

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.evrizo.mobile.android.evrizo.R

/**
 * Carries out the presence changes and refreshes that the widget and its dialogs ask for, as a
 * short foreground service: "com.evrizo.mobile.android.widgets.setpresence" sends the change the
 * intent's extras hold (set_note, set_act, ...), "com.evrizo.mobile.android.widgets.refreshpresence"
 * fetches the own presence again. The result reaches the widget by the PRESENCE_SYNC_STATE broadcast.
 */
class PersonalPresenceService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppEvents.initialize()
        val notification = NotificationCompat.Builder(this, "evrizo_app_notifications_with_sound_channel")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .build()
        startForeground(NOTIFICATION_ID, notification)
        when (intent?.action) {
            ACTION_SET_PRESENCE -> PersonalPresenceManager.getInstance().updatePresence(intent)
            ACTION_REFRESH_PRESENCE -> PersonalPresenceManager.getInstance().requestPresence()
        }
        // The requests are queued; the service itself has nothing left to do.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_SET_PRESENCE = "com.evrizo.mobile.android.widgets.setpresence"
        const val ACTION_REFRESH_PRESENCE = "com.evrizo.mobile.android.widgets.refreshpresence"
        private const val NOTIFICATION_ID = 4711
    }
}
