// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): told when calls are merged
// into a conference and when its parties come and go.
package com.evrizo.engine.sdk;

public interface CallConferenceListener {
    enum CallConferenceRequest { Add, Remove }

    void onConferenceCreated(Call call);

    void onConferenceLeave(Call call);

    void onConferenceParticipantJoined(Call call, String participant);

    void onConferenceParticipantLeft(Call call, String participant);

    void onConferenceRequestFailed(Call call, CallConferenceRequest request);

    void onConferenceRequestSucceeded(Call call, CallConferenceRequest request, String participant);
}
