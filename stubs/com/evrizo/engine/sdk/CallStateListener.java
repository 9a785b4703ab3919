// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): told of each call state change.
package com.evrizo.engine.sdk;

public interface CallStateListener {
    void onCallStateChanged(Call call, Call.CallStates state);
}
