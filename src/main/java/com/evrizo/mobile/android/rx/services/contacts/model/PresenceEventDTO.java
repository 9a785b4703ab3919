package com.evrizo.mobile.android.rx.services.contacts.model;

import unnamed.i66;

/**
 * User presence event object
 *
*/
public class PresenceEventDTO {

    @i66("activity")
    private String activity;
    @i66("activityAccess")
    private String activityAccess;
    @i66("busyType")
    private String busyType;
    @i66("futurePresenceAccess")
    private String futurePresenceAccess;
    @i66("modifiable")
    private boolean modifiable;
    @i66("noteAccess")
    private String noteAccess;
    /**
     * Start and end times are kept as raw strings and are not parsed here.
     */
    @i66("dt-end")
    private String dtEnd;
    @i66("dt-start")
    private String dtStart;
    /**
     * Unlike the other fields, deleted has no annotation and keeps its default of false.
     */
    private boolean deleted;
    @i66("presenceId")
    private String presenceId;
    @i66("priority")
    private int priority;
    @i66("private")
    private boolean privateFlag;
    @i66("roleAccess")
    private String roleAccess;
    @i66("source")
    private String source;
}
