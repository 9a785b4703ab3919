package unnamed

/** Told when the device gains or loses its network; refresh() follows every change. */
interface ConnectionStateListener {
    fun onConnected() {}

    fun onDisconnected() {}

    fun refresh() {}
}
