/*
 * Every function forwards to one of Logger's log overloads and differs at most in the level it
 * fixes, so all output shares Logger's format and file listener. Two-argument forms without a
 * level use DEBUG, and the warn and error names fix WARN or ERROR. Forms with a Throwable let
 * Logger append its stack trace.
 */
package unnamed

import android.util.Log

/** Further names of the app's log calls; each writes through [Logger]. */
object Logger2 {
    /**
     * Forms that take a level pass it through unchanged, so any int reaches Logger's severity
     * mapping.
     */
    @JvmStatic fun log(level: Int, tag: String?, message: String?) = Logger.log(level, tag, message)
    @JvmStatic fun log(tag: String?, message: String?) = Logger.log(Log.DEBUG, tag, message)
    @JvmStatic fun d(level: Int, tag: String?, message: String?) = Logger.log(level, tag, message)
    @JvmStatic fun d(tag: String?, message: String?) = Logger.log(Log.DEBUG, tag, message)
    @JvmStatic fun debug(level: Int, tag: String?, message: String?) = Logger.log(level, tag, message)
    @JvmStatic fun debug(tag: String?, message: String?) = Logger.log(Log.DEBUG, tag, message)
    @JvmStatic fun println(level: Int, tag: String?, message: String?) = Logger.log(level, tag, message)
    @JvmStatic fun write(level: Int, tag: String?, message: String?) = Logger.log(level, tag, message)
    @JvmStatic fun write(tag: String?, message: String?) = Logger.log(Log.DEBUG, tag, message)
    @JvmStatic fun logDebug(tag: String?, message: String?) = Logger.log(Log.DEBUG, tag, message)
    @JvmStatic fun logMessage(tag: String?, message: String?) = Logger.log(Log.DEBUG, tag, message)
    @JvmStatic fun warn(tag: String?, message: String?) = Logger.log(Log.WARN, tag, message)
    @JvmStatic fun logWarning(tag: String?, message: String?) = Logger.log(Log.WARN, tag, message)
    /**
     * Logger appends the trace after a newline only when t is non-null.
     */
    @JvmStatic fun w(tag: String?, message: String?, t: Throwable?) = Logger.log(Log.WARN, tag, message, t)
    @JvmStatic fun warnWithThrowable(tag: String?, message: String?, t: Throwable?) = Logger.log(Log.WARN, tag, message, t)
    @JvmStatic fun e(tag: String?, message: String?) = Logger.log(Log.ERROR, tag, message)
    @JvmStatic fun error(tag: String?, message: String?) = Logger.log(Log.ERROR, tag, message)
    @JvmStatic fun error(tag: String?, message: String?, t: Throwable?) = Logger.log(Log.ERROR, tag, message, t)
    @JvmStatic fun errorWithThrowable(tag: String?, message: String?, t: Throwable?) = Logger.log(Log.ERROR, tag, message, t)
    /**
     * This function joins the detail itself, so a null detail is written as the text "null" rather
     * than left out.
     */
    @JvmStatic fun errorDetail(tag: String?, message: String?, detail: String?) = Logger.log(Log.ERROR, tag, message + "\n" + detail)
    @JvmStatic fun logError(tag: String?, message: String?) = Logger.log(Log.ERROR, tag, message)
    @JvmStatic fun logError(tag: String?, message: String?, t: Throwable?) = Logger.log(Log.ERROR, tag, message, t)
    @JvmStatic fun logException(tag: String?, message: String?, t: Throwable?) = Logger.log(Log.ERROR, tag, message, t)
    /**
     * This is the same call as e, error and logError with two arguments.
     */
    @JvmStatic fun logFailure(tag: String?, message: String?) = Logger.log(Log.ERROR, tag, message)
}
