package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.view.View;

import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.presence.PresenceScheduleGrouper.PresenceScheduleEvent;

import java.util.ArrayList;
import java.util.TreeMap;

/** The "today" part of the contact details: the contact's events of the day and where they show. */
public final class FuturePresenceView {
    public Context context;
    public ArrayList<PresenceEvent> events;
    /** The events' rows by day, as PresenceScheduleGrouper lays them out. */
    public TreeMap<String, ArrayList<PresenceScheduleEvent>> eventsByTime;
    public SchedulePresenceFragment.TimeComparator timeComparator;
    public String contactId;
    /** future_events_layout: holds future_events, events_loading_progress and no_events_for_today. */
    public View container;
}
