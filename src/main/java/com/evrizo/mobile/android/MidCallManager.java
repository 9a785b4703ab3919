/*
 * Shows and clears an ongoing transfer notification that follows the phone's call state. register
 * attaches a CallStateMonitor callback and a connection-state listener, then applies the current
 * call state. Going off-hook shows the notification when CallTransferManager reports a transfer as
 * available and registers TransferReceiver for AUTO_POPUP_UI. Going idle hides the notification
 * and unregisters the receiver. Each show or hide also broadcasts GSM_TRANSFER_STATE with SINGLE
 * or IDLE inside the app package, and refresh and onConnected re-check transfer availability
 * without a call-state change.
 */
package com.evrizo.mobile.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import unnamed.CommunicationHistoryHelper;
import unnamed.ConnectionStateListener;
import unnamed.LogHelper;
import unnamed.Logger2;

public final class MidCallManager implements ConnectionStateListener {
    /**
     * Fetched on first use by getNotificationManager, so read it through that method rather than
     * directly.
     */
    public NotificationManager notificationManager;

    /**
     * Created in register, and only while registered is false.
     */
    public CallStateMonitor telephony;

    public final TransferReceiver receiver = new TransferReceiver();

    /**
     * Holds the result of registerCallStateListener. If that returned false, the next register
     * call builds a new monitor and tries again.
     */
    public boolean registered = false;

    public final Handler handler;

    public final CallStateMonitor.CallStateCallback callStateListener;

    public static MidCallManager instance;

    /**
     * Receives AUTO_POPUP_UI while a call is off-hook. Its own registered flag records whether it
     * is attached, so the idle path unregisters it only when attached.
     */
    public final class TransferReceiver extends BroadcastReceiver {

