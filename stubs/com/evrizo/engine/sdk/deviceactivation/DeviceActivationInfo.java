// Stand-in for the telephony engine (com.evrizo.engine, core and native library absent): credentials from device activation.
package com.evrizo.engine.sdk.deviceactivation;

public final class DeviceActivationInfo {
    public final String userId;
    public final String domain;
    public final String ticket;
    public final String baseUrl;

    public DeviceActivationInfo(String userId, String domain, String ticket, String baseUrl) {
        this.userId = userId;
        this.domain = domain;
        this.ticket = ticket;
        this.baseUrl = baseUrl;
    }
}
