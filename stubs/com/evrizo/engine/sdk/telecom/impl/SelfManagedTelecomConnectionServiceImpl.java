// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): whether the self-managed
// Telecom connection service is in use, as set with Engine.useSelfManagedConnectionService.
package com.evrizo.engine.sdk.telecom.impl;

import android.content.Context;

public final class SelfManagedTelecomConnectionServiceImpl {
    private SelfManagedTelecomConnectionServiceImpl() {
    }

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("EngineSettings", Context.MODE_PRIVATE).getBoolean("telecom/selfManaged", false);
    }
}
