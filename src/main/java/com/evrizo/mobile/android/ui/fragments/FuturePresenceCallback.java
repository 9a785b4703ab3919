package com.evrizo.mobile.android.ui.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.presence.PresenceEvent;

import java.util.ArrayList;

import unnamed.ActivityItem;
import unnamed.Logger2;
import unnamed.ScheduleCallback;

/** The contact's events of today: one row each, by start time, in the details screen's future section. */
public final class FuturePresenceCallback implements ScheduleCallback {
    public final FuturePresenceView state;

    public FuturePresenceCallback(FuturePresenceView state) {
        this.state = state;
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoaded(ArrayList<PresenceEvent> events) {
        if (state.context == null || !(state.container instanceof ViewGroup)) return;
        ViewGroup container = (ViewGroup) state.container;
        container.removeAllViews();
        state.events.clear();
        state.eventsByTime.clear();
        for (int i = 0; i < events.size(); i++) {
            PresenceEvent event = events.get(i);
            state.events.add(event);
            state.eventsByTime.put(event.getStartTime() + "#" + i, event);
        }
        for (PresenceEvent event : state.eventsByTime.values()) {
            View row = LayoutInflater.from(state.context).inflate(R.layout.schedule_presence_row, container, false);
            String name = event.getActivityId();
            try {
                if (UserConfigManager.instance == null) UserConfigManager.instance = new UserConfigManager();
                ActivityItem activity = UserConfigManager.instance.findActivity(event.getActivityId());
                if (activity != null && activity.getName() != null) name = activity.getName();
            } catch (IllegalActivityIdException e) {
                // an event without an activity shows its title
                name = event.getTitle();
            }
            ((TextView) row.findViewById(R.id.activity_name_textview)).setText(name);
            ((TextView) row.findViewById(R.id.start_time_textview)).setText(CursorUtils.formatTime(CursorUtils.parseDate(event.getStartTime())));
            ((TextView) row.findViewById(R.id.end_time_textview)).setText(CursorUtils.formatTime(CursorUtils.parseDate(event.getEndTime())));
            container.addView(row);
        }
    }

    @Override
    public void onFailure(int status) {
        Logger2.error("FuturePresenceCallback", "events of " + state.contactId + " failed: " + status);
    }

    @Override
    public void onSuccess() {
    }
}
