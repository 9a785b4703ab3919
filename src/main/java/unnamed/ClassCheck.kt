/*
 * Static helpers for Java callers: three of them throw UnsupportedOperationException with the
 * given message and never return, and two write to Logger.
 */
package unnamed

import android.util.Log

/** Failures of navigation-argument type checks, and reports of caught errors. */
object ClassCheck {
    @JvmStatic
    fun fail(message: String): Nothing = throw UnsupportedOperationException(message)

    @JvmStatic
    fun unsupported(message: String): Nothing = throw UnsupportedOperationException(message)

    @JvmStatic
    fun reportUnsupportedType(message: String): Nothing = throw UnsupportedOperationException(message)

    /**
     * Logs at ERROR under the tag ClassCheck, with the throwable's message (possibly null) and the
     * throwable itself.
     */
    @JvmStatic
    fun report(t: Throwable) = Logger.log(Log.ERROR, "ClassCheck", t.message, t)

    /**
     * String concatenation turns a null text into "null", so the log line reads "nulltrue" or
     * "nullfalse".
     */
    @JvmStatic
    fun logValue(text: String?, level: Int, tag: String?, value: Boolean) = Logger.log(level, tag, text + value)
}
