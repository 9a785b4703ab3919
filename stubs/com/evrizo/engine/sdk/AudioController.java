// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): audio routing and the ring
// signal, kept as state only (no audio is played here).
package com.evrizo.engine.sdk;

import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager.AudioDevice;
import com.evrizo.engine.sdk.audiohandling.AudioManagerEvents;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioController {
    private final List<AudioManagerEvents> listeners = new CopyOnWriteArrayList<>();
    private final Set<AudioDevice> available = EnumSet.of(AudioDevice.EARPIECE, AudioDevice.SPEAKER_PHONE);
    private AudioDevice selected = AudioDevice.EARPIECE;
    private boolean vibrationForInboundCalls = true;
    private boolean ringing;
    private boolean vibrating;
    private boolean audioActive;

    public Set<AudioDevice> getAvailableAudioDevices() {
        return EnumSet.copyOf(available);
    }

    public AudioDevice getSelectedAudioDevice() {
        return selected;
    }

    public void setVibrationForInboundCallsEnabled(boolean enabled) {
        vibrationForInboundCalls = enabled;
    }

    public void registerAudioManagerEventsListener(AudioManagerEvents listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterAudioDevicesListener(AudioManagerEvents listener) {
        listeners.remove(listener);
    }

    /** Tells every registered listener the current route and the routes available. */
    public void refreshAudioDevicesList() {
        for (AudioManagerEvents l : listeners) l.onAudioDeviceChanged(selected, getAvailableAudioDevices());
    }

    /** Routes the call audio to one of the available devices and tells the listeners. */
    public void selectAudioDevice(AudioDevice device) {
        if (available.contains(device) && device != selected) {
            selected = device;
            refreshAudioDevicesList();
        }
    }

    /** Stops the ring signal (and its vibration) of an inbound call. */
    public void stopSound() {
        ringing = false;
        vibrating = false;
    }

    /** Back to the earpiece, the route a call starts on. */
    public void resetAudioRoute() {
        if (selected != AudioDevice.EARPIECE) {
            selected = AudioDevice.EARPIECE;
            refreshAudioDevicesList();
        }
    }

    public void stopRtcAudioManager() {
        audioActive = false;
        stopSound();
    }

    void startRinging() {
        ringing = true;
        vibrating = vibrationForInboundCalls;
    }

    void startCallAudio() {
        stopSound();
        audioActive = true;
    }

    boolean isRinging() {
        return ringing;
    }

    boolean isVibrating() {
        return vibrating;
    }

    boolean isAudioActive() {
        return audioActive;
    }
}
