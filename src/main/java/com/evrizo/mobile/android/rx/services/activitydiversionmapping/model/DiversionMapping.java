/*
 * Gson model pairing a phone number with an activity id, both read from JSON keys of the same
 * names.
 */
package com.evrizo.mobile.android.rx.services.activitydiversionmapping.model;

import com.google.gson.annotations.SerializedName;

public class DiversionMapping {
    @SerializedName("phoneNumber")
    public String phoneNumber;

    @SerializedName("activityId")
    public String activityId;
}
