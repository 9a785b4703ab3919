// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): told when calls appear and end.
package com.evrizo.engine.sdk;

public interface CallServiceListener {
    void onCallCreated(Call call);

    void onCallTerminated(Call call);
}
