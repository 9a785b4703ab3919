package unnamed

/** The CTI recordings screen as its rows see it: told when a row's call changed. */
interface RecordingCallbacks {
    fun onCallsChanged()
}
