package com.evrizo.mobile.android.rx.services.shortcuts.model

/** What a presence shortcut does to call diversion. */
enum class ShortcutActivityDiversionMode {
    DoNotChangeDiversion,
    SetDiversion,
    ClearDiversion,
}
