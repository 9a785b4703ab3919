// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): a call service listener that is
// also told of a call's changes besides its state (abilities, duration, quality, far end, transfer outcome).
package com.evrizo.engine.sdk;

public interface CallLifecycleListener extends CallServiceListener {
    enum TransferStatus { TransferSucceeded, TransferFailed }

    void onCallCapabilitiesChanged(Call call);

    void onCallDurationChanged(Call call, long duration);

    void onCallQualityChanged(Call call, double quality);

    void onCallRemotePartyChanged(Call call);

    void onCallTransferStatusChanged(Call call, TransferStatus status);
}
