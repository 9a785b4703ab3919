/*
 * Three enum constants that name menu surfaces and carry no data or behavior.
 */
package com.evrizo.mobile.android.ui.navigation.model

enum class MenuSurface {
    BOTTOM_NAV,
    MENU_TAB_ACTION,
    MENU_TAB_FUTURE_PRESENCE,
}
