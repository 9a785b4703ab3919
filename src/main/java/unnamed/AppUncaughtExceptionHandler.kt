package unnamed

import android.content.Context
import android.util.Log

/**
 * Writes an uncaught exception to the app's log (and so to the file log when it is on), then
 * hands it to the handler that was installed before.
 */
class AppUncaughtExceptionHandler(
    private val context: Context,
    private val previous: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            Logger.log(Log.ERROR, "UncaughtException", context.packageName + " crashed in thread " + thread.name, throwable)
        } finally {
            previous?.uncaughtException(thread, throwable)
        }
    }
}
