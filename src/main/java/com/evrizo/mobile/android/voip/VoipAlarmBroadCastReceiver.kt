package com.evrizo.mobile.android.voip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.evrizo.mobile.android.EvrizoApplication
import unnamed.Logger2

/**
 * The alarm that wakes a dozing device for a call push when no wake lock could be held: it brings
 * the engine up so the call can reach it.
 */
class VoipAlarmBroadCastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val triggerTime = intent.getLongExtra("triggerTime", 0L)
        Logger2.log(Log.INFO, "VoipAlarmBroadCastReceiver", "Alarm for call push set at $triggerTime")
        EvrizoApplication.getInstance().engineManager.onPushReceived()
    }
}
