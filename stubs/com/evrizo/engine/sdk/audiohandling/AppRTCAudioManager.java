// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): the audio routes a call can use.
package com.evrizo.engine.sdk.audiohandling;

public final class AppRTCAudioManager {
    public enum AudioDevice { EARPIECE, SPEAKER_PHONE, WIRED_HEADSET, BLUETOOTH }

    private AppRTCAudioManager() {
    }
}
