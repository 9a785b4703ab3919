// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): told when audio routes change.
package com.evrizo.engine.sdk.audiohandling;

import java.util.Set;

public interface AudioManagerEvents {
    void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice selected, Set<AppRTCAudioManager.AudioDevice> available);
}
