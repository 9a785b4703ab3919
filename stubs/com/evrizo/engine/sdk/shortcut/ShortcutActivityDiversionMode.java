// Stand-in for the telephony engine (com.evrizo.engine, absent): what a presence shortcut does to the activity's diversion.
package com.evrizo.engine.sdk.shortcut;

public enum ShortcutActivityDiversionMode { DoNotChangeDiversion, SetDiversion, ClearDiversion }
