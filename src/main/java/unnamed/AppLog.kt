/*
 * Forwards each call to Logger.log; the named variants fix the level.
 */
package unnamed

import android.util.Log

/** Log calls of the main screen; each writes through [Logger]. */
object AppLog {
    @JvmStatic fun log(level: Int, tag: String?, message: String?) = Logger.log(level, tag, message)
    @JvmStatic fun info(tag: String?, message: String?) = Logger.log(Log.INFO, tag, message)
    @JvmStatic fun warn(tag: String?, message: String?) = Logger.log(Log.WARN, tag, message)
    /**
     * e and the two-argument error make the same call, both at ERROR.
     */
    @JvmStatic fun e(tag: String?, message: String?) = Logger.log(Log.ERROR, tag, message)
    @JvmStatic fun error(tag: String?, message: String?) = Logger.log(Log.ERROR, tag, message)
    /**
     * The detail goes on its own line after the message, and a null part is written as the text
     * null.
     */
    @JvmStatic fun error(tag: String?, message: String?, detail: String?) = Logger.log(Log.ERROR, tag, message + "\n" + detail)
}
