/*
 * Each overload only builds one message string and passes it, with a level and tag, to Logger.log,
 * so the output format and destinations are Logger's.
 */
package unnamed

import android.util.Log

/** Logs a text followed by a value; each writes through [Logger]. */
object LogHelper {
    /**
     * No text prefix here; a null value becomes "null" through Any?.toString().
     */
    @JvmStatic fun log(level: Int, tag: String?, value: Any?) = Logger.log(level, tag, value.toString())
    /**
     * Level and tag are fixed here; a null part is concatenated as "null".
     */
    @JvmStatic fun log(text: String?, value: Any?, rest: String?) = Logger.log(Log.DEBUG, "LogHelper", text + value + rest)
    @JvmStatic fun log(text: String?, level: Int, value: Any?, tag: String?) = Logger.log(level, tag, text + value)
    @JvmStatic fun logString(text: String?, level: Int, value: String?, tag: String?) = Logger.log(level, tag, text + value)
    @JvmStatic fun logBoolean(text: String?, level: Int, tag: String?, value: Boolean) = Logger.log(level, tag, text + value)
    @JvmStatic fun logValue(text: String?, level: Int, tag: String?, value: Boolean) = Logger.log(level, tag, text + value)
}
