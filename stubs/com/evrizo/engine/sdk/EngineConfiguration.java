// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): the engine's settings, kept in
// the "EngineSettings" preferences as the engine keeps them.
package com.evrizo.engine.sdk;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrizo.engine.sdk.deviceactivation.DeviceActivationInfo;

public class EngineConfiguration {
    final SharedPreferences prefs;

    EngineConfiguration(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void setDeviceActivationInfo(DeviceActivationInfo info) {
        prefs.edit()
                .putString("activation/userId", info.userId)
                .putString("activation/domain", info.domain)
                .putString("activation/ticket", info.ticket)
                .putString("activation/baseUrl", info.baseUrl)
                .apply();
    }

    /** The SIP instance the server knows this device by; empty until the first sign-in. */
    public String getSipInstanceId() {
        return prefs.getString("server/instance", "");
    }

    boolean hasCredentials() {
        return !TextUtils.isEmpty(prefs.getString("activation/ticket", null))
                && !TextUtils.isEmpty(prefs.getString("activation/baseUrl", null));
    }
}
