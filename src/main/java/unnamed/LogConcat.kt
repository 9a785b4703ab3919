package unnamed

/** Logs a text followed by a value; writes through [Logger]. */
object LogConcat {
    @JvmStatic fun log(text: String?, level: Int, value: String?, tag: String?) = Logger.log(level, tag, text + value)
}
