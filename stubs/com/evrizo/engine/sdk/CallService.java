// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): the engine's calls and the
// listeners told about them. Listeners run on the main thread; the far end of an outbound call answers at once, as
// there is no network behind this stand-in.
package com.evrizo.engine.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallService {
    final Engine engine;
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final List<CallStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<CallServiceListener> serviceListeners = new CopyOnWriteArrayList<>();
    private final List<CallConferenceListener> conferenceListeners = new CopyOnWriteArrayList<>();
    private final List<DefaultDtmfToneGenerator> toneListeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    CallService(Engine engine) {
        this.engine = engine;
    }

    public List<Call> getCalls() {
        return new ArrayList<>(calls);
    }

    public Call getCall(String uniqueId) {
        for (Call c : calls) {
            if (c.getUniqueId().equals(uniqueId)) return c;
        }
        return null;
    }

    /** Placing a call needs a signed-in engine and at most one call that is not on hold. */
    public boolean isPlaceCallAllowed() {
        if (!engine.isLoggedIn()) return false;
        int active = 0;
        for (Call c : calls) {
            if (c.getCallState() != Call.CallStates.OnHold) active++;
        }
        return active == 0;
    }

    public void placeCall(String number, String displayName, CallOperationResultListener listener) {
        if (!engine.isLoggedIn()) {
            if (listener != null) listener.callOperationFailure(CallOperationResultListener.FailureReasons.NotSignedIn);
            return;
        }
        if (TextUtils.isEmpty(number)) {
            if (listener != null) listener.callOperationFailure(CallOperationResultListener.FailureReasons.InvalidNumber);
            return;
        }
        if (!isPlaceCallAllowed()) {
            if (listener != null) listener.callOperationFailure(CallOperationResultListener.FailureReasons.NotAllowed);
            return;
        }
        final Call call = new Call(this, number, TextUtils.isEmpty(displayName) ? number : displayName, false, false);
        add(call);
        if (listener != null) listener.callOperationSuccess(call);
        // In this stub no network is involved: the call turns Connecting on the next main-thread
        // pass and the far end answers on the pass after that, whereas a real telephony engine
        // waits for the remote party to answer.
        main.post(() -> {
            call.setState(Call.CallStates.Connecting);
            main.post(call::remoteAnswered);
        });
    }

    /** An inbound call (from a push): it rings until answered, declined or hung up. */
    public Call receiveCall(String remotePartyId, String displayName, boolean pending) {
        Call call = new Call(this, remotePartyId, displayName, true, pending);
        add(call);
        engine.getAudioController().startRinging();
        notifyState(call, call.getCallState());
        return call;
    }

    public void registerCallStateListener(CallStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) stateListeners.add(listener);
    }

    public void unRegisterCallStateListener(CallStateListener listener) {
        stateListeners.remove(listener);
    }

    public void registerCallServiceListener(CallServiceListener listener) {
        if (listener != null && !serviceListeners.contains(listener)) serviceListeners.add(listener);
    }

    public void unregisterCallServiceListener(CallServiceListener listener) {
        serviceListeners.remove(listener);
    }

    public void registerCallConferenceListener(CallConferenceListener listener) {
        if (listener != null && !conferenceListeners.contains(listener)) conferenceListeners.add(listener);
    }

    public void unRegisterCallConferenceListener(CallConferenceListener listener) {
        conferenceListeners.remove(listener);
    }

    public void registerCallDtmfToneListener(DefaultDtmfToneGenerator listener) {
        if (listener != null && !toneListeners.contains(listener)) toneListeners.add(listener);
    }

    public void unRegisterCallDtmfToneListener(DefaultDtmfToneGenerator listener) {
        toneListeners.remove(listener);
    }

    void notifyDtmf(char digit) {
        for (DefaultDtmfToneGenerator l : toneListeners) l.onDtmfTone(digit);
    }

    /** A party was added to the conference call (participant null: the request failed). */
    void notifyConference(Call call, String participant, boolean created) {
        for (CallConferenceListener l : conferenceListeners) {
            if (participant == null) {
                l.onConferenceRequestFailed(call, CallConferenceListener.CallConferenceRequest.Add);
                continue;
            }
            if (created) l.onConferenceCreated(call);
            l.onConferenceParticipantJoined(call, participant);
            l.onConferenceRequestSucceeded(call, CallConferenceListener.CallConferenceRequest.Add, participant);
        }
    }

    void notifyConferenceLeave(Call call) {
        for (CallConferenceListener l : conferenceListeners) l.onConferenceLeave(call);
    }

    private void add(Call call) {
        calls.add(call);
        engine.log(com.evrizo.engine.logger.LoggingSeverity.Info, "CallService", "call created " + call.getUniqueId());
        for (CallServiceListener l : serviceListeners) l.onCallCreated(call);
    }

    void remove(Call call) {
        if (calls.remove(call)) {
            if (calls.isEmpty()) engine.getAudioController().stopRtcAudioManager();
            engine.log(com.evrizo.engine.logger.LoggingSeverity.Info, "CallService", "call terminated " + call.getUniqueId());
            for (CallServiceListener l : serviceListeners) l.onCallTerminated(call);
        }
    }

    void notifyState(Call call, Call.CallStates state) {
        for (CallStateListener l : stateListeners) l.onCallStateChanged(call, state);
    }
}
