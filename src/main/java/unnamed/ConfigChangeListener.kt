package unnamed

/** Told by MobileConfig.flush() once staged values are written. */
interface ConfigChangeListener {
    fun onConfigFlushed()
}
