/*
 * Every overload and every Tree method ends in log(level, tag, message). That call writes to
 * Logcat and then, only while fileListener is non-null, to that listener with a local timestamp
 * and an engine severity. fileListener is shared state read on each call, so assigning it starts
 * file output and setting it back to null stops it.
 */
package unnamed

import android.util.Log
import com.evrizo.engine.logger.LoggerListener
import com.evrizo.engine.logger.LoggingSeverity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's log: every line goes to android.util.Log and, once [fileListener] is set, also to the
 * file log in the same "[time][severity][source] message" form as the engine's own lines.
 */
object Logger {
    @JvmStatic
    var fileListener: LoggerListener? = null

    /** For callers that log a throwable first, as in `Logger.tree.e(e, "...")`. */
    @JvmField
    val tree = Tree()

    class Tree {
        fun e(t: Throwable?, message: String?) = Logger.log(Log.ERROR, "Logger", message, t)
        fun w(t: Throwable?, message: String?) = Logger.log(Log.WARN, "Logger", message, t)
        fun d(message: String?) = Logger.log(Log.DEBUG, "Logger", message)
    }

    @JvmStatic
    fun log(level: Int, tag: String?, message: String?) {
        // A null message is written as the text "null". A null tag becomes "null" for Logcat but
        // reaches the listener as null.
        val text = message ?: "null"
        Log.println(level, tag ?: "null", text)
        val listener = fileListener ?: return
        val time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).format(Date())
        listener.onLogMessage(severity(level), tag, time, 0L, text)
    }

    /**
     * With t null the message passes unchanged. Otherwise it becomes message, a newline and the
     * stack trace, so a null message reads "null" before the trace.
     */
    @JvmStatic
    fun log(level: Int, tag: String?, message: String?, t: Throwable?) =
        log(level, tag, if (t == null) message else message + "\n" + Log.getStackTraceString(t))

    @JvmStatic
    fun log(tag: String?, message: String?) = log(Log.DEBUG, tag, message)

    @JvmStatic
    fun d(level: Int, tag: String?, message: String?) = log(level, tag, message)

    @JvmStatic
    fun print(tag: String?, message: String?) = log(Log.DEBUG, tag, message)

    @JvmStatic
    fun info(tag: String?, message: String?) = log(Log.INFO, tag, message)

    @JvmStatic
    fun error(tag: String?, message: String?) = log(Log.ERROR, tag, message)

    @JvmStatic
    fun error(message: String?) = log(Log.ERROR, "Logger", message)

    /**
     * Levels 3 to 6 map one to one. VERBOSE (2) and anything lower go to Trace, and anything above
     * ERROR, such as ASSERT (7), goes to Fatal.
     */
    private fun severity(level: Int): LoggingSeverity = when {
        level <= Log.VERBOSE -> LoggingSeverity.Trace
        level == Log.DEBUG -> LoggingSeverity.Debug
        level == Log.INFO -> LoggingSeverity.Info
        level == Log.WARN -> LoggingSeverity.Warning
        level == Log.ERROR -> LoggingSeverity.Error
        else -> LoggingSeverity.Fatal
    }
}
