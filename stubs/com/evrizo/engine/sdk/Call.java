// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): one call and its state
// machine. No media and no signalling: a state change is applied and announced to the call service's listeners.
package com.evrizo.engine.sdk;

import android.os.SystemClock;

import java.util.UUID;

public class Call {
    public enum CallStates {
        Calling, Connecting, Ringing, Connected, Holding, OnHold, Resuming, RemoteHold, BlindTransferring, Terminated
    }

    private final CallService service;
    private final String uniqueId = UUID.randomUUID().toString();
    private final String remotePartyId;
    private String remotePartyDisplayName;
    private final boolean incoming;
    private boolean pending;
    private boolean muted;
    private boolean recording;
    private boolean conference;
    private CallStates callState;
    private long connectedAt;

    Call(CallService service, String remotePartyId, String remotePartyDisplayName, boolean incoming, boolean pending) {
        this.service = service;
        this.remotePartyId = remotePartyId;
        this.remotePartyDisplayName = remotePartyDisplayName;
        this.incoming = incoming;
        this.pending = pending;
        this.callState = incoming ? CallStates.Ringing : CallStates.Calling;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public CallStates getCallState() {
        return callState;
    }

    public String getRemotePartyId() {
        return remotePartyId;
    }

    public String getRemotePartyDisplayName() {
        return remotePartyDisplayName;
    }

    public boolean isIncoming() {
        return incoming;
    }

    /** An inbound call announced by push whose signalling has not arrived yet. */
    public boolean isPending() {
        return pending;
    }

    public boolean isConference() {
        return conference;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Seconds since the call was connected; 0 before that. */
    public long getDuration() {
        return connectedAt == 0 ? 0 : (SystemClock.elapsedRealtime() - connectedAt) / 1000;
    }

    public boolean canResume() {
        return callState == CallStates.OnHold;
    }

    public boolean canTransfer() {
        return callState == CallStates.Connected || callState == CallStates.OnHold;
    }

    public boolean canAdd() {
        return callState == CallStates.Connected && service.getCalls().size() < 2;
    }

    public boolean canRecord() {
        return callState == CallStates.Connected;
    }

    public void answer() {
        if (incoming && callState == CallStates.Ringing) {
            pending = false;
            setState(CallStates.Connecting);
            setState(CallStates.Connected);
        }
    }

    public void decline() {
        if (incoming && callState == CallStates.Ringing) terminate();
    }

    public void hangup() {
        if (callState != CallStates.Terminated) terminate();
    }

    public void hold() {
        if (callState == CallStates.Connected) {
            setState(CallStates.Holding);
            setState(CallStates.OnHold);
        }
    }

    public void resume() {
        if (canResume()) {
            setState(CallStates.Resuming);
            setState(CallStates.Connected);
        }
    }

    /** Joins the given call into this one, which becomes a conference; the joined call ends. */
    public void addParticipant(Call other) {
        if (other != null && other != this && callState == CallStates.Connected) {
            conference = true;
            other.terminate();
        }
    }

    /** A blind transfer hands the call to the target and ends it here. */
    public void blindTransfer(String target) {
        if (canTransfer()) {
            setState(CallStates.BlindTransferring);
            terminate();
        }
    }

    void remoteAnswered() {
        if (!incoming && (callState == CallStates.Calling || callState == CallStates.Connecting)) {
            setState(CallStates.Connected);
        }
    }

    void setState(CallStates state) {
        if (callState == CallStates.Terminated) return;
        callState = state;
        if (state == CallStates.Connected && connectedAt == 0) {
            connectedAt = SystemClock.elapsedRealtime();
            service.engine.getAudioController().startCallAudio();
        }
        service.notifyState(this, state);
    }

    private void terminate() {
        setState(CallStates.Terminated);
        service.remove(this);
    }
}
