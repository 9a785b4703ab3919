package unnamed

import android.util.Log

/** Reports a caught failure to the app log. */
object ErrorReporter {
    fun e(throwable: Throwable, message: String) {
        Logger2.e("ErrorReporter", message + "\n" + Log.getStackTraceString(throwable))
    }
}
