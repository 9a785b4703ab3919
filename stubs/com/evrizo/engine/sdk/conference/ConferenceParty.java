// Stand-in for the telephony engine (com.evrizo.engine, absent): a conference's organizer.
package com.evrizo.engine.sdk.conference;

public interface ConferenceParty {
    String getId();

    String getDisplayName();
}
