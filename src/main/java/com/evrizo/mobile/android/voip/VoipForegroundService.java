package com.evrizo.mobile.android.voip;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.AppEvents;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import unnamed.CallStateManager;
import unnamed.LogUtils;
import unnamed.Logger2;

/**
 * Foreground Service to manage VoIP call notifications with input microphone permission.
 */
public class VoipForegroundService extends Service {

    private static final String TAG = "VoipForegroundService";
    private static final String NOTIFICATION_CHANNEL_VOIP = "evrizo_app_voip_calls_notifications";
    private static final String NOTIFICATION_CHANNEL_SILENT = "evrizo_app_notifications_without_sound_vibration_channel";
    /**
     * The id of the service's foreground notification.
     */
    private static final int NOTIFICATION_ID = 123882;
    /**
     * These action names and the extra key must match the intents sent by whatever starts this
     * service.
     */
    private static final String ACTION_START_FOREGROUND = "com.evrizo.mobile.android.voip.startforeground";
    private static final String ACTION_STOP_FOREGROUND = "com.evrizo.mobile.android.voip.stopforeground";
    private static final String EXTRA_CALL_ID = "callId";

    // ====================== Lifecycle Methods ======================

    @Override
    public final IBinder onBind(Intent intent) {
        return null; // Service is not bound; using explicit start commands.
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Calling startForeground from onCreate meets the platform deadline for services started
        // with startForegroundService, whatever the first command turns out to be.
        Logger2.log(Log.DEBUG, TAG, "VoipForegroundService created");

        // Show a notification right away
        refreshNotification(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger2.log(Log.INFO, TAG, "VoipForegroundService destroyed");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.log(Log.INFO, TAG, "onStartCommand");

        // After a START_STICKY restart, the system delivers a null intent.
        if (intent == null || intent.getAction() == null) {
            // If no action is provided, check if the call still exists; if not, stop the service
            if (CallStateManager.getActiveCall() == null) {
                stopServiceSafely();
            }
            // Not sticky here, so the system does not keep restarting a service that has no action
            // to run.
            return START_NOT_STICKY;
        }

        String action = intent.getAction();
        LogUtils.logJoined("Received action: ", Log.DEBUG, action, TAG);

        // Handle the start foreground action
        if (ACTION_START_FOREGROUND.equals(action)) {
            String callId = intent.getStringExtra(EXTRA_CALL_ID);
            String callState = intent.getStringExtra("callState");

            if (callId == null || callId.isEmpty()) {
                Logger2.logWarning(TAG, "Start foreground intent missing valid CALL_ID extra");
                // The service enters the foreground before it stops, so the foreground obligation
                // is met even when this is the first command.
                refreshNotification(true);
                stopServiceSafely();
                return START_STICKY;
            }

            Logger2.log(Log.INFO, TAG, "Received Start Foreground Intent: callId=" + callId + ", state=" + callState);

            // Show the call notification and keep the service in the foreground
            updateVoipCallNotification(callId, callState);

            return START_STICKY;
        }

        // Handle the stop foreground action
        if (ACTION_STOP_FOREGROUND.equals(action)) {
            String callId = intent.getStringExtra(EXTRA_CALL_ID);
            Logger2.log(Log.INFO, TAG, "Received Stop Foreground Intent - callId=" + (callId != null ? callId : "(unknown)"));

            // Enters the foreground before stopping, as startForegroundService requires; passing
            // true selects the silent channel for the fallback notification.
            refreshNotification(true);
            stopServiceSafely();

            return START_STICKY;
        }

        // Unknown or Unhandled Action - Fallback to clear state and stop the service
        Logger2.logWarning(TAG, "Unknown service action: " + action);
        refreshNotification(true);  // Fallback to a safe state
        stopServiceSafely();
        return START_STICKY;
    }

    // ====================== Core Helper Methods ======================

    /**
     * Safely starts the foreground service.
     * Uses the microphone type, adding the phone call type for calls on Android 14 and later.
     */
    public final void startForegroundSafely(Notification notification, boolean isOnCall) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                int type;
                // Example: on Android 14 during a call, the type is MICROPHONE | PHONE_CALL.
                // Without a call, or on Android 11 to 13, it is MICROPHONE alone.
                if (isOnCall && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    type = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE |
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL;
                } else {
                    type = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
                }

                ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, type);
                Logger2.log(Log.INFO, TAG, "Started foreground service. Type: " + type);
            } else {
                startForeground(NOTIFICATION_ID, notification);
                Logger2.log(Log.INFO, TAG, "Started foreground service (pre-Android 11)");
            }
        } catch (Exception e) {
            // On this path the service is not stopped and the permission check is skipped; only a
            // ringing call is silenced.
            Logger2.logException(TAG, "Failed to start ForegroundService", e);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e instanceof ForegroundServiceStartNotAllowedException) {
                Logger2.logError(TAG, "App not in valid state for foreground service");
            }
            silenceRingingCall();
            return;
        }

        // Check for microphone permission after successfully starting foreground
        if (!PermissionsHandler.hasPermission(PermissionsHandler.getInstance().MICROPHONE)) {
            Logger2.logWarning(TAG, "Microphone permission missing - silencing and stopping");
            silenceRingingCall();
            stopServiceSafely();
        }
    }

    /**
 * Silences a ringing incoming call.
 * Used when the foreground start fails or the microphone permission is missing.
 */
