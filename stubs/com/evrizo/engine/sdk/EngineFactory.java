// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): holds the one engine.
package com.evrizo.engine.sdk;

import android.content.Context;

public final class EngineFactory {
    private static Engine instance;
    private static Context application;

    private EngineFactory() {
    }

    public static synchronized boolean hasInstance(Context context) {
        return instance != null && application == context.getApplicationContext();
    }

    public static synchronized Engine getInstance(Context context) {
        // One engine a process: a new Application (a new process, or the next test) gets its own.
        if (instance == null || application != context.getApplicationContext()) {
            application = context.getApplicationContext();
            instance = new Engine(application);
        }
        return instance;
    }
}
