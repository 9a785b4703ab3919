package unnamed

/** Log calls of the chat list and VoIP settings; each writes through [Logger]. */
object LogUtils {
    @JvmStatic fun log(level: Int, tag: String?, message: String?) = Logger.log(level, tag, message)
    @JvmStatic fun logBoolean(text: String?, level: Int, tag: String?, value: Boolean) = Logger.log(level, tag, text + value)
    @JvmStatic fun logJoined(text: String?, level: Int, value: String?, tag: String?) = Logger.log(level, tag, text + value)
}
