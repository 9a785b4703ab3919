// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): the self-managed Telecom
// connection service of the engine's calls and its phone account, in use as set with
// Engine.useSelfManagedConnectionService. No connection is made here: the engine places its calls itself.
package com.evrizo.engine.sdk.telecom.impl;

import android.content.ComponentName;
import android.content.Context;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccountHandle;

public final class SelfManagedTelecomConnectionServiceImpl extends ConnectionService {

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("EngineSettings", Context.MODE_PRIVATE).getBoolean("telecom/selfManaged", false);
    }

    /** The phone account under which the engine's calls are known to Telecom. */
    public static PhoneAccountHandle phoneAccountHandle(Context context) {
        return new PhoneAccountHandle(new ComponentName(context, SelfManagedTelecomConnectionServiceImpl.class), "evrizo-voip");
    }
}
