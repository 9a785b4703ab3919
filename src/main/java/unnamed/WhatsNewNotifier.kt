/*
 * Decides whether the version 7 what's new content is due and, if so, posts a silent, low-priority
 * notification that opens MainFragmentActivity with the open_whats_new_7 extra. The decision
 * combines SharedPreferences flags, MobileConfig values, and the app version, SDK level and
 * permission check supplied as functions. showWhatsNewNotification returns the decision even when
 * nothing is posted because context is null, notifications are disabled or, on API 33 and above,
 * the notification permission is missing.
 */
package unnamed

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity

class WhatsNewNotifier(
    val context: Context?,
    val prefs: SharedPreferences,
    val config: MobileConfig,
    val appVersion: () -> String,
    val sdkVersion: () -> Int,
    val permissionGranted: () -> Boolean
) {

    fun showWhatsNewNotification(allow: Boolean): Boolean {
        val hasConfig = config.hasValue(MobileConfig.Keys.UserName)
        // All four must hold: a configured UserName, the shown key present, allow, and a pending
        // what's new.
        val show = hasConfig && hasBeenShown() && allow && shouldShowWhatsNew()
        if (show) {
            val ctx = context
            if (ctx != null && NotificationManagerCompat.from(ctx).areNotificationsEnabled()) {
                if (sdkVersion.invoke() >= 33) {
                    PermissionsHandler.getInstance()
                    // Without the permission the result is still true; only the notification is
                    // skipped.
                    if (!PermissionsHandler.hasNotificationPermission()) {
                        return show
                    }
                }

                val subtitle = ctx.getString(
                    R.string.whats_new_7_welcome_description,
                    ctx.getString(R.string.app_name)
                ).replace('\n', ' ')

                val notificationManager = NotificationManagerCompat.from(ctx)
                val builder = NotificationCompat.Builder(ctx, "evrizo_app_notifications_without_sound_vibration_channel")
                val title = ctx.getString(R.string.whats_new_7_welcome_title)
                builder.setContentTitle(title)
                builder.setContentText(subtitle)

                val bigText = NotificationCompat.BigTextStyle()
                bigText.bigText(subtitle)
                builder.setStyle(bigText)

                builder.setSmallIcon(R.mipmap.ic_launcher)

                val intent = Intent(ctx, MainFragmentActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("open_whats_new_7", true)
                // The request code matches the notification id 123878, which the notify call below
                // also uses.
                builder.setContentIntent(PendingIntent.getActivity(ctx, 123878, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))

                builder.setAutoCancel(true)
                builder.setOnlyAlertOnce(true)
                builder.setSilent(true)
                builder.setPriority(NotificationCompat.PRIORITY_LOW)

                val notification: Notification = builder.build()

                // A null tag with the fixed id 123878 makes a repeat call replace the earlier
                // notification instead of adding one.
                notificationManager.notify(null, 123878, notification)
            }
        }
        return show
    }

    fun hasBeenShown(): Boolean {
        return prefs.contains("shown")
    }

    /**
     * True only on API 33 and above when notifications are off, the shown key exists, no
     * permission prompt has been recorded, and shown is true.
     */
    fun shouldShowPermissionPrompt(enabled: Boolean, shown: Boolean): Boolean {
        return sdkVersion.invoke() >= 33 && !enabled && hasBeenShown() &&
            !prefs.contains("notification-permissions_shown") && shown
    }

    fun shouldShowWhatsNew(): Boolean {
        var shouldShow = false
        if (prefs.getBoolean("whats_new_7_seen", false)) {
            return false
        }

        val hasPrevVer = prefs.contains("whats_new_7_previous_version")
        // A stored previous version that is null or blank counts as absent; without the key,
        // MobileConfig's AppVersion is used.
        var prevVer: String? = if (hasPrevVer) {
            val v = prefs.getString("whats_new_7_previous_version", null)
            if (v == null || v.isBlank()) null else v
        } else {
            config.getString(MobileConfig.Keys.AppVersion, null)
        }

        // Migrating means the key exists but held no usable version.
        val migrating = hasPrevVer && prevVer == null
        val externalVer = appVersion.invoke()
        // Any exception from permissionGranted counts as not granted.
        val hasPermission = runCatching { permissionGranted.invoke() }.getOrDefault(false)

        // Only a current major of exactly 7 qualifies: "7.2.1" and "7" give 7, while "8.0" or a
        // non-numeric prefix do not.
        val major = externalVer.substringBefore('.').toIntOrNull(10)
        if (major != null && major == 7) {
            if (prevVer == null || prevVer.isBlank()) {
                prevVer = null
            }
            val prevMajor = prevVer?.substringBefore('.')?.toIntOrNull(10)
            // With a parseable previous major only values below 7 show, so "6.9" shows and "7.0"
            // does not; otherwise it shows when migrating, or when there is no previous version,
            // permission is granted and config is configured.
            if (if (prevMajor != null) prevMajor < 7 else migrating || prevVer == null && hasPermission && config.isConfigured()) {
                shouldShow = true
            }
        }
        return shouldShow
    }
}
