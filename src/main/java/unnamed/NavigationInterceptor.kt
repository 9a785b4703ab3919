package unnamed

/** A screen that handles a tab re-selection itself instead of being popped to the tab's start. */
interface NavigationInterceptor {
    fun interceptNavigation(): Boolean
}
