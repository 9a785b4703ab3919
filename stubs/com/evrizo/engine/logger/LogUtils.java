// Stand-in for the telephony engine's log helper (com.evrizo.engine.logger.LogUtils), written from its
// callers: writes to android.util.Log.
package com.evrizo.engine.logger;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
