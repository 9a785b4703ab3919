package unnamed

/** A screen that may consume the back press before the activity handles it. */
interface BackPressHandler {
    /** True when the press was consumed. */
    fun handleBackPress(): Boolean
}
