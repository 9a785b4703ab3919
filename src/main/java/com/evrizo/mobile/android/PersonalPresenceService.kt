package com.evrizo.mobile.android

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.text.format.DateFormat
import java.text.ParseException
import java.util.Calendar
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
        val notification = NotificationCompat.Builder(this, "evrizo_app_notifications_with_sound_channel")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .build()
        startForeground(NOTIFICATION_ID, notification)
        when (intent?.action) {
            ACTION_SET_PRESENCE -> PersonalPresenceManager.getInstance().updatePresence(withServerEnd(intent))
            ACTION_REFRESH_PRESENCE -> PersonalPresenceManager.getInstance().requestPresence()
        }
        // The requests are queued; the service itself has nothing left to do.
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf(startId)
        return START_NOT_STICKY
    }

    /**
     * The widget's activity end (set_timed) is a time of today as the user reads it; it goes to the back end
     * as the app's other presence updates send an end (CursorUtils.formatDateTime). Other values stay.
     */
    private fun withServerEnd(intent: Intent): Intent {
        val shown = intent.getStringExtra("set_timed") ?: return intent
        val time = try {
            DateFormat.getTimeFormat(this).parse(shown)
        } catch (e: ParseException) {
            return intent
        }
        val read = Calendar.getInstance().apply { this.time = time }
        val end = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, read.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, read.get(Calendar.MINUTE))
            set(Calendar.SECOND, 0)
        }
        return intent.putExtra("set_timed", CursorUtils.formatDateTime(end.time))
    }

    companion object {
        const val ACTION_SET_PRESENCE = "com.evrizo.mobile.android.widgets.setpresence"
        const val ACTION_REFRESH_PRESENCE = "com.evrizo.mobile.android.widgets.refreshpresence"
        private const val NOTIFICATION_ID = 4711
    }
}
