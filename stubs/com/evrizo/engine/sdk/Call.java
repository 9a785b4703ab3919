// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): one call and its state
// machine. No media and no signalling: a state change is applied and announced to the call service's listeners.
package com.evrizo.engine.sdk;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Call {
    public enum CallStates {
        Idle, Calling, CallingWithEarlyMedia, Connecting, Ringing, Connected, Holding, OnHold, Resuming, RemoteHold, BlindTransferring,
        Disconnecting, Disconnected, Terminated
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
    private final List<CallParty> participants = new ArrayList<>();
    private long connectedAt;
    private String transferTarget;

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

    public String getRemotePartyDisplayNumber() {
        return remotePartyId;
    }

    /** The parties of a conference call; empty for a plain call. */
    public List<CallParty> getParticipants() {
        return new ArrayList<>(participants);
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

    /** Where the call was blind-transferred; null until then. */
    public String getTransferTarget() {
        return transferTarget;
    }

    /** Seconds since the call was connected; 0 before that. */
    public long getDuration() {
        return connectedAt == 0 ? 0 : (SystemClock.elapsedRealtime() - connectedAt) / 1000;
    }

    public boolean canResume() {
        return callState == CallStates.OnHold;
    }

    public boolean canHold() {
        return callState == CallStates.Connected;
    }

    public boolean canSendDtmf() {
        return callState == CallStates.Connected;
    }

    public boolean canTransfer() {
        return callState == CallStates.Connected || callState == CallStates.OnHold;
    }

    /** Whether this call can be joined with another call of the service (see addParticipant). */
    public boolean canAdd() {
        return (callState == CallStates.Connected || callState == CallStates.OnHold) && service.getCalls().size() > 1;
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

    /** Resuming a call holds the other connected call, so the user swaps between the two. */
    public void resume() {
        if (canResume()) {
            for (Call other : service.getCalls()) {
                if (other != this) other.hold();
            }
            setState(CallStates.Resuming);
            setState(CallStates.Connected);
        }
    }

    public void mute() {
        muted = true;
    }

    public void unMute() {
        muted = false;
    }

    public void startRecording() {
        if (canRecord()) recording = true;
    }

    public void stopRecording() {
        recording = false;
    }

    /** Sends one DTMF digit on a connected call; the call service's tone listeners play it. */
    public void sendDTMF(char digit) {
        if (canSendDtmf()) service.notifyDtmf(digit);
    }

    /**
     * Joins the given call into this one, which becomes a conference (its own far end the first party); the joined
     * call ends here. A call that can't take part (not connected, ended, this call itself) fails the request.
     */
    public void addParticipant(Call other) {
        if (other == null || other == this || other.callState == CallStates.Terminated
                || (callState != CallStates.Connected && callState != CallStates.OnHold)) {
            service.notifyConference(this, null, false);
            return;
        }
        boolean created = !conference;
        if (created) {
            conference = true;
            participants.add(new CallParty(remotePartyId, remotePartyDisplayName, remotePartyId, callState.name()));
        }
        participants.add(new CallParty(other.remotePartyId, other.remotePartyDisplayName, other.remotePartyId, CallStates.Connected.name()));
        other.terminate();
        service.notifyConference(this, other.remotePartyId, created);
    }

    /** The user may leave a connected conference call; the other parties stay together. */
    public boolean canLeave() {
        return conference && callState == CallStates.Connected;
    }

    public void leaveConference() {
        if (canLeave()) {
            service.notifyConferenceLeave(this);
            terminate();
        }
    }

    /** A blind transfer hands the call to the target and ends it here. */
    public void blindTransfer(String target) {
        if (canTransfer()) {
            transferTarget = target;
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