        public boolean registered = false;

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig config = MobileConfig.instance;
            // The popup is on unless gsmTransferPopup holds something other than "true"; the
            // comparison is case-sensitive.
            if (config.getString(MobileConfig.Keys.gsmTransferPopup,
                    "true").equals(
                    "true")) {
                // TransferPopupTask runs on the main looper 5000 ms after the broadcast arrives.
                handler.postDelayed(new TransferPopupTask(context), 5000);
            }
        }
    }

    public static MidCallManager getInstance() {
        if (instance == null) {
            instance = new MidCallManager();
        }
        return instance;
    }

    public MidCallManager() {
        handler = new Handler(Looper.getMainLooper());
        // Off-hook shows the notification and attaches the receiver, and idle hides it and
        // detaches the receiver. Other states, such as ringing, change nothing.
        callStateListener = new CallStateMonitor.CallStateCallback() {
            @Override
            public final void onCallStateChanged(int state) {
                MidCallManager callManager = MidCallManager.this;
                final TransferReceiver transferReceiver = callManager.receiver;
                if (state != TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (state == TelephonyManager.CALL_STATE_IDLE) {
                        callManager.hideNotification();
                        if (transferReceiver.registered) {
                            EvrizoApplication.AppHelper.getInstance().unregisterReceiver(transferReceiver);
                            transferReceiver.registered = false;
                        }
                    }
                } else {
                    if (CallTransferManager.isTransferAvailable()) {
                        callManager.showNotification();
                    }
                    IntentFilter filter = new IntentFilter("AUTO_POPUP_UI");
                    // flag 4: receiver not exported
                    ContextCompat.registerReceiver(EvrizoApplication.AppHelper.getInstance(), transferReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
                    transferReceiver.registered = true;
                }
            }
        };
    }

    @Override
    public final void refresh() {
        if (CallTransferManager.isTransferAvailable()) {
            showNotification();
        } else {
            hideNotification();
        }
    }

    public final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) EvrizoApplication.AppHelper.getInstance().getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Cancels notification 123891, resets the transfer, removes the transfer_cancel alert and
     * broadcasts IDLE every time. The call-log worker is scheduled only when that notification was
     * actually showing.
     */
    public final void hideNotification() {
        boolean isTransferNotificationVisible = false;
        StatusBarNotification[] statusBarNotifications = getNotificationManager().getActiveNotifications();
        int length = statusBarNotifications.length;
        int index = 0;
        while (index < length) {
            if (statusBarNotifications[index].getId() == 123891) {
                isTransferNotificationVisible = true;
                break;
            }
            index++;
        }
        LogHelper.logValue("hideMidCallNotification() - isTransferNotificationVisible ", Log.DEBUG, "MidcallManager", isTransferNotificationVisible);

        if (isTransferNotificationVisible) {
            CommunicationHistoryHelper.scheduleCallLogWorker(false);
        }
        getNotificationManager().cancel(123891);
        CallTransferManager.resetTransfer();
        EvrizoAlertsManager.getInstance().removeAlert("transfer_cancel");
        Context context2 = EvrizoApplication.AppHelper.getInstance();
        Intent intent = new Intent("GSM_TRANSFER_STATE");
        intent.setPackage(context2.getPackageName());
        intent.putExtra("state", "IDLE");
        EvrizoApplication.AppHelper.getInstance().sendBroadcast(intent);
    }

    public final void showNotification() {
        Logger2.d(Log.DEBUG, "MidcallManager", "showMidCallNotification()");
        Context context = EvrizoApplication.AppHelper.getInstance();
        AppEvents.clearEvents();
        Resources resources = context.getResources();
        String ticker = resources.getString(R.string.transfer_call_notification_one_ticker, resources.getString(R.string.app_name));
        Intent gotoTransferIntent = new Intent(context, MainFragmentActivity.class);
        gotoTransferIntent.setAction("transfer");
        // FLAG_UPDATE_CURRENT keeps a single pending intent for request code 0, updated each time.
        // Tapping the notification opens MainFragmentActivity with action transfer.
        PendingIntent pi = PendingIntent.getActivity(context, 0, gotoTransferIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "evrizo_app_notifications_without_sound_vibration_channel");
        notificationBuilder.setContentIntent(pi);

        notificationBuilder.setTicker(ticker);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(resources.getString(R.string.transfer_call_notification_one_title, resources.getString(R.string.app_name)));
        notificationBuilder.setSmallIcon(R.drawable.ic_transfer_outline);
        Notification notification = notificationBuilder.build();
        // The ongoing flag is set on the built Notification, so the user cannot swipe it away,
        // while auto-cancel still removes it on tap.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        getNotificationManager().notify(123891, notification);
        Context context2 = EvrizoApplication.AppHelper.getInstance();
        Intent intent = new Intent("GSM_TRANSFER_STATE");
        intent.setPackage(context2.getPackageName());
        intent.putExtra("state", "SINGLE");
        EvrizoApplication.AppHelper.getInstance().sendBroadcast(intent);
    }

    public final void register() {
        int phoneState;
        if (!registered) {
            telephony = new CallStateMonitor();
            registered = telephony.registerCallStateListener(callStateListener);
            EvrizoApplication.AppHelper.getInstance().addConnectionStateListener(this);
        }
        if (telephony != null) {
            // Reading the state right after registering makes a call that is already off-hook or
            // idle take effect without waiting for a change; ringing leaves the notification as it
            // is.
            phoneState = CallStateMonitor.CallStateReader.getCallState();
            Logger2.d(Log.DEBUG, "MidcallManager", "TelephonyManager call state : " + phoneState);
            if (phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (CallTransferManager.isTransferAvailable()) {
                    showNotification();
                }
            } else if (phoneState == TelephonyManager.CALL_STATE_IDLE) {
                hideNotification();
            }
        }
    }

    /**
     * Makes the same choice as refresh: show when a transfer is available, otherwise hide, which
     * also resets the transfer.
     */
    @Override
    public final void onConnected() {
        if (CallTransferManager.isTransferAvailable()) {
            showNotification();
        } else {
            hideNotification();
        }
    }
}
