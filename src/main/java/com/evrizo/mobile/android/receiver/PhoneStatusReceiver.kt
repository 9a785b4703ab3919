/*
 * Listens for phone-state broadcasts and, when CallTransferManager reports transfer as enabled,
 * registers the MidCallManager singleton. The reported call state is only logged and never decides
 * whether registration happens. A null intent or context, or an action other than
 * ACTION_PHONE_STATE_CHANGED, is logged as an error and ignored.
 */
package com.evrizo.mobile.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import android.util.Log

import com.evrizo.mobile.android.CallTransferManager
import com.evrizo.mobile.android.MidCallManager

import unnamed.Logger2

class PhoneStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val eventTag = "PhoneStatusReceiver"
        if (intent != null && context != null) {
            if (intent.action != TelephonyManager.ACTION_PHONE_STATE_CHANGED) {
                Logger2.error(eventTag, "Received unexpected intent action: ${intent.action}")
                return
            }
            val extras = intent.extras
            // A missing extras bundle or state key becomes an empty string, which is used only in
            // the log line.
            val state = extras?.getString(TelephonyManager.EXTRA_STATE) ?: ""
            val validTransferConfig = CallTransferManager.isEnabled()
            Logger2.log(Log.DEBUG, eventTag,"Phone state: action=${intent.action}, state=$state, validTransferConfig=$validTransferConfig")
            if (validTransferConfig) {
                // This runs on every matching broadcast whatever the state, so register() is
                // called once per broadcast, with no check here for an earlier registration.
                MidCallManager.getInstance().register()
                Logger2.log(Log.DEBUG, eventTag, "MidcallManager started for GSM transfer support")
            }
        } else {
            Logger2.error(eventTag, "Received null intent or context in PhoneStatusReceiver")
        }
    }

}
