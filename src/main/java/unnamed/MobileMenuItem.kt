package unnamed

import com.evrizo.mobile.android.ui.navigation.model.MenuSurface

/**
 * One entry of MenuRegistry: a bottom-nav tab, a menu-tab action or the future-presence entry.
 * name/id are the configured menu key and item id; navGraph is the destination it opens.
 */
class MobileMenuItem(
    val name: String,
    val id: Int,
    val surface: MenuSurface,
    val titleRes: Int? = null,
    iconResId: Int? = null,
    val navGraph: Int? = null,
    val tabIcons: TabIcons? = null,
) {
    val iconRes: Int? = iconResId
    val key: String get() = name
    val itemId: Int get() = id
    val destinationId: Int? get() = navGraph
    val navConfig: TabIcons? get() = tabIcons
}

/** Title and outline/filled icons of a bottom-nav tab; isTab marks the menu tab, shown as the avatar. */
class TabIcons(val title: Int, val icon: Int, val selectedIcon: Int, val isTab: Boolean) {
    val showsAvatar: Boolean get() = isTab
}
