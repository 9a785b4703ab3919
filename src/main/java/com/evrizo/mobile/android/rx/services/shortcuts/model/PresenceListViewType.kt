package com.evrizo.mobile.android.rx.services.shortcuts.model

/**
 * Each constant marks which kind of row an item renders as in the presence and shortcut list.
 */
enum class PresenceListViewType {
    /**
     * Presence - This view type will be the default type for the data objects
     * that are in the presence list, but not added to shortcut list
     */
    Presence,

    AddNewShortcut,

    /**
     * Shortcut - This view type will be the type for the data objects that are added
     * to shortcut list.
     */
    Shortcut,

    /**
     * HeaderTitle - This view type will be the type for title items that are divided
     * Presence and Shortcut into groups based on online state
     */
    HeaderTitle
}
