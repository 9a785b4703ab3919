package com.evrizo.mobile.android

import android.app.NotificationManager
import android.content.Context
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager

/** Small helpers around the app's notifications and in-app alerts. */
object NotificationsHelper {
    /** Cancels every notification of the app posted with [id], whatever its tag. */
    @JvmStatic
    fun cancel(id: Int) {
        val manager = EvrizoApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(id)
        for (notification in manager.activeNotifications) {
            if (notification.id == id) manager.cancel(notification.tag, id)
        }
    }

    /** Whether an in-app alert is on screen now. */
    @JvmStatic
    fun isAlertShowing(): Boolean = EvrizoAlertsManager.getInstance().shownAlert != null
}
