// Stand-in for the telephony engine (com.evrizo.engine, absent): where the server calls the user back to join a conference.
package com.evrizo.engine.sdk.conference;

public enum AnswerPlace {
    AnswerPlaceAll
}
