package unnamed

/** Told by MatrixConfigManager when the chat session's initial sync has completed. */
interface SessionSyncStateListener {
    fun onCompleted()
}
