// Stand-in for the telephony engine (com.evrizo.engine, absent): the availability a presence shortcut sets.
package com.evrizo.engine.sdk.shortcut;

public enum Availability { Default, Available, DoNotDisturb }