public static void silenceRingingCall() {
    // Only an incoming call that is still ringing is affected. Errors from stopping the sound are
    // logged and not rethrown.
    Call call = CallStateManager.getActiveCall();
    if (call != null && call.isIncoming() && CallStateManager.isRinging(call)) {
        try {
            EvrizoApplication.appHelper.getInstance().getEngineManager().engine.getAudioController().stopSound();
            Logger2.log(Log.INFO, TAG, "Silenced ringing call");
        } catch (Exception e) {
            Logger2.logError(TAG, "Error silencing ringing call: " + e.getMessage());
        }
    }
}

    /**
     * Stops service safely after ensuring proper clean-up.
     */
    public final void stopServiceSafely() {
        Logger2.log(Log.DEBUG, TAG, "Initiating service stop");
        try {
            // STOP_FOREGROUND_REMOVE also removes the notification. stopSelf runs even if this
            // throws.
            stopForeground(STOP_FOREGROUND_REMOVE);
        } catch (Exception e) {
            Logger2.logError(TAG, "Error removing foreground status: " + e.getMessage());
        }
        stopSelf();
    }

    /**
     * Refreshes or creates a new notification for the current call.
     *
     * @param isDisconnected whether the service is stopping; selects the silent channel for the fallback notification.
     */
    public final void refreshNotification(boolean isDisconnected) {
        Logger2.log(Log.INFO, TAG, "Updating notification - stoppingService=" + isDisconnected);
        Call call = CallStateManager.getActiveCall();

        Notification notification = null;
        boolean hasMicrophoneType = false;

        if (call != null) {
            String displayName = EvrizoApplication.appHelper.getInstance().getEngineManager().getCallTitle(call);
            notification = AppEvents.INSTANCE.createCallNotification(displayName, call.getUniqueId());

            if (notification != null) {
                // True only when a call notification was built. That adds the phone call type on
                // Android 14 and later.
                hasMicrophoneType = true;
            }
        }

        if (notification == null) {
            // Fallback notification when there is no call notification
            String channelId = isDisconnected ? NOTIFICATION_CHANNEL_SILENT : NOTIFICATION_CHANNEL_VOIP;
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);

            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentTitle(getString(R.string.call_silent_notifications));
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_notify_call);
            notificationBuilder.setContentText("");
            notificationBuilder.setSubText("");
            notificationBuilder.setWhen(System.currentTimeMillis());
            Intent notificationIntent = new Intent(this, MainFragmentActivity.class);
            // FLAG_IMMUTABLE is required when targeting Android 12 and later. FLAG_UPDATE_CURRENT
            // updates any existing intent with request code 0 instead of creating a second one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            if (pendingIntent != null) {
                notificationBuilder.setContentIntent(pendingIntent);
            } else {
                Logger2.logError(TAG, "Failed to create notification PendingIntent");
            }
            notification = notificationBuilder.build();
        }
        startForegroundSafely(notification, hasMicrophoneType);
    }

    /**
     * Updates the notification specifically for VoIP call state changes.
     *
     * @param callId    Unique identifier for the call.
     * @param callState Current state of the call.
     */
    private void updateVoipCallNotification(String callId, String callState) {
        // The only caller already rejects null and empty ids; a null id would throw here.
        if (callId.isEmpty()) {
            Logger2.logWarning(TAG, "updateVoipCallNotification called with invalid callId");
            return;
        }

        Notification notification = AppEvents.INSTANCE.createCallNotification(callState, callId);
        // If the notification is null, no startForeground call is made and the foreground state
        // stays as it was.
        if (notification != null) {
            startForegroundSafely(notification, true);
            Logger2.log(Log.INFO, TAG, "updateVoipCallNotification in Foreground service");
        }
    }
}
