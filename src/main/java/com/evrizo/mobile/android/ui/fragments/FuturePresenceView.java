package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.view.View;

import com.evrizo.mobile.android.presence.PresenceEvent;

import java.util.List;
import java.util.TreeMap;

/** The "today" part of the contact details: the contact's events of the day and where they show. */
public final class FuturePresenceView {
    public Context context;
    public List<PresenceEvent> events;
    /** The events by start time, the order the rows show in. */
    public TreeMap<String, PresenceEvent> eventsByTime;
    public String contactId;
    public View container;
}
