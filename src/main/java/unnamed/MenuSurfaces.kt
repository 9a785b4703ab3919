package unnamed

import android.content.Context
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.UserConfigManager

/** One configured menu entry: the MenuRegistry name, whether it is on, and its optional label and icon. */
data class MenuSurfaceEntry(
    val name: String,
    val enabled: Boolean,
    val label: String?,
    val shortcutCapable: Boolean,
    val customIcon: String?,
)

/** The menu entries of this user: every MenuRegistry item, switched on by the feature that serves it. */
object MenuSurfaces {
    /** Features that must be on for an item; items not listed are always on. */
    private val requiredFeature = mapOf(
        "menu_log" to (MobileConfig.Keys.FeatureLog to true),
        "menu_groups" to (MobileConfig.Keys.FeatureACD to false),
        "menu_matrix_chats" to (MobileConfig.Keys.FeatureChat to false),
        "menu_chats" to (MobileConfig.Keys.FeatureLegacyChat to false),
        "menu_calls" to (MobileConfig.Keys.FeatureCallRecordingControl to false),
        "menu_conferences" to (MobileConfig.Keys.FeatureConference to false),
        "menu_calendar" to (MobileConfig.Keys.FeatureSchedulePresence to false),
    )

    @JvmStatic
    fun provider(): MenuSurfaces = this

    fun load(context: Context): List<MenuSurfaceEntry> {
        if (MobileConfig.instance == null) MobileConfig.instance = MobileConfig()
        val config = MobileConfig.instance
        return MenuRegistry.menuItems.map { item ->
            val feature = requiredFeature[item.name]
            // The web-view items (menu_20..24) are on when the user configuration names their page.
            val enabled = when {
                item.id in 20..24 -> UserConfigManager.instance?.webPages?.containsKey(item.name) == true
                feature == null -> true
                else -> config.getBoolean(feature.first, feature.second)
            }
            MenuSurfaceEntry(item.name, enabled, null, false, null)
        }
    }
}

/** Keeps the entries MenuRegistry knows, in registry order. */
object MenuSurfaceResolver {
    @JvmStatic
    fun resolve(context: Context, entries: List<MenuSurfaceEntry>): List<MenuSurfaceEntry> {
        val byName = entries.associateBy { it.name }
        return MenuRegistry.menuItems.mapNotNull { byName[it.name] }
    }
}

/** Names of the menu entries that are on. */
object MenuFilter {
    @JvmStatic
    fun getVisibleMenuItemIds(context: Context, entries: List<MenuSurfaceEntry>): Set<String> =
        MenuSurfaceResolver.resolve(context, entries).filter { it.enabled }.map { it.name }.toSet()
}
