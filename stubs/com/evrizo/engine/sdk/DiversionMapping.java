// Stand-in for the telephony engine (com.evrizo.engine, absent): the SDK form of an activity diversion mapping.
package com.evrizo.engine.sdk;

public class DiversionMapping {
    private final String activityId;
    private final String phoneNumber;

    public DiversionMapping(String activityId, String phoneNumber) {
        this.activityId = activityId;
        this.phoneNumber = phoneNumber;
    }

    public String GetActivityId() {
        return activityId;
    }

    public String GetPhoneNumber() {
        return phoneNumber;
    }
}
