// Stand-in for the telephony engine (com.evrizo.engine, absent): how often a conference recurs.
package com.evrizo.engine.sdk.conference;

public enum Frequency {
    Never, Daily, Weekly, Monthly
}
