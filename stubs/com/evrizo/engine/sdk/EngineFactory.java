// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): holds the one engine.
package com.evrizo.engine.sdk;

import android.content.Context;

public final class EngineFactory {
    private static Engine instance;

    private EngineFactory() {
    }

    public static synchronized boolean hasInstance(Context context) {
        return instance != null;
    }

    public static synchronized Engine getInstance(Context context) {
        if (instance == null) instance = new Engine(context.getApplicationContext());
        return instance;
    }
}
