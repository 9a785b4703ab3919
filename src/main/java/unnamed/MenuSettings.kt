package unnamed

import android.content.Context

/** Whether a menu entry is on for this user, as MenuSurfaces configures it. */
class MenuSettings private constructor() {

    fun isEnabled(context: Context, name: String): Boolean =
        MenuSurfaces.load(context).any { it.name == name && it.enabled }

    companion object {
        private val instance = MenuSettings()

        @JvmStatic
        fun getInstance(): MenuSettings = instance
    }
}
