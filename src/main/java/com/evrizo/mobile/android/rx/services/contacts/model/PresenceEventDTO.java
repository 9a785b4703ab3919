/*
 * Gson model of one presence entry, holding an activity, access levels, busy type, start and end
 * times, priority, source and several flags.
 */
package com.evrizo.mobile.android.rx.services.contacts.model;

import com.google.gson.annotations.SerializedName;

/**
 * User presence event object
 *
*/
public class PresenceEventDTO {

    @SerializedName("activity")
    private String activity;
    @SerializedName("activityAccess")
    private String activityAccess;
    @SerializedName("busyType")
    private String busyType;
    @SerializedName("futurePresenceAccess")
    private String futurePresenceAccess;
    @SerializedName("modifiable")
    private boolean modifiable;
    @SerializedName("noteAccess")
    private String noteAccess;
    /**
     * These keys contain hyphens, so the annotation maps dt-end and dt-start onto camel-case
     * fields.
     */
    @SerializedName("dt-end")
    private String dtEnd;
    @SerializedName("dt-start")
    private String dtStart;
    /**
     * With no annotation, Gson uses the field name, so this maps to the JSON key deleted.
     */
    private boolean deleted;
    @SerializedName("presenceId")
    private String presenceId;
    @SerializedName("priority")
    private int priority;
    /**
     * Because private is a Java keyword, the JSON key private is stored in privateFlag.
     */
    @SerializedName("private")
    private boolean privateFlag;
    @SerializedName("roleAccess")
    private String roleAccess;
    @SerializedName("source")
    private String source;
}
