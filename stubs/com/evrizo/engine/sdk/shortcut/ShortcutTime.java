// Stand-in for the telephony engine (com.evrizo.engine, absent): how long a presence shortcut holds.
package com.evrizo.engine.sdk.shortcut;

public enum ShortcutTime { NoEndTime, UntilNextWorkingDay, Minutes }
