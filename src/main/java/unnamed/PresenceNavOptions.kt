package unnamed

import androidx.navigation.NavOptions
import androidx.navigation.navOptions

/** Navigation options of the presence screen: one instance on top of the current screen. */
object PresenceNavOptions {
    @JvmStatic
    fun create(): NavOptions = navOptions { launchSingleTop = true }
}
