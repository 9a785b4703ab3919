package com.evrizo.mobile.android.alerts

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import com.evrizo.mobile.android.EvrizoApplication
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's in-app alerts, one at a time: alerts queue up here and the one on turn is broadcast
 * ("com.evrizo.android.alertsmanager", extra "Alert") to DstnySnackbar, which shows it and reports
 * back when it is dismissed. Removing the alert on screen broadcasts the "remove" extra.
 */
class EvrizoAlertsManager {
    /** Codes (ids) of alerts that their screens treat apart. */
    enum class AlertCode { WARNING_702 }

    enum class ALERT_TYPE {
        TYPE_CONFIRMATION, TYPE_ERROR, TYPE_INFO, TYPE_WARNING, TYPE_INFO_ACTION, TYPE_INFO_DUBBLE_ACTION, TYPE_TOAST
    }

    /**
     * One alert. [id] names it for later removal; the action button runs the listener registered
     * under that id in [actionListeners].
     */
    class Alert(
        @JvmField val type: ALERT_TYPE,
        message: String?,
        @JvmField val id: String?,
        @JvmField val duration: Int,
        @JvmField val dismissable: Boolean,
        @JvmField val actionButtonText: String?,
        @JvmField val icon: Int,
    ) : Parcelable {
        @JvmField
        var message: String = message ?: ""

        val actionButtonAction: (() -> Unit)?
            get() {
                val listener = id?.let { getInstance().actionListeners[it] } ?: return null
                return { listener.onClick(null) }
            }

        @JvmField
        var dismissAction: (() -> Unit)? = null

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type.name)
            dest.writeString(message)
            dest.writeString(id)
            dest.writeInt(duration)
            dest.writeInt(if (dismissable) 1 else 0)
            dest.writeString(actionButtonText)
            dest.writeInt(icon)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Alert> {
                override fun createFromParcel(source: Parcel): Alert = Alert(
                    ALERT_TYPE.valueOf(source.readString()!!), source.readString(), source.readString(),
                    source.readInt(), source.readInt() != 0, source.readString(), source.readInt(),
                )

                override fun newArray(size: Int): Array<Alert?> = arrayOfNulls(size)
            }
        }
    }

    private val alerts = CopyOnWriteArrayList<Alert>()

    /** The alert handed to the snackbar and not yet dismissed. */
    @Volatile
    var shownAlert: Alert? = null

    /** Action-button listeners by alert id. */
    val actionListeners: MutableMap<String, View.OnClickListener> = ConcurrentHashMap()

    /** Queues [alert], replacing a queued one of the same id, and shows the next on turn. */
    fun addAlert(alert: Alert) {
        val shown = shownAlert
        if (alert.id != null && shown != null && shown.id == alert.id) {
            alerts.remove(shown)
            alerts.add(0, alert)
            shownAlert = alert
            broadcast(alert)
            return
        }
        alerts.removeIf { alert.id != null && it.id == alert.id }
        alerts.add(alert)
        next()
    }

    fun showAlert(alert: Alert) = addAlert(alert)

    // Alerts made here get an id of their own, so their dismissal can be reported back by id.
    private val sequence = AtomicInteger()

    fun showAlert(duration: Int, message: String?) =
        addAlert(Alert(ALERT_TYPE.TYPE_TOAST, message, "toast_" + sequence.incrementAndGet(), duration, true, null, -1))

    fun showToastAlert(duration: Int, message: String?) = showAlert(duration, message)

    fun showAlertById(resId: Int, duration: Int) = showAlert(duration, EvrizoApplication.getInstance().getString(resId))

    fun showMessage(resId: Int, duration: Int) = showAlertById(resId, duration)

    fun showAlert(message: String?) =
        addAlert(Alert(ALERT_TYPE.TYPE_WARNING, message, "alert_" + sequence.incrementAndGet(), 0, true, null, -1))

    fun showAlert(id: String?, message: String?, dismissable: Boolean) =
        addAlert(Alert(ALERT_TYPE.TYPE_ERROR, message, id, 0, dismissable, null, -1))

    fun showMessage(id: String?, message: String?, dismissable: Boolean) = showAlert(id, message, dismissable)

    fun showWarning(id: String?, message: String?, dismissable: Boolean) =
        addAlert(Alert(ALERT_TYPE.TYPE_WARNING, message, id, 0, dismissable, null, -1))

    /** Removes the alerts with [id]; one on screen is taken off it. */
    fun removeAlert(id: String?) = remove { (it.id ?: "") == (id ?: "") }

    fun removeAlertById(id: String?) = removeAlert(id)

    fun dismiss(id: String?) = removeAlert(id)

    /** Removes the alerts whose id starts with [prefix]. */
    fun dismissAlerts(prefix: String) = remove { it.id?.startsWith(prefix) == true }

    /** The snackbar of [alert] went away: forget it and show the next. */
    fun dismissAlert(alert: Alert) {
        alerts.removeIf { it === alert || (alert.id != null && it.id == alert.id) }
        if (shownAlert === alert || (alert.id != null && shownAlert?.id == alert.id)) shownAlert = null
        next()
    }

    /** Runs the action listener of the alert [id]. */
    fun performAction(id: String?, extras: android.os.Bundle?) {
        id?.let { actionListeners[it] }?.onClick(null)
    }

    /** A screen that shows alerts came back: it gets the alert on screen again, or the next one. */
    fun resume() {
        shownAlert?.let { broadcast(it) } ?: next()
    }

    /** Hands the first queued alert to the snackbar when none is shown. */
    fun next() {
        if (shownAlert != null) return
        val alert = alerts.firstOrNull() ?: return
        shownAlert = alert
        broadcast(alert)
    }

    private fun remove(matches: (Alert) -> Boolean) {
        alerts.removeIf { matches(it) }
        val shown = shownAlert
        if (shown != null && matches(shown)) {
            shownAlert = null
            send(Intent(ACTION_ALERT).putExtra("remove", true))
            next()
        }
    }

    private fun broadcast(alert: Alert) = send(Intent(ACTION_ALERT).putExtra("Alert", alert))

    private fun send(intent: Intent) {
        val app = EvrizoApplication.getInstance()
        app.sendBroadcast(intent.setPackage(app.packageName))
    }

    companion object {
        const val ACTION_ALERT = "com.evrizo.android.alertsmanager"

        @Volatile
        private var instance: EvrizoAlertsManager? = null

        @JvmStatic
        fun getInstance(): EvrizoAlertsManager =
            instance ?: synchronized(this) { instance ?: EvrizoAlertsManager().also { instance = it } }

        /** A plain toast of the string [resId]; [duration] is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1). */
        @JvmStatic
        fun showAlert(resId: Int, duration: Int) = showToast(duration, EvrizoApplication.getInstance().getString(resId))

        @JvmStatic
        fun showToast(resId: Int, duration: Int) = showAlert(resId, duration)

        @JvmStatic
        fun showToastResource(resId: Int, duration: Int) = showAlert(resId, duration)

        @JvmStatic
        fun showToast(duration: Int, text: String?) {
            EvrizoApplication.runOnMainThread(Runnable {
                Toast.makeText(EvrizoApplication.getInstance(), text, duration).show()
            })
        }
    }
}
