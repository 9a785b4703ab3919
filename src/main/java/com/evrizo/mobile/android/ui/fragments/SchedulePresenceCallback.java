/*
 * onLoaded is the only method that builds views. It sorts the loaded events and stores a copy on
 * the view, then groups them with the shared PresenceScheduleGrouper for the current month and
 * year. For each day group it appends a header and creates or updates one row per event, looking
 * rows up by a composite tag so that existing rows are reused. Activity and role names come from
 * the shared UserConfigManager. Afterwards, and in onFailure, the progress spinner is hidden and
 * the no-events text is shown or hidden.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.IllegalRoleIdException;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.presence.PresenceScheduleGrouper;
import com.evrizo.mobile.android.presence.PresenceScheduleGrouper.PresenceScheduleEvent;
import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import unnamed.ActivityItem;
import unnamed.RoleItem;
import unnamed.ScheduleCallback;

/**
 * Callback for the contact details' schedule load (FuturePresenceView). It sorts and groups the events by day, then
 * builds or refreshes one row per event inside the fragment's future_events layout.
 */
public final class SchedulePresenceCallback implements ScheduleCallback {

    /**
     * View whose context, container and event maps this callback reads and writes.
     */
    public final FuturePresenceView fragment;

    public SchedulePresenceCallback(FuturePresenceView fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoading() {
    }

    @Override
    public final void onLoaded(ArrayList<PresenceEvent> events) {
        FuturePresenceView fragment = this.fragment;
        if (events.size() > 0) {
            // The list passed in is sorted in place, and then fragment.events gets a separate list
            // in that order.
            events.sort(new SchedulePresenceFragment.EventDateComparator());
            int size = events.size();
            ArrayList<PresenceEvent> destination = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                destination.add(events.get(i));
            }
            fragment.events = destination;
        } else {
            // An empty load still leaves fragment.events as a non-null empty list.
            fragment.events = new ArrayList();
        }
        ArrayList<PresenceEvent> events2 = fragment.events;
        Context context = fragment.context;
        // Without a context, grouping and row building are skipped. The visibility check at the
        // end then uses whatever eventsByTime already held.
        if (context != null) {
            // The grouper is created once and shared, starting with an empty eventsByDay map and a
            // null source.
            if (PresenceScheduleGrouper.instance == null) {
                PresenceScheduleGrouper presenceScheduleGrouper = new PresenceScheduleGrouper();
                presenceScheduleGrouper.source = null;
                presenceScheduleGrouper.eventsByDay = new TreeMap();
                PresenceScheduleGrouper.instance = presenceScheduleGrouper;
            }
            // The current month and year are passed, and the result replaces eventsByTime. The
            // entries are iterated in the TreeMap's key order.
            fragment.eventsByTime = PresenceScheduleGrouper.instance.groupEvents(events2, context, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.YEAR));
            TreeMap map = fragment.eventsByTime;
            if (map != null && map.size() > 0) {
                Set<Map.Entry<String, ArrayList<PresenceScheduleEvent>>> entries = fragment.eventsByTime.entrySet();
                loop4:
                for (Map.Entry<String, ArrayList<PresenceScheduleEvent>> entry : entries) {
                    ArrayList<PresenceScheduleEvent> monthEvents = entry.getValue();
                    // Day groups that are null or empty add no header and no rows.
                    if (monthEvents != null && monthEvents.size() > 0) {
                        // The comparator is created on first use and kept on the view for later
                        // loads.
                        if (fragment.timeComparator == null) {
                            fragment.timeComparator = new SchedulePresenceFragment.TimeComparator();
                        }
                        monthEvents.sort(fragment.timeComparator);
                        // The layout is inflated against the container's parent for layout
                        // parameters but not attached; it is added to future_events after its text
                        // is set.
                        View header = LayoutInflater.from(fragment.context).inflate(R.layout.schedule_presence_item_header, (ViewGroup) fragment.container.getParent(), false);
                        TextView headerText = header.findViewById(R.id.month_name_textview);
                        PresenceScheduleEvent sampleEvent = monthEvents.get(0);
                        String todayLabel = "";
                        // The first event of the group decides whether the header gets the
                        // upper-cased "today" prefix and the "today" tag.
                        if (sampleEvent.today) {
                            todayLabel = fragment.context.getString(R.string.today).toUpperCase(Locale.getDefault()) + " - ";
                            header.setTag("today");
                        }
                        headerText.setText(todayLabel + sampleEvent.dayLabel);
                        ((LinearLayout) fragment.container.findViewById(R.id.future_events)).addView(header);
                        // The inner loop drains every event of this group, and then control jumps
                        // to the next day group, so the enclosing while never runs a second pass.
                        Iterator<PresenceScheduleEvent> eventsIterator = monthEvents.iterator();
                        while (true) {
                            while (eventsIterator.hasNext()) {
                                PresenceScheduleEvent event = eventsIterator.next();
                                String eventId = event.eventId;
                                // The key joins day key, event id and end date. For example,
                                // day "2026-05-04", id "e7" and end date "x" give "2026-05-04:e7:x". The same
                                // event gets a separate row in each day group it appears in.
                                String key = entry.getKey() + ":" + eventId + ":" + event.endDate;
                                // A row already carrying this key is reused and only refreshed, so
                                // a reload does not duplicate it.
                                View view = fragment.container.findViewWithTag(key);
                                if (view == null) {
                                    view = LayoutInflater.from(fragment.context).inflate(R.layout.schedule_presence_row, (ViewGroup) fragment.container.getParent(), false);
                                    view.setTag(key);
                                    // A second tag keeps the owner id next to the key tag on the
                                    // same row.
                                    view.setTag(R.id.SchedulePreseceTag, event.ownerId);
                                    ((LinearLayout) fragment.container.findViewById(R.id.future_events)).addView(view);
                                }
                                TextView activityName = view.findViewById(R.id.activity_name_textview);
                                TextView activityValue = view.findViewById(R.id.activity_value_textview);
                                TextView roleValue = view.findViewById(R.id.role_value_textview);
                                TextView eventNote = view.findViewById(R.id.note_textview);
                                TextView startTime = view.findViewById(R.id.start_time_textview);
                                TextView endTime = view.findViewById(R.id.end_time_textview);
                                TextView allDay = view.findViewById(R.id.all_day_textview);
                                TextView endDate = view.findViewById(R.id.end_date_textview);
                                ImageView presenceIcon = view.findViewById(R.id.presence_icon);
                                ImageView recurrenceIcon = view.findViewById(R.id.recurrence_imageview);
                                ImageView exchangeIcon = view.findViewById(R.id.exchange_imageview);
                                // With showPresence the activity name is looked up, and the icon
                                // is green only when the activity reports itself available. A
                                // missing activity leaves the text empty and the icon red.
                                if (event.showPresence) {
                                    String activityValueText = "";
                                    boolean inActivity = false;
                                    try {
                                        // The config manager is created on first use and then
                                        // shared.
                                        if (UserConfigManager.instance == null) {
                                            UserConfigManager.instance = new UserConfigManager();
                                        }
                                        UserConfigManager configManager = UserConfigManager.instance;
                                        ActivityItem activityItem = configManager.getActivityById(event.activityId);
                                        if (activityItem != null) {
                                            activityValueText = activityItem.getName();
                                            inActivity = activityItem.isAvailable();
                                        }
                                    } catch (IllegalActivityIdException exc) {
                                        exc.printStackTrace();
                                    }
                                    Context context2 = fragment.context;
                                    if (inActivity) {
                                        presenceIcon.setImageDrawable(context2.getDrawable(R.drawable.ic_presence_green));
                                    } else {
                                        presenceIcon.setImageDrawable(context2.getDrawable(R.drawable.ic_presence_red));
                                    }
                                    activityValue.setText(activityValueText);
                                    activityValue.setVisibility(View.VISIBLE);
                                    presenceIcon.setVisibility(View.VISIBLE);
                                } else {
                                    presenceIcon.setVisibility(View.GONE);
                                    activityValue.setVisibility(View.GONE);
                                }
                                // An empty or null title falls back to the unnamed-event string.
                                if (!TextUtils.isEmpty(event.title)) {
                                    activityName.setText(event.title);
                                } else {
                                    activityName.setText(fragment.context.getString(R.string.schedule_unnamed_event));
                                }
                                // A row shows a role only when it has a role id; an unknown role
                                // shows empty text.
                                if (!TextUtils.isEmpty(event.roleId)) {
                                    String roleText = "";
                                    try {
                                        if (UserConfigManager.instance == null) {
                                            UserConfigManager.instance = new UserConfigManager();
                                        }
                                        UserConfigManager configManager2 = UserConfigManager.instance;
                                        RoleItem roleInfo = configManager2.getRoleById(event.roleId);
                                        if (roleInfo != null) {
                                            roleText = roleInfo.getName();
                                        }
                                    } catch (IllegalRoleIdException exc2) {
                                        exc2.printStackTrace();
                                    }
                                    roleValue.setText(roleText);
                                    roleValue.setVisibility(View.VISIBLE);
                                } else {
                                    roleValue.setVisibility(View.GONE);
                                }
                                // The note field is hidden when the note is empty or null.
                                if (!TextUtils.isEmpty(event.note)) {
                                    eventNote.setText(event.note);
                                    eventNote.setVisibility(View.VISIBLE);
                                } else {
                                    eventNote.setVisibility(View.GONE);
                                }
                                // Timed events have three layouts: with an end date they show
                                // start, end and end date; when continued from the previous day
                                // they show end time after the value of
                                // CursorUtils.startOfDayTime(); otherwise they show the all-day
                                // label with end time and end date.
                                if (event.timed) {
                                    if (event.hasEndDate) {
                                        startTime.setVisibility(View.VISIBLE);
                                        endTime.setVisibility(View.VISIBLE);
                                        allDay.setVisibility(View.GONE);
                                        startTime.setText(event.startTime);
                                        endTime.setText(event.endTime);
                                        endDate.setText(event.endDate);
                                        endDate.setVisibility(View.VISIBLE);
                                    } else if (event.continuesFromPrevious) {
                                        startTime.setText(CursorUtils.startOfDayTime());
                                        endTime.setText(event.endTime);
                                        startTime.setVisibility(View.VISIBLE);
                                        endTime.setVisibility(View.VISIBLE);
                                        endDate.setVisibility(View.GONE);
                                        allDay.setVisibility(View.GONE);
                                    } else {
                                        startTime.setVisibility(View.GONE);
                                        allDay.setVisibility(View.VISIBLE);
                                        endTime.setText(event.endTime);
                                        endDate.setText(event.endDate);
                                        endDate.setVisibility(View.VISIBLE);
                                        endTime.setVisibility(View.VISIBLE);
                                    }
                                } else if (event.allDay) {
                                    // An untimed all-day event shows only the all-day label.
                                    allDay.setVisibility(View.VISIBLE);
                                    endDate.setVisibility(View.GONE);
                                    endTime.setVisibility(View.GONE);
                                    startTime.setVisibility(View.GONE);
                                } else {
                                    // An untimed event that is not all-day shows just its start
                                    // and end times.
                                    startTime.setText(event.startTime);
                                    endTime.setText(event.endTime);
                                    startTime.setVisibility(View.VISIBLE);
                                    endTime.setVisibility(View.VISIBLE);
                                    allDay.setVisibility(View.GONE);
                                    endDate.setVisibility(View.GONE);
                                }
                                // The exchange icon takes precedence, so this code shows at most
                                // one of the exchange and recurrence icons.
                                if (event.fromExchange) {
                                    exchangeIcon.setVisibility(View.VISIBLE);
                                    recurrenceIcon.setVisibility(View.GONE);
                                } else {
                                    exchangeIcon.setVisibility(View.GONE);
                                    if (event.recurring) {
                                        recurrenceIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        recurrenceIcon.setVisibility(View.GONE);
                                    }
                                }
                                // The context menu view is given the same key as its row.
                                view.findViewById(R.id.context_menues).setTag(view.getTag());
                            }
                            // Moves to the next day group once every event in this one has been
                            // handled.
                            continue loop4;
                        }
                    }
                }
            }
        }
        // The spinner is hidden either way, and the no-events text shows only when no day groups
        // exist.
        if (fragment.eventsByTime.size() > 0) {
            fragment.container.findViewById(R.id.events_loading_progress).setVisibility(View.GONE);
            fragment.container.findViewById(R.id.no_events_for_today).setVisibility(View.GONE);
        } else {
            fragment.container.findViewById(R.id.events_loading_progress).setVisibility(View.GONE);
            fragment.container.findViewById(R.id.no_events_for_today).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onFailure(int errorType) {
        // Any failure, whatever errorType is, shows the same state as an empty schedule.
        fragment.container.findViewById(R.id.events_loading_progress).setVisibility(View.GONE);
        fragment.container.findViewById(R.id.no_events_for_today).setVisibility(View.VISIBLE);
    }

}
