package unnamed

/** The clock handed to the chat SDK. */
class TimeProvider {
    fun epochMillis(): Long = System.currentTimeMillis()
}
