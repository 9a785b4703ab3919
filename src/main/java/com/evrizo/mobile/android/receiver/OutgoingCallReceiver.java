/*
 * Handles the outgoing-call broadcast by first trying to place the dialled number over VoIP and
 * cancelling the cellular call when that succeeds. When VoIP placement fails, the stored CallSetup
 * setting decides what happens: "direct", which is also the default when the key is missing, lets
 * the cellular call go ahead untouched. Any other value cancels the cellular call and opens the
 * callback screen with the number.
 */
package com.evrizo.mobile.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.ui.CallbackCallActivity;

import unnamed.IntentBuilder;
import unnamed.Logger;

/**
 * Receives broadcast intent with action NEW_OUTGOING_CALL to initiate outgoing call
 */
public class OutgoingCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("OutgoingCallReceiver", intent.getAction());
        String phone = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (!EvrizoCallsManager.getInstance().placeVoipCall(phone, null, context)) {
            // The shared config is created on demand here so that the lookup below never runs on a
            // null instance.
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            if (MobileConfig.instance.getString(MobileConfig.Keys.CallSetup, "direct").equals("direct")) {
                return;
            }
            setResultData(null); // cancels the cellular call
            Intent i = IntentBuilder.forClass(context, CallbackCallActivity.class).intent;
            // The context of a receiver is not an Activity, so starting an activity from it needs
            // a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("number", phone);
            context.startActivity(i);
        } else {
            setResultData(null); // the call goes over VoIP: cancels the cellular call
        }
    }
}
