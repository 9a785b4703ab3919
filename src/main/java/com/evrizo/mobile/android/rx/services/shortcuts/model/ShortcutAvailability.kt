package com.evrizo.mobile.android.rx.services.shortcuts.model

/** Availability a presence shortcut sets. */
enum class ShortcutAvailability {
    Available,
    DoNotDisturb,
}
