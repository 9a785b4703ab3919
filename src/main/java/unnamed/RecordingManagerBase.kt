package unnamed

/**
 * Base of the app's request services: the service's API or cache settings (what the subclass
 * passes first) and the request queue or provider the requests go through.
 */
open class RecordingManagerBase(@JvmField val api: Any?, @JvmField val requestQueue: Any?) {
    @JvmField val settings: Any? = api
    @JvmField val cacheSettings: Any? = api
}
