package unnamed

/** Log calls of the chat view and contact service; each writes through [Logger]. */
object AppLogger {
    @JvmStatic fun log(level: Int, tag: String?, message: String?) = Logger.log(level, tag, message)
}
