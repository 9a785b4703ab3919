package com.evrizo.mobile.android.rx.services.activitydiversionmapping.model;

import unnamed.i66;

/**
 * Pairs a phone number with an activity id.
 */
public class DiversionMapping {
    @i66("phoneNumber")
    public String phoneNumber;

    @i66("activityId")
    public String activityId;
}
