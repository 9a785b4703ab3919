// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): decides whether a push is a
// call invitation for the engine.
package com.evrizo.engine.sdk.firebase;

import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;

public final class PushNotificationManager {
    private PushNotificationManager() {
    }

    /** A call invitation carries the id of the call it announces. */
    public static boolean shouldHandlePush(RemoteMessage message) {
        return message != null && !TextUtils.isEmpty(message.getData().get("callId"));
    }
}
