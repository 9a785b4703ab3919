package unnamed

import android.os.Bundle

/** Opens the screen of a menu action (MenuRegistry item id), with optional arguments. */
interface MenuNavigationListener {
    fun onSlidingMenuItemSelected(actionId: Int, extras: Bundle?)
}
