package unnamed

/** The java.util.logging logger of the CardDAV sync (the WebDAV client logs to it too). */
object CardDavLog {
    @JvmField
    val log: java.util.logging.Logger = java.util.logging.Logger.getLogger("EvrizoCardDav")
}
