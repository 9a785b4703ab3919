/*
 * Holds one fixed table of menu entries and indexes it by name and by numeric id. Each entry pairs
 * a name and id with a MenuSurface, plus title, icon and navigation destination resources. The
 * bottom-navigation helpers filter that same list by surface, so their order is exactly the list
 * order. bottomNavIds maps those entries to their nullable navGraph values. Every member is
 * exposed to Java as a static field or method.
 */
package unnamed

import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.navigation.model.MenuSurface

/**
 * The table is built once, when the object is first used, from a read-only listOf list; both maps
 * are derived from it at that same moment.
 */
object MenuRegistry {
    /**
     * Order matters here: bottomNavItems returns contacts, log, voicemail, matrix chats, groups,
     * then menu_tab, even though their ids run 0, 4, 9, 11, 1. Among the bottom-nav entries only
     * menu_tab sets isTab to true, and it uses a resource id as its id instead of a small number.
     */
    @JvmField
    val menuItems: List<MobileMenuItem> = listOf(
        // BottomNav items
        MobileMenuItem("menu_contacts", 0, MenuSurface.BOTTOM_NAV, navGraph = R.id.contacts_nav_graph,
            tabIcons = TabIcons(R.string.tab_title_contacts, R.drawable.ic_contacts_outline, R.drawable.ic_contacts_filled, isTab = false)),
        MobileMenuItem("menu_log", 4, MenuSurface.BOTTOM_NAV, navGraph = R.id.call_log_nav_graph,
            tabIcons = TabIcons(R.string.tab_title_recents, R.drawable.ic_recents_outline, R.drawable.ic_recents_filled, isTab = false)),
        MobileMenuItem("menu_voicemail", 9, MenuSurface.BOTTOM_NAV, navGraph = R.id.voicemail_nav_graph,
            tabIcons = TabIcons(R.string.voicemail, R.drawable.ic_voicemail_outline, R.drawable.ic_voicemail_filled, isTab = false)),
        MobileMenuItem("menu_matrix_chats", 11, MenuSurface.BOTTOM_NAV, navGraph = R.id.chat_nav_graph,
            tabIcons = TabIcons(R.string.menu_chat, R.drawable.ic_chat_outline, R.drawable.ic_chat_filled, isTab = false)),
        MobileMenuItem("menu_groups", 1, MenuSurface.BOTTOM_NAV, navGraph = R.id.acd_groups_nav_graph,
            tabIcons = TabIcons(R.string.tab_title_queues, R.drawable.ic_queues_outline, R.drawable.ic_queues_filled, isTab = false)),
        MobileMenuItem("menu_tab", R.id.menu_tab_fragment, MenuSurface.BOTTOM_NAV, navGraph = R.id.menu_nav_graph,
            tabIcons = TabIcons(R.string.tab_title_menu, R.drawable.ic_queues_outline, R.drawable.ic_queues_filled, isTab = true)),
        // MenuTab action items
        MobileMenuItem("menu_calls", 10, MenuSurface.MENU_TAB_ACTION, R.string.menu_calls, R.drawable.ic_menu_tab_calls, R.id.callRecordingsFragment),
        MobileMenuItem("menu_chats", 2, MenuSurface.MENU_TAB_ACTION, R.string.menu_chat_sessions, R.drawable.ic_menu_chat_normal, R.id.legacy_chat_nav_graph),
        MobileMenuItem("menu_dialler", 3, MenuSurface.MENU_TAB_ACTION, R.string.tab_title_dialer, R.drawable.ic_menu_tab_dialer, R.id.dialerDialogFragment),
        MobileMenuItem("menu_conferences", 8, MenuSurface.MENU_TAB_ACTION, R.string.menu_meets, R.drawable.ic_menu_tab_meetings, R.id.meetings_nav_graph),
        // MenuTab future/presence item
        MobileMenuItem("menu_calendar", 7, MenuSurface.MENU_TAB_FUTURE_PRESENCE, iconResId = R.drawable.ic_menu_calendar, navGraph = R.id.futurePresenceFragment),
        MobileMenuItem("menu_settings", 5, MenuSurface.MENU_TAB_ACTION, R.string.menu_settings, R.drawable.ic_menu_tab_settings, R.id.settings_nav_graph),
        MobileMenuItem("menu_about", 6, MenuSurface.MENU_TAB_ACTION, R.string.menu_about, R.drawable.ic_menu_tab_help, R.id.aboutFragment),
        // Web view items (20-24)
        MobileMenuItem("menu_20", 20, MenuSurface.MENU_TAB_ACTION, R.string.menu_web_view_1, R.drawable.ic_menu_tab_support, R.id.webFragment),
        MobileMenuItem("menu_21", 21, MenuSurface.MENU_TAB_ACTION, R.string.menu_web_view_2, R.drawable.ic_menu_tab_support, R.id.webFragment),
        MobileMenuItem("menu_22", 22, MenuSurface.MENU_TAB_ACTION, R.string.menu_web_view_3, R.drawable.ic_menu_tab_support, R.id.webFragment),
        MobileMenuItem("menu_23", 23, MenuSurface.MENU_TAB_ACTION, R.string.menu_web_view_4, R.drawable.ic_menu_tab_support, R.id.webFragment),
        MobileMenuItem("menu_24", 24, MenuSurface.MENU_TAB_ACTION, R.string.menu_web_view_5, R.drawable.ic_menu_tab_support, R.id.webFragment),
    )

    /**
     * This map is declared after menuItems because properties initialize in source order; placed
     * above it, associateBy would run on a list that is still null. If two entries shared a name,
     * associateBy would keep only the later one.
     */
    @JvmField
    val itemsByName: Map<String, MobileMenuItem> = menuItems.associateBy { it.name }
    /**
     * Keyed by numeric id, so itemsById[9] gives menu_voicemail and itemsById[20] gives menu_20.
     * All five web view entries share R.id.webFragment as their destination and differ only in
     * name, id and title string, and a duplicated id would keep only the later entry.
     */
    @JvmField
    val itemsById: Map<Int, MobileMenuItem> = menuItems.associateBy { it.id }

    /** Returns nav_graph IDs for all bottom-nav-surface items, in order. */
    @JvmStatic
    fun bottomNavIds(): ArrayList<Int?> = ArrayList(bottomNavItems().map { it.navGraph })

    /** Returns bottom-nav-surface items, in order. */
    @JvmStatic
    fun bottomNavItems(): ArrayList<MobileMenuItem> = ArrayList(menuItems.filter { it.surface == MenuSurface.BOTTOM_NAV })

}
