/*
 * Runs after the app package is replaced. It migrates contacts-sync settings, makes sure
 * notification channels exist, and records version data for a what's-new flow in the
 * onboarding_prefs file. It then saves the current version string into MobileConfig.
 */
package com.evrizo.mobile.android

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import com.evrizo.mobile.android.MobileConfig.Keys
import com.evrizo.mobile.android.contacts.ContactsSyncUtil

class AppUpgradeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {

        if (Intent.ACTION_MY_PACKAGE_REPLACED == intent.action) {
            ContactsSyncUtil.migrateSyncSettings()

            val notificationManager = EvrizoApplication.getInstance().getSystemService(
                NotificationManager::class.java
            )

            AppEvents.ensureChannel("evrizo_app_notifications_with_sound_channel")

            // The VoIP channel is only ensured again when it already exists and vibrates. A
            // missing or silent channel is left alone.
            val voipChannel =
                notificationManager.getNotificationChannel("evrizo_app_voip_calls_notifications")
            if (voipChannel != null && voipChannel.shouldVibrate()) {
                AppEvents.ensureChannel("evrizo_app_voip_calls_notifications")
            }

            val whatsNewPrefs = context.applicationContext
                .getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE)

            val config = MobileConfig.getInstance()
            // Read before the new version is flushed, so it reflects the state from before this
            // upgrade.
            val wasConfigured = config.isConfigured()
            // getString turns a null default into an empty string, so takeUnless maps an empty or
            // blank stored version to null.
            val previousVersion = config.getString(Keys.AppVersion, null).takeUnless { it.isBlank() }

            // When the app is configured but no earlier version was stored, an empty string is
            // written.
            if (previousVersion != null || config.isConfigured()) {
                whatsNewPrefs.edit() {
                    putString("whats_new_7_previous_version", previousVersion ?: "")
                }
            }

            // Staged and then flushed; the same flush also writes any other strings already
            // staged.
            config.stageString(Keys.AppVersion, "7.0.1.11088")
            config.flush()

            if (wasConfigured && !whatsNewPrefs.contains("shown")) {
                whatsNewPrefs.edit { putBoolean("shown", true) }
            }
        }
    }
}
