// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): one party of a conference call.
package com.evrizo.engine.sdk;

public class CallParty {
    public final String id;
    public final String displayName;
    public final String number;
    public final String state;

    public CallParty(String id, String displayName, String number, String state) {
        this.id = id;
        this.displayName = displayName;
        this.number = number;
        this.state = state;
    }
}
