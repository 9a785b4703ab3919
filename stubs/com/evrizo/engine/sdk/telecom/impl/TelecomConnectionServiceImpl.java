// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): whether calls go through the
// platform's Telecom connection service, as set with Engine.useSelfManagedConnectionService.
package com.evrizo.engine.sdk.telecom.impl;

import android.content.Context;

public final class TelecomConnectionServiceImpl {
    private TelecomConnectionServiceImpl() {
    }

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences("EngineSettings", Context.MODE_PRIVATE).contains("telecom/selfManaged");
    }
}
