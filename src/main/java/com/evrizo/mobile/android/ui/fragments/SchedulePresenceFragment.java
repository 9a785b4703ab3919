/*
 * Shows one month of scheduled presence events as a grouped list, lets the user step through the
 * current month and up to twelve months ahead, and, with write rights, add, edit or delete events.
 * loadEvents reuses the on-disk month cache for the user's own schedule when that cache is under a
 * minute old; otherwise fetchEventsFromServer sends a request whose EventsLoadListener sorts the
 * result and passes it to showEvents. showEvents groups the events by day through
 * PresenceScheduleGrouper, builds rows of SectionHeader, PresenceScheduleEvent and one
 * FooterMarker, and installs a fresh EventsAdapter. On success the add, edit and delete listeners
 * fetch the month again, and add and edit also clear the future_schedules cache. The arrow
 * listeners, setMonth and the fetch share selectedMonth, selectedYear and monthOffset, and loaded
 * and the arrow states are reset whenever a fetch starts or ends.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.volley.Request;

import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.ContactsManager;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.IllegalRoleIdException;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.presence.FuturePresenceManager;
import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.presence.PresenceEventParser;
import com.evrizo.mobile.android.presence.PresenceScheduleGrouper;
import com.evrizo.mobile.android.presence.PresenceScheduleGrouper.PresenceScheduleEvent;
import com.evrizo.mobile.android.evrizo.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import unnamed.ActivityItem;
import unnamed.ApiRequest;
import unnamed.AppCache;
import unnamed.ArgumentChecker;
import unnamed.BaseFragment;
import unnamed.ClassCheck;
import unnamed.ContainsEventPredicate;
import unnamed.DelayedAction;
import unnamed.DelayedRefreshTask;
import unnamed.DeleteCancelListener;
import unnamed.DiversionViewModel;
import unnamed.EventDeleteConfirmListener;
import unnamed.FragmentResultListenerAdd;
import unnamed.FragmentResultListenerDelete;
import unnamed.PresenceScheduleFragment;
import unnamed.RoleItem;
import unnamed.ScheduleCallback;
import unnamed.ScheduleErrorCallback;
import unnamed.SchedulePresenceArgs;
import unnamed.ScheduleSuccessCallback;
import unnamed.ScheduleSuccessWrapper;
import unnamed.StringFormatter;
import unnamed.ToolbarBinder;

/**
 * The fragment is its own SwipeRefreshLayout listener, so a swipe calls onRefresh, which loads the
 * month with forceRefresh and goes past the cache.
 */
public class SchedulePresenceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Raw map from the grouper keyed by day, each value an ArrayList of PresenceScheduleEvent. It
     * is cleared before each redraw and replaced by showEvents, and its TreeMap ordering sets the
     * order of the sections.
     */
    public TreeMap eventsByDay;
    /**
     * Activity-scoped view model, used here only to switch the loading indicator on and off.
     */
    public DiversionViewModel viewModel;
    /**
     * Captured in onCreateOptionsMenu and onPrepareOptionsMenu; it is null until the menu exists,
     * and updateMonthMenuItem accepts null.
     */
    public Menu optionsMenu;
    /**
     * 0-based month (0-11) being shown; -1 until currentMonth() fills it from the clock.
     */
    public int selectedMonth;
    /**
     * Year being shown; -1 until currentYear() fills it from the clock.
     */
    public int selectedYear;
    /**
     * Raw events of the selected month in date-key order; findPresenceEvent searches this list
     * when a row is tapped or long-pressed.
     */
    public ArrayList<PresenceEvent> events;
    /**
     * False while a fetch is in flight; updateMonthMenuItem keeps the current-month item disabled
     * until an EventsLoadListener callback sets it back to true.
     */
    public boolean loaded;
    /**
     * How many months past the current one are selected, kept between 0 and 12 by the arrow
     * listeners; at 0 the left arrow is disabled and at 12 the right arrow is disabled.
     */
    public int monthOffset;
    /**
     * Null for the user's own schedule. A contact id switches loading to
     * FuturePresenceManager.fetchEvents and the delete URI to that contact, and it skips the
     * cache.
     */
    public String contactId;
    /**
     * Controls whether rows respond to taps and long presses and whether the add item is enabled;
     * set from futurePresenceRights in onCreateView.
     */
    public boolean canEdit;
    /**
     * Passed to the editor dialog as activityRights; true unless the argument is a right other
     * than WRITE.
     */
    public boolean activityWrite;
    public boolean roleWrite;
    public boolean noteWrite;
    /**
     * Container of the month title and the two arrows; the arrow listeners and setArrowsEnabled
     * use it, so it must be set in onCreateView before either runs.
     */
    public View monthsSelector;
    public PresenceScheduleFragment presenceDialog;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * True while the warning from showErrorOnce is on screen; onStop clears it.
     */
    public boolean alertShown;
    /**
     * Created on the first showEvents call that has events and reused after that.
     */
    public TimeComparator timeComparator;
    
    /**
     * Editing and all three write rights start on, no contact is set, month and year are unset
     * (-1), and loaded starts true so the current-month item is not dimmed before the first fetch.
     */
    public SchedulePresenceFragment() {
        eventsByDay = new TreeMap();
        selectedMonth = -1;
        selectedYear = -1;
        events = new ArrayList<>();
        loaded = true;
        monthOffset = 0;
        contactId = null;
        canEdit = true;
        activityWrite = true;
        roleWrite = true;
        noteWrite = true;
        recyclerView = null;
        alertShown = false;
    }

    /**
     * Returns the last millisecond of the month as text from CursorUtils.formatDate. The month is
     * 0-based. It serves as the end of a fetch range.
     */
    public static String lastDayOfMonth(int month, int year) {
        Calendar instance = Calendar.getInstance();
        // clear() drops the current time, so only the fields set here count.
        instance.clear();
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, month);
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 59);
        instance.set(Calendar.SECOND, 59);
        instance.set(Calendar.MILLISECOND, 999);
        // The day is set last so getActualMaximum sees the year and month set above; February of a
        // leap year gives 29 and so ends at 23:59:59.999 on the 29th.
        instance.set(Calendar.DAY_OF_MONTH, instance.getActualMaximum(Calendar.DAY_OF_MONTH));
        return CursorUtils.formatDate(instance.getTime());
    }

    /**
     * Returns midnight on the first of the month, the month being 0-based. The
     * milliseconds stay 0 from clear().
     */
    public static String firstDayOfMonth(int month, int year) {
        Calendar instance = Calendar.getInstance();
        instance.clear();
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, month);
        instance.set(Calendar.DAY_OF_MONTH, 1);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        return CursorUtils.formatDate(instance.getTime());
    }

    /**
     * Returns the first entry in events whose id equals eventId, or null when events is null or
     * empty or nothing matches. eventId must be non-null because equals is called on it.
     */
    public static PresenceEvent findPresenceEvent(SchedulePresenceFragment schedulePresenceFragment,
                                                  String eventId, String dateKey) {
        if (schedulePresenceFragment.events != null && schedulePresenceFragment.events.size() > 0) {
            Iterator it = schedulePresenceFragment.events.iterator();
            while (it.hasNext()) {
                PresenceEvent presenceEvent = (PresenceEvent) it.next();
                if (eventId.equals(presenceEvent.getId())) {
                    // INTERNAL events match on the id alone; any other type must also match
                    // dateKey, so when several entries share an id, the one for that date is
                    // returned. The type is upper-cased with the default locale before the
                    // comparison.
                    if (presenceEvent.getType().toUpperCase(Locale.getDefault()).equals("INTERNAL") || presenceEvent.getDateKey().equals(dateKey)) {
                        return presenceEvent;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Callback for an add request; only onFailure and onSuccess act, and the event it holds is
     * used only to decide whether the cache is cleared.
     */
    public final class AddEventListener implements ScheduleCallback {
        public final PresenceEvent event;

        public AddEventListener(PresenceEvent presenceEvent) {
            this.event = presenceEvent;
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(ArrayList<PresenceEvent> arrayList) {

        }

        @Override
        public void onFailure(int status) {
            // Returns early while detached, because getString and the toast need an attached
            // context.
            if (SchedulePresenceFragment.this.getActivity() == null) {
                return;
            }
            SchedulePresenceFragment.this.viewModel.setLoading(false);
            // Status 0 counts as no network, and the no-network string is put into the message on
            // a new line; any other status is passed through StringFormatter.withIndex(status, "")
            // before it goes into the message.
            EvrizoAlertsManager.getInstance().showToastAlert(1, SchedulePresenceFragment.this.getString(R.string.add_schedule_event_error, status == 0 ? "\n" + SchedulePresenceFragment.this.getString(R.string.notification_no_network) : StringFormatter.withIndex(status, "")));
        }

        @Override
        public void onSuccess() {
            // Fetches the month shown and then clears the future_schedules cache, so loadEvents
            // cannot later serve a month list cached before the addition.
            SchedulePresenceFragment.this.fetchEventsFromServer();
            SchedulePresenceFragment.this.clearScheduleCache(this.event);
        }
    }

    /**
     * Callback for a delete request; on success it only fetches the month again and leaves the
     * cache alone, unlike add and edit.
     */
    public final class DeleteEventListener implements ScheduleCallback {
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(ArrayList<PresenceEvent> arrayList) {

        }

        /**
         * Runs only while attached; the message has the same form as for add, but with the delete
         * error string.
         */
        @Override
        public void onFailure(int status) {
            if (SchedulePresenceFragment.this.getActivity() != null) {
                SchedulePresenceFragment.this.viewModel.setLoading(false);
                EvrizoAlertsManager.getInstance().showToastAlert(1, SchedulePresenceFragment.this.getString(R.string.delete_schedule_event_error, status == 0 ? "\n" + SchedulePresenceFragment.this.getString(R.string.notification_no_network) : StringFormatter.withIndex(status, "")));
            }
        }

        @Override
        public void onSuccess() {
            SchedulePresenceFragment.this.fetchEventsFromServer();
        }
    }

    /**
     * Handles an edit request exactly as AddEventListener handles an add, including the add error
     * string on failure and the cache clear on success.
     */
    public final class EditEventListener implements ScheduleCallback {
        public final PresenceEvent event;

        public EditEventListener(PresenceEvent presenceEvent) {
            this.event = presenceEvent;
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(ArrayList<PresenceEvent> arrayList) {

        }

        @Override
        public void onFailure(int status) {
            if (SchedulePresenceFragment.this.getActivity() != null) {
                SchedulePresenceFragment.this.viewModel.setLoading(false);
                EvrizoAlertsManager.getInstance().showToastAlert(1, SchedulePresenceFragment.this.getString(R.string.add_schedule_event_error, status == 0 ? "\n" + SchedulePresenceFragment.this.getString(R.string.notification_no_network) : StringFormatter.withIndex(status, "")));
            }
        }

        @Override
        public void onSuccess() {
            SchedulePresenceFragment.this.fetchEventsFromServer();
            SchedulePresenceFragment.this.clearScheduleCache(this.event);
        }
    }

    /**
     * Callback for the month fetch. Every path re-enables the arrows and sets loaded back to true,
     * so month navigation is locked only while the request is in flight.
     */
    public final class EventsLoadListener implements ScheduleCallback {

        EventsLoadListener() {

        }

        /**
         * invalidateOptionsMenu makes the host call onPrepareOptionsMenu again, so the
         * current-month and add items pick up the new loaded state.
         */
        @Override
        public void onLoading() {
            SchedulePresenceFragment.this.setArrowsEnabled(true);
            SchedulePresenceFragment.this.loaded = true;
            if (SchedulePresenceFragment.this.getActivity() != null) {
                SchedulePresenceFragment.this.getActivity().invalidateOptionsMenu();
            }
        }

        /**
         * Sorts the received list in place by date key before it is copied into events, so
         * findPresenceEvent and the grouper see date order. An empty result leaves events as a new
         * empty list, and showEvents then shows the empty view.
         */
        @Override
        public void onLoaded(ArrayList<PresenceEvent> arrayList) {
            if (!arrayList.isEmpty()) {
                arrayList.sort(new SchedulePresenceFragment.EventDateComparator());
                SchedulePresenceFragment.this.events = new ArrayList<>(arrayList);
            } else {
                SchedulePresenceFragment.this.events = new ArrayList<>();
            }
            // Clearing before showEvents keeps sections from the previous month out of the rebuilt
            // map.
            if (SchedulePresenceFragment.this.eventsByDay != null) {
                SchedulePresenceFragment.this.eventsByDay.clear();
            }
            SchedulePresenceFragment schedulePresenceFragment = SchedulePresenceFragment.this;
            schedulePresenceFragment.showEvents(schedulePresenceFragment.events);
            SchedulePresenceFragment.this.setArrowsEnabled(true);
            SchedulePresenceFragment.this.loaded = true;
            if (SchedulePresenceFragment.this.getActivity() != null) {
                SchedulePresenceFragment.this.getActivity().invalidateOptionsMenu();
            }
        }

        /**
         * The empty view is shown only when events is empty. loadEvents empties events before
         * every server fetch, so a failed fetch normally shows the empty view. The toast and menu
         * refresh need an attached activity, but the arrows and loaded are restored in any case so
         * navigation stays usable.
         */
        @Override
        public void onFailure(int status) {
            SchedulePresenceFragment.this.viewModel.setLoading(false);
            if (SchedulePresenceFragment.this.events == null || SchedulePresenceFragment.this.events.isEmpty()) {
                if (SchedulePresenceFragment.this.eventsByDay != null) {
                    SchedulePresenceFragment.this.eventsByDay.clear();
                }
                if (SchedulePresenceFragment.this.getView() != null) {
                    SchedulePresenceFragment.this.getView().findViewById(R.id.empty).setVisibility(View.VISIBLE);
                }
            }
            if (SchedulePresenceFragment.this.getActivity() != null) {
                EvrizoAlertsManager.getInstance().showToastAlert(1, SchedulePresenceFragment.this.getString(R.string.get_schedule_events_list_error, status == 0 ? "\n" + SchedulePresenceFragment.this.getString(R.string.notification_no_network) : StringFormatter.withIndex(status, "")));
                SchedulePresenceFragment.this.getActivity().invalidateOptionsMenu();
            }
            SchedulePresenceFragment.this.setArrowsEnabled(true);
            SchedulePresenceFragment.this.loaded = true;
        }

        @Override
        public void onSuccess() {
            SchedulePresenceFragment.this.setArrowsEnabled(true);
            SchedulePresenceFragment.this.loaded = true;
            if (SchedulePresenceFragment.this.getActivity() != null) {
                SchedulePresenceFragment.this.getActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Adapter over the mixed list that showEvents builds: SectionHeader rows (type 0),
     * PresenceScheduleEvent rows (type 1) and a closing FooterMarker (type 2). A null list counts
     * as empty.
     */
    public final class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ArrayList<Object> items;

        @Override
        public final int getItemCount() {
            ArrayList<Object> arrayList = this.items;
            if (arrayList == null) {
                return 0;
            }
            return arrayList.size();
        }

        public EventsAdapter(ArrayList<Object> arrayList) {
            this.items = arrayList;
        }

        @Override
        public final int getItemViewType(int position) {
            if (this.items.get(position) instanceof PresenceScheduleEvent) {
                return 1;
            }
            if (this.items.get(position) instanceof SectionHeader) {
                return 0;
            }
            if (this.items.get(position) instanceof FooterMarker) {
                return 2;
            }
            return -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            View inflate;
            LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
            // Every view type other than 0 and 2 inflates an event row.
            if (viewType == 0) {
                inflate = from.inflate((int) R.layout.schedule_presence_item_header, viewGroup, false);
                viewHolder = new HeaderHolder(inflate);
            } else if (viewType != 2) {
                inflate = from.inflate((int) R.layout.schedule_presence_row, viewGroup, false);
                viewHolder = new EventHolder(inflate);
            } else {
                inflate = from.inflate((int) R.layout.rounded_list_footer, viewGroup, false);
                viewHolder = new FooterHolder(inflate);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            int itemViewType = getItemViewType(position);
            if (itemViewType != 0) {
                if (itemViewType != 2) {
                    EventHolder eventHolder = (EventHolder) viewHolder;
                    PresenceScheduleEvent presenceScheduleEvent = (PresenceScheduleEvent) this.items.get(position);
                    // The default tag holds groupKey as built in showEvents, and onClick and
                    // onCreateContextMenu split it to get the event id. ownerId goes under its own
                    // tag key and is read back with it.
                    eventHolder.itemView.setTag(presenceScheduleEvent.groupKey);
                    eventHolder.itemView.setTag(R.id.SchedulePreseceTag, presenceScheduleEvent.ownerId);
                    // When presence is shown, the activity name and its availability come from
                    // UserConfigManager: an available activity gets the green icon, and anything
                    // else gets the red one.
                    if (presenceScheduleEvent.showPresence) {
                        String string = "";
                        boolean available;
                        try {
                            // The shared UserConfigManager instance is created here on first use
                            // if nothing has created it yet.
                            if (UserConfigManager.instance == null) {
                                UserConfigManager.instance = new UserConfigManager();
                            }
                            UserConfigManager instance = UserConfigManager.instance;
                            ActivityItem activity = instance.getActivity(presenceScheduleEvent.activityId);
                            if (activity != null) {
                                string = activity.getName();
                                available = activity.isAvailable();
                            } else {
                                string = "";
                                available = false;
                            }
                        } catch (IllegalActivityIdException e) {
                            // An invalid activity id leaves the label empty and shows the red
                            // icon, so the bind still completes.
                            e.printStackTrace();
                            available = false;
                        }
                        if (available) {
                            eventHolder.presenceIcon.setImageDrawable(SchedulePresenceFragment.this.requireContext().getDrawable(R.drawable.ic_presence_green));
                        } else {
                            eventHolder.presenceIcon.setImageDrawable(SchedulePresenceFragment.this.requireContext().getDrawable(R.drawable.ic_presence_red));
                        }
                        eventHolder.valueView.setText(string);
                        eventHolder.valueView.setVisibility(View.VISIBLE);
                        eventHolder.presenceIcon.setVisibility(View.VISIBLE);
                    } else {
                        eventHolder.presenceIcon.setVisibility(View.GONE);
                        eventHolder.valueView.setVisibility(View.GONE);
                    }
                    // An empty title falls back to the unnamed-event string, the same fallback the
                    // context menu header uses.
                    if (!TextUtils.isEmpty(presenceScheduleEvent.title)) {
                        eventHolder.titleView.setText(presenceScheduleEvent.title);
                    } else {
                        eventHolder.titleView.setText(SchedulePresenceFragment.this.getString(R.string.schedule_unnamed_event));
                    }
                    // A role row appears whenever a role id is set; an unknown or invalid role
                    // shows an empty label rather than hiding the row.
                    if (!TextUtils.isEmpty(presenceScheduleEvent.roleId)) {
                        String string2 = "";
                        try {
                            if (UserConfigManager.instance == null) {
                                UserConfigManager.instance = new UserConfigManager();
                            }
                            UserConfigManager instance2 = UserConfigManager.instance;
                            RoleItem role = instance2.getRole(presenceScheduleEvent.roleId);
                            if (role != null) {
                                string2 = role.getName();
                            }
                        } catch (IllegalRoleIdException e2) {
                            e2.printStackTrace();
                        }
                        eventHolder.roleView.setText(string2);
                        eventHolder.roleView.setVisibility(View.VISIBLE);
                    } else {
                        eventHolder.roleView.setVisibility(View.GONE);
                    }
                    // The note is shown only when it is non-empty and is hidden otherwise, so
                    // recycled rows do not keep an earlier note.
                    if (!TextUtils.isEmpty(presenceScheduleEvent.note)) {
                        eventHolder.noteView.setText(presenceScheduleEvent.note);
                        eventHolder.noteView.setVisibility(View.VISIBLE);
                    } else {
                        eventHolder.noteView.setVisibility(View.GONE);
                    }
                    // Five layouts. Timed with an end date shows start, end time and end date.
                    // Timed and continuing from a previous day shows the current time as start,
                    // plus the end time. Other timed events show the all-day label, end time and
                    // end date. Untimed all-day events show only the label. The rest show start
                    // and end times.
                    if (presenceScheduleEvent.timed) {
                        if (presenceScheduleEvent.hasEndDate) {
                            eventHolder.startTimeView.setVisibility(View.VISIBLE);
                            eventHolder.endTimeView.setVisibility(View.VISIBLE);
                            eventHolder.allDayView.setVisibility(View.GONE);
                            eventHolder.startTimeView.setText(presenceScheduleEvent.startTime);
                            eventHolder.endTimeView.setText(presenceScheduleEvent.endTime);
                            eventHolder.endDateView.setText(presenceScheduleEvent.endDate);
                            eventHolder.endDateView.setVisibility(View.VISIBLE);
                        } else if (presenceScheduleEvent.continuesFromPrevious) {
                            // TimeComparator also uses CursorUtils.currentTime() for timed events
                            // without an end date, so these rows sort as if they start now.
                            eventHolder.startTimeView.setText(CursorUtils.currentTime());
                            eventHolder.endTimeView.setText(presenceScheduleEvent.endTime);
                            eventHolder.startTimeView.setVisibility(View.VISIBLE);
                            eventHolder.endTimeView.setVisibility(View.VISIBLE);
                            eventHolder.endDateView.setVisibility(View.GONE);
                            eventHolder.allDayView.setVisibility(View.GONE);
                        } else {
                            // Here the start column is hidden and the all-day label appears next
                            // to the end time and end date.
                            eventHolder.startTimeView.setVisibility(View.GONE);
                            eventHolder.allDayView.setVisibility(View.VISIBLE);
                            eventHolder.endTimeView.setText(presenceScheduleEvent.endTime);
                            eventHolder.endDateView.setText(presenceScheduleEvent.endDate);
                            eventHolder.endDateView.setVisibility(View.VISIBLE);
                            eventHolder.endTimeView.setVisibility(View.VISIBLE);
                        }
                    } else if (presenceScheduleEvent.allDay) {
                        // Only the all-day label remains; every time and date view is hidden.
                        eventHolder.allDayView.setVisibility(View.VISIBLE);
                        eventHolder.endDateView.setVisibility(View.GONE);
                        eventHolder.endTimeView.setVisibility(View.GONE);
                        eventHolder.startTimeView.setVisibility(View.GONE);
                    } else {
                        // The plain case is a start and end time on the same day, with no label or
                        // end date.
                        eventHolder.startTimeView.setText(presenceScheduleEvent.startTime);
                        eventHolder.endTimeView.setText(presenceScheduleEvent.endTime);
                        eventHolder.startTimeView.setVisibility(View.VISIBLE);
                        eventHolder.endTimeView.setVisibility(View.VISIBLE);
                        eventHolder.allDayView.setVisibility(View.GONE);
                        eventHolder.endDateView.setVisibility(View.GONE);
                    }
                    // Rows flagged fromExchange show only the exchange icon. The recurrence icon
                    // appears only for recurring events that are not from that source.
                    if (presenceScheduleEvent.fromExchange) {
                        eventHolder.exchangeIcon.setVisibility(View.VISIBLE);
                        eventHolder.recurrenceIcon.setVisibility(View.GONE);
                    } else {
                        eventHolder.exchangeIcon.setVisibility(View.GONE);
                        if (presenceScheduleEvent.recurring) {
                            eventHolder.recurrenceIcon.setVisibility(View.VISIBLE);
                        } else {
                            eventHolder.recurrenceIcon.setVisibility(View.GONE);
                        }
                    }
                    // With editing allowed, the row's groupKey tag is copied to the context_menues
                    // child so that view carries the same key as the row.
                    if (SchedulePresenceFragment.this.canEdit) {
                        eventHolder.itemView.findViewById(R.id.context_menues).setTag(eventHolder.itemView.getTag());
                    }
                    return;
                }
                // Footer rows have nothing to bind.
                FooterHolder footerHolder = (FooterHolder) viewHolder;
            } else {
                // Header rows show the section title that showEvents built for that day.
                HeaderHolder headerHolder = (HeaderHolder) viewHolder;
                headerHolder.titleView.setText(((SectionHeader) this.items.get(position)).title);
            }
        }

        /**
         * Holds the rounded_list_footer view that closes the list; it has no fields.
         */
        public final class FooterHolder extends RecyclerView.ViewHolder {
            public FooterHolder(View view) {
                super(view);
            }
        }

        /**
         * Holds a day section header; its single TextView shows the SectionHeader title.
         */
        public final class HeaderHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;

            public HeaderHolder(View view) {
                super(view);
                this.titleView = (TextView) view.findViewById(R.id.month_name_textview);
            }
        }

        /**
         * Row holder for one PresenceScheduleEvent. It maps a row back to its PresenceEvent
         * through the tags set in onBindViewHolder and findPresenceEvent.
         */
        public final class EventHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            public final TextView allDayView;
            public final TextView endDateView;
            public final TextView endTimeView;
            public final ImageView exchangeIcon;
            public final TextView noteView;
            public final CircleImageView presenceIcon;
            public final ImageView recurrenceIcon;
            public final TextView roleView;
            public final TextView startTimeView;
            public final TextView titleView;
            public final TextView valueView;

            public EventHolder(View view) {
                super(view);
                this.titleView = (TextView) view.findViewById(R.id.activity_name_textview);
                this.valueView = (TextView) view.findViewById(R.id.activity_value_textview);
                this.roleView = (TextView) view.findViewById(R.id.role_value_textview);
                this.noteView = (TextView) view.findViewById(R.id.note_textview);
                this.startTimeView = (TextView) view.findViewById(R.id.start_time_textview);
                this.endTimeView = (TextView) view.findViewById(R.id.end_time_textview);
                this.allDayView = (TextView) view.findViewById(R.id.all_day_textview);
                this.endDateView = (TextView) view.findViewById(R.id.end_date_textview);
                this.presenceIcon = (CircleImageView) view.findViewById(R.id.presence_icon);
                this.recurrenceIcon = (ImageView) view.findViewById(R.id.recurrence_imageview);
                this.exchangeIcon = (ImageView) view.findViewById(R.id.exchange_imageview);
                // Taps and long presses are wired only if canEdit is true when the holder is
                // created, so rows of a read-only schedule do not respond.
                if (SchedulePresenceFragment.this.canEdit) {
                    view.setOnClickListener(this);
                    view.setOnCreateContextMenuListener(this);
                }
            }

            @Override
            public void onClick(View view) {
                // The tag is "<day>:<eventId>:<endDate>"
                String[] split = view.getTag().toString().split(":");
                // With the tag "K::E", split gives ["K", "", "E"], so split[1] is empty and the
                // tap is ignored below.
                String eventId = split[1];
                String ownerID = (String) view.getTag(R.id.SchedulePreseceTag);
                if (TextUtils.isEmpty(eventId)) {
                    return;
                }
                // The value under SchedulePreseceTag is passed as the dateKey argument, which
                // matters only for events that are not INTERNAL.
                PresenceEvent findPresenceEvent = SchedulePresenceFragment.findPresenceEvent(SchedulePresenceFragment.this, eventId, ownerID);
                // Only INTERNAL events open the editor; other types can be seen but not edited by
                // a tap.
                if (findPresenceEvent != null && "INTERNAL".equals(findPresenceEvent.getType().toUpperCase(Locale.getDefault()))) {
                    SchedulePresenceFragment.this.openPresenceEditor(findPresenceEvent);
                }
            }

            /**
             * Builds the long-press menu. Each item carries an Intent holding the PresenceEvent as
             * an extra, which onContextItemSelected reads back. No menu is built when the event
             * cannot be found.
             */
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                String[] split = view.getTag().toString().split(":");
                String eventId = split[1];
                String ownerID = (String) view.getTag(R.id.SchedulePreseceTag);
                PresenceEvent findPresenceEvent = SchedulePresenceFragment.findPresenceEvent(SchedulePresenceFragment.this, eventId, ownerID);
                if (findPresenceEvent == null) {
                    return;
                }
                contextMenu.setHeaderTitle(TextUtils.isEmpty(findPresenceEvent.getTitle()) ? SchedulePresenceFragment.this.getString(R.string.schedule_unnamed_event) : findPresenceEvent.getTitle());
                Intent intent = new Intent();
                intent.putExtra("presenceEvent", findPresenceEvent);
                // Edit (id 102) is offered only for INTERNAL events. Delete is always offered:
                // delete-all (id 100) when a recurrence rule is present, plain delete (id 104)
                // otherwise.
                if (findPresenceEvent.getType().toUpperCase(Locale.getDefault()).equals("INTERNAL")) {
                    contextMenu.add(0, 102, 0, R.string.schedule_item_menu_edit).setIntent(intent);
                }
                if (findPresenceEvent.getRecurrenceRule() != null) {
                    contextMenu.add(0, 100, 1, R.string.schedule_item_menu_delete_all).setIntent(intent);
                } else {
                    contextMenu.add(0, 104, 1, R.string.schedule_item_menu_delete).setIntent(intent);
                }
            }
        }
    }

    /**
     * Orders events by their parsed date keys, earliest first. CursorUtils.parseDate must succeed
     * for every key, because compareTo is called on its result.
     */
    public static final class EventDateComparator implements Comparator<PresenceEvent> {
        @Override
        public int compare(PresenceEvent presenceEvent, PresenceEvent presenceEvent2) {
            return CursorUtils.parseDate(presenceEvent.getDateKey()).compareTo(CursorUtils.parseDate(presenceEvent2.getDateKey()));
        }
    }

    /**
     * Shows the selected month and prefers the on-disk cache. The cache is read only for the
     * user's own schedule (contactId null) and only when forceRefresh is false. Otherwise, or when
     * the cache is old, empty or unreadable while attached, events is reset and
     * fetchEventsFromServer runs with the loading indicator on.
     */
    public void loadEvents(boolean forceRefresh) {
        // -1 means no month chosen yet; currentMonth() and currentYear() fill the fields from the
        // clock.
        if (selectedMonth == -1) {
            selectedMonth = currentMonth();
        }

        if (selectedYear == -1) {
            selectedYear = currentYear();
        }
        // The key source is the 0-based month followed directly by the year with no separator, so
        // month 0 gives "0" and then the year digits. fetchEventsFromServer builds the same key
        // for its success callback.
        String cacheKey = CursorUtils.cacheKey("" + selectedMonth + selectedYear);
        if (!TextUtils.isEmpty(cacheKey) && contactId == null && !forceRefresh) {
            if (events != null) {
                events.clear();
            }

            if (getActivity() != null) {
                String cachedPresenceEvents = AppCache.getInstance(getActivity())
                        .readFile("future_schedules/" + cacheKey);
                if (TextUtils.isEmpty(cachedPresenceEvents)) {
                    events = new ArrayList<>();
                } else {
                    events = PresenceEventParser.parse(cachedPresenceEvents);
                }

                // File.lastModified gives 0 when the file does not exist, so lastFetchDate stays
                // null and the cache counts as old.
                long lastModified = new File(AppCache.getInstance(getActivity()).getDirectory(),
                        "future_schedules/" + cacheKey).lastModified();
                Date lastFetchDate = null;
                if (lastModified > 0L) {
                    Calendar instance = Calendar.getInstance();
                    instance.setTimeInMillis(lastModified);
                    lastFetchDate = instance.getTime();
                }

                // Cached events are used only if they are at most a minute old
                boolean isDifferenceRecent = false;
                if (lastFetchDate !=null){
                    long timeInMillis =  Calendar.getInstance().getTime().getTime();
                    long time = lastFetchDate.getTime();
                    // Counts whole seconds by integer division: a file 60.9 s old gives 60 and is
                    // still recent, while one 61 s old gives 61 and forces a fetch.
                    isDifferenceRecent = !((timeInMillis - time) / 1000 > 60);
                }

                // An empty cached list is never shown from the cache; it leads to a server fetch
                // just as an old one does.
                if (isDifferenceRecent && events != null && !events.isEmpty()) {
                    events.size();
                    events.sort(new SchedulePresenceFragment.EventDateComparator());
                    if (eventsByDay != null) {
                        eventsByDay.clear();
                    }
                    showEvents(events);
                    updateMonthMenuItem(optionsMenu);
                    return;
                }
            }
        }
        // events is emptied before the fetch, so if the fetch fails EventsLoadListener.onFailure
        // finds it empty and shows the empty view.
        events = new ArrayList<>();
        fetchEventsFromServer();
        viewModel.setLoading(true);
        updateMonthMenuItem(optionsMenu);
    }

    /**
     * Rebuilds the list for selectedMonth and selectedYear from eventList, then reports the
     * external sync state. Nothing happens while detached, not even turning off the loading
     * indicator.
     */
    public void showEvents(List<PresenceEvent> eventList) {
        String syncStatus;
        if (getActivity() != null) {
            ArrayList<Object> groupedEvents = new ArrayList<>();

            // The grouper singleton is created here on first use, with a null source and an empty
            // map.
            if (PresenceScheduleGrouper.instance == null) {
                PresenceScheduleGrouper grouper = new PresenceScheduleGrouper();
                grouper.source = null;
                grouper.eventsByDay = new TreeMap<>();
                PresenceScheduleGrouper.instance = grouper;
            }
            // The result is used as a TreeMap keyed by day, so sections appear in key order and
            // each value is the list of rows for that day.
            eventsByDay = PresenceScheduleGrouper.instance
                    .groupEvents((ArrayList) eventList,
                            getActivity(), selectedMonth, selectedYear);
            if (eventsByDay != null && !eventsByDay.isEmpty()) {
                for (Map.Entry entry : (Set<Map.Entry>) eventsByDay.entrySet()) {
                    ArrayList<PresenceScheduleEvent> events = (ArrayList<PresenceScheduleEvent>) entry.getValue();
                    if (events != null && !events.isEmpty()) {
                        if (timeComparator == null) {
                            timeComparator = new SchedulePresenceFragment.TimeComparator();
                        }
                        // Rows within a day are ordered by start time; the comparator is created
                        // once and reused.
                        events.sort(timeComparator);
                        // After sorting, the first row supplies the header: its dayLabel, preceded
                        // by the upper-cased "today" string and " - " when that row is marked
                        // today.
                        PresenceScheduleEvent sectionEvent = (PresenceScheduleEvent) events.get(0);
                        String section = (sectionEvent.today ?
                                getString(R.string.today).toUpperCase(Locale.getDefault()) + " - " :
                                "") + sectionEvent.dayLabel;
                        SectionHeader sectionHeader = new SectionHeader();
                        sectionHeader.title = section;
                        groupedEvents.add(sectionHeader);
                        for (Object object : events) {
                            PresenceScheduleEvent event = (PresenceScheduleEvent) object;
                            // The row key joins day key, event id and end date with colons; day
                            // "K", id "42" and end date "E" give "K:42:E", which EventHolder
                            // splits to recover "42".
                            event.groupKey = entry.getKey() + ":" + event.eventId + ":" + event.endDate;
                            groupedEvents.add(event);
                        }
                    }
                }
                viewModel.setLoading(false);
                if (getView() != null) {
                    getView().findViewById(R.id.empty).setVisibility(View.INVISIBLE);
                }
            } else {
                viewModel.setLoading(false);
                if (getView() != null) {
                    getView().findViewById(R.id.empty).setVisibility(View.VISIBLE);
                }
            }
            // The footer is added only when at least one section exists, so an empty month has no
            // rows and shows only the empty view.
            if (!groupedEvents.isEmpty()) {
                groupedEvents.add(new FooterMarker());
            }

            // A new adapter is installed on every call instead of updating the old one.
            EventsAdapter eventsAdapter = new EventsAdapter(groupedEvents);
            recyclerView.setAdapter(eventsAdapter);
            // Both values are read from the FuturePresenceManager singleton, not from eventList.
            String exchangeSyncStatus = FuturePresenceManager.getInstance()
                    .exchangeSyncStatus;
            syncStatus = FuturePresenceManager.getInstance()
                    .exchangeSyncCachedUntil;

            // An empty status leaves any current alert in place. A failed sync shows the generic
            // failure warning, and an early return skips the rest. Cached-only names the date the
            // cache runs until. Any other status dismisses the alert posted under this class name.
            if (!TextUtils.isEmpty(exchangeSyncStatus)) {
                if (FuturePresenceManager.EXCHANGE_SYNC_STATUSES.ExchangeSyncFailed.equalsName(exchangeSyncStatus)) {
                    showErrorOnce(getString(R.string.external_events_sync_failed_error));
                    return;
                } else if (FuturePresenceManager.EXCHANGE_SYNC_STATUSES.ExchangeSyncCachedEventsOnly.equalsName(exchangeSyncStatus)) {
                    String DateCachedTill = null;
                    if (!TextUtils.isEmpty(syncStatus)) {
                        Date parseDate = CursorUtils.parseDate(syncStatus);
                        if (parseDate != null) {
                            Calendar instance = Calendar.getInstance();
                            instance.setTime(parseDate);
                            int year = instance.get(Calendar.YEAR);
                            int day = instance.get(Calendar.DAY_OF_MONTH);
                            // Calendar months are 0-based, hence the +1. The text is built as
                            // year, month and day joined by hyphens, and
                            // StringFormatter.withIndex(value, "0") is used for month or day
                            // values below 10.
                            int month = instance.get(Calendar.MONTH) + 1;

                            String yearMonth = year + "-";
                            if (month < 10) {
                                yearMonth = yearMonth + StringFormatter.withIndex(month, "0");
                            } else {
                                yearMonth = yearMonth + month;
                            }

                            String yearMonthDay = yearMonth + "-";
                            if (day < 10) {
                                yearMonthDay = yearMonthDay + StringFormatter.withIndex(day, "0");
                            } else {
                                yearMonthDay = yearMonthDay + day;
                            }

                            DateCachedTill = yearMonthDay;
                        }
                    }
                    // Falls back to the generic failure text when the cached-until value is
                    // missing or cannot be parsed.
                    if (!TextUtils.isEmpty(DateCachedTill)) {
                        showErrorOnce(getString(R.string.external_events_sync_cached_only_error) + " " + DateCachedTill);
                    } else {
                        showErrorOnce(getString(R.string.external_events_sync_failed_error));
                    }
                } else {
                    EvrizoAlertsManager.getInstance().dismiss(SchedulePresenceFragment.class.getName());
                }
            }
        }
    }

    /**
     * Row marker carrying a day section title for EventsAdapter view type 0.
     */
    public static final class SectionHeader {
        public String title;

    }

    /**
     * Marker with no fields for the single closing footer row, view type 2.
     */
    public static final class FooterMarker {
    }

    /**
     * Enables the jump-to-current-month item only when no fetch is running and the selected month
     * differs from today's; in every other case the item is disabled and its icon dimmed to alpha
     * 128 of 255. Only item 0 is changed, and only when it is menu_current_month. A null or empty
     * menu is ignored.
     */
    public void updateMonthMenuItem(Menu menu) {
        if (menu != null && menu.size() > 0) {
            if (loaded) {
                Calendar instance = Calendar.getInstance();
                int month = instance.get(Calendar.MONTH);
                int year = instance.get(Calendar.YEAR);
                // If today is in month 4 and selectedMonth is 5 of the same year, the item is
                // enabled; with selectedMonth 4 it is disabled, because the user is already on the
                // current month.
                if (selectedMonth != month || selectedYear != year) {
                    if (menu.getItem(0).getItemId() == R.id.menu_current_month) {
                        menu.getItem(0).setEnabled(true);
                        menu.getItem(0).getIcon().setAlpha(255);
                        return;
                    }
                    return;
                } else if (menu.getItem(0).getItemId() == R.id.menu_current_month) {
                    menu.getItem(0).setEnabled(false);
                    menu.getItem(0).getIcon().setAlpha(128);
                    return;
                } else {
                    return;
                }
            } else if (menu.getItem(0).getItemId() == R.id.menu_current_month) {
                menu.getItem(0).setEnabled(false);
                menu.getItem(0).getIcon().setAlpha(128);
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Enables or dims both arrows around a fetch but leaves an arrow alone at its limit: the left
     * arrow at monthOffset 0 and the right arrow at 12. At offset 0 the left arrow therefore stays
     * disabled when a finished fetch re-enables navigation.
     */
    public void setArrowsEnabled(boolean enabled) {
        if (monthOffset > 0) {
            monthsSelector.findViewById(R.id.left_arrow_image).setEnabled(enabled);
            if (enabled) {
                monthsSelector.findViewById(R.id.left_arrow_image).setAlpha(1.0f);
            } else {
                monthsSelector.findViewById(R.id.left_arrow_image).setAlpha(0.5f);
            }
        }
        if (monthOffset < 12) {
            monthsSelector.findViewById(R.id.right_arrow_image).setEnabled(enabled);
            if (enabled) {
                monthsSelector.findViewById(R.id.right_arrow_image).setAlpha(1.0f);
            } else {
                monthsSelector.findViewById(R.id.right_arrow_image).setAlpha(0.5f);
            }
        }
    }

    /**
     * Opens PresenceScheduleFragment for an existing event and passes the event and the three
     * write rights; with null the dialog gets no arguments at all. The dialog is kept in
     * presenceDialog and shown with the same "add" tag that a new event uses.
     */
    public void openPresenceEditor(PresenceEvent presenceEvent) {
        presenceDialog = new PresenceScheduleFragment();
        if (presenceEvent != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("presenceEvent", presenceEvent);
            bundle.putBoolean("activityRights", activityWrite);
            bundle.putBoolean("roleRights", roleWrite);
            bundle.putBoolean("noteRights", noteWrite);
            presenceDialog.setArguments(bundle);
        }
        presenceDialog.show(requireActivity().getSupportFragmentManager(), "add");
    }

    /**
     * A swipe always skips the cache; the DelayedAction is posted 2000 ms later whether or not the
     * fetch has finished.
     */
    @Override
    public void onRefresh() {
        loadEvents(true);
        EvrizoApplication.Companion.runOnMainThreadDelayed(new DelayedAction(this, 3), 2000);
    }

    /**
     * Handles the ids set in onCreateContextMenu: 102 opens the editor, and 100 and 104 both ask
     * for a delete confirmation. The event comes from the item's Intent extra; other ids go to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        PresenceEvent presenceEvent = (PresenceEvent) menuItem.getIntent().getParcelableExtra("presenceEvent");
        int itemId = menuItem.getItemId();
        if (itemId != 100 && itemId != 104) {
            if (itemId != 102) {
                return super.onContextItemSelected(menuItem);
            }
            openPresenceEditor(presenceEvent);
            return true;
        } else if (presenceEvent != null) {
            // The question is the confirmation text followed by the quoted title, such as the text
            // plus ' "Gym"?'; untitled events end with just "?".
            String string = getString(R.string.schedule_presence_delete_confirmation);
            if (!TextUtils.isEmpty(presenceEvent.getTitle())) {
                string = string + " \"" + presenceEvent.getTitle() + "\"?";
            } else {
                string = string + "?";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setMessage(string);
            // Deleting is left to EventDeleteConfirmListener, which receives this fragment and the
            // event; cancelling goes to DeleteCancelListener.
            builder.setPositiveButton(R.string.delete_ok_button, new EventDeleteConfirmListener(this, presenceEvent));
            builder.setOnCancelListener(new DeleteCancelListener());
            builder.create().show();
        }
        // A delete id whose Intent carried no event is still consumed, and no dialog appears.
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.schedule_presence_menu, menu);
        // Kept so loadEvents and onCreateView can update the current-month item outside the menu
        // callbacks.
        optionsMenu = menu;
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Reads the navigation arguments, then sets up the activity-scoped view model, the list, the
     * month selector and swipe refresh. contactEntryId, futurePresenceRights, activityRights,
     * roleRights and noteRights are required and are checked in that order; displayName is
     * optional and defaults to a single space.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.schedule_presence, viewGroup, false);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // Gives the Bundle a class loader that can unmarshal the PresenceAccessRight values
            // read below.
            arguments.setClassLoader(SchedulePresenceArgs.class.getClassLoader());
            SchedulePresenceArgs fromBundle;
            if (arguments.containsKey("contactEntryId")) {
                String contactEntryId = arguments.getString("contactEntryId");
                String displayName = arguments.containsKey("displayName") ? arguments.getString("displayName") : " ";
                if (arguments.containsKey("futurePresenceRights")) {
                    // Before each of the four rights is read, PresenceAccessRight must be
                    // Parcelable or Serializable; if not, ClassCheck.fail is called. A missing key
                    // is reported through ArgumentChecker.fail.
                    if (!Parcelable.class.isAssignableFrom(ContactsManager.PresenceAccessRight.class)
                            && !Serializable.class.isAssignableFrom(ContactsManager.PresenceAccessRight.class)) {
                        ClassCheck.fail(ContactsManager.PresenceAccessRight.class.getName()
                                .concat(" must implement Parcelable or Serializable or must be an Enum."));
                        fromBundle = null;
                    } else {
                        ContactsManager.PresenceAccessRight futurePresenceRights = (ContactsManager.PresenceAccessRight) arguments.get("futurePresenceRights");
                        if (!arguments.containsKey("activityRights")) {
                            ArgumentChecker.fail("Required argument \"activityRights\" is missing and does not have an android:defaultValue");
                            fromBundle = null;
                        } else if (!Parcelable.class.isAssignableFrom(ContactsManager.PresenceAccessRight.class)
                                && !Serializable.class.isAssignableFrom(ContactsManager.PresenceAccessRight.class)) {
                            ClassCheck.fail(ContactsManager.PresenceAccessRight.class.getName()
                                    .concat(" must implement Parcelable or Serializable or must be an Enum."));
                            fromBundle = null;
                        } else {
                            ContactsManager.PresenceAccessRight activityRights = (ContactsManager.PresenceAccessRight) arguments.get("activityRights");
                            if (!arguments.containsKey("roleRights")) {
                                ArgumentChecker.fail("Required argument \"roleRights\" is missing and does not have an android:defaultValue");
                                fromBundle = null;
                            } else if (!Parcelable.class.isAssignableFrom(ContactsManager.PresenceAccessRight.class)
                                    && !Serializable.class.isAssignableFrom(ContactsManager.PresenceAccessRight.class)) {
                                ClassCheck.fail(ContactsManager.PresenceAccessRight.class.getName()
                                        .concat(" must implement Parcelable or Serializable or must be an Enum."));
                                fromBundle = null;
                            } else {
                                ContactsManager.PresenceAccessRight roleRights = (ContactsManager.PresenceAccessRight) arguments.get("roleRights");
                                if (!arguments.containsKey("noteRights")) {
                                    ArgumentChecker.fail("Required argument \"noteRights\" is missing and does not have an android:defaultValue");
                                    fromBundle = null;
                                } else if (!Parcelable.class.isAssignableFrom(ContactsManager.PresenceAccessRight.class)
                                        && !Serializable.class.isAssignableFrom(ContactsManager.PresenceAccessRight.class)) {
                                    ClassCheck.fail(ContactsManager.PresenceAccessRight.class.getName()
                                            .concat(" must implement Parcelable or Serializable or must be an Enum."));
                                    fromBundle = null;
                                } else {
                                    ContactsManager.PresenceAccessRight noteRights = (ContactsManager.PresenceAccessRight) arguments.get("noteRights");
                                    fromBundle = new SchedulePresenceArgs(contactEntryId, futurePresenceRights, activityRights, roleRights, noteRights, displayName);
                                }
                            }
                        }
                    }
                } else {
                    ArgumentChecker.fail("Required argument \"futurePresenceRights\" is missing and does not have an android:defaultValue");
                    fromBundle = null;
                }
            } else {
                ArgumentChecker.fail("Required argument \"contactEntryId\" is missing and does not have an android:defaultValue");
                fromBundle = null;
            }
            contactId = fromBundle.contactEntryId;
            // Viewing another contact's schedule turns editing off and changes the empty-state
            // header text. A non-null futurePresenceRights then decides canEdit, so WRITE turns
            // editing back on.
            if (contactId != null) {
                canEdit = false;
                ((TextView) inflate.findViewById(R.id.HeaderText)).setText(getString(R.string.nothing_scheduled_for_this_month));
            }
            // Each right becomes true only for WRITE, and a null right keeps the constructor
            // default of true.
            if (fromBundle.futurePresenceRights != null) {
                canEdit = fromBundle.futurePresenceRights == ContactsManager.PresenceAccessRight.WRITE;
            }
            if (fromBundle.activityRights != null) {
                activityWrite = fromBundle.activityRights == ContactsManager.PresenceAccessRight.WRITE;
            }
            if (fromBundle.roleRights != null) {
                roleWrite = fromBundle.roleRights == ContactsManager.PresenceAccessRight.WRITE;
            }
            if (fromBundle.noteRights != null) {
                noteWrite = fromBundle.noteRights == ContactsManager.PresenceAccessRight.WRITE;
            }
        }
        FragmentActivity activity = requireActivity();
        ViewModelStore viewModelStore = activity.getViewModelStore();
        ViewModelProvider.Factory defaultViewModelProviderFactory = activity.getDefaultViewModelProviderFactory();
        CreationExtras defaultViewModelCreationExtras = activity.getDefaultViewModelCreationExtras();
        // The view model is taken from the activity's store, so it is shared with other fragments
        // of that activity and outlives this view.
        viewModel = new ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
                .get(DiversionViewModel.class);
        // The menu can already exist when the view is recreated, so the current-month item is
        // brought up to date here.
        if (optionsMenu != null) {
            updateMonthMenuItem(optionsMenu);
        }
        recyclerView = (RecyclerView) inflate.findViewById(R.id.presence_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        monthsSelector = inflate.findViewById(R.id.months_selector);
        // currentMonth() and currentYear() read the clock only while the fields are -1, so a
        // recreated view keeps the month selected before. The title uses that month's name in the
        // default locale, indexed 0-11.
        int currentMonth = currentMonth();
        int year = currentYear();
        selectedMonth = currentMonth;
        selectedYear = year;
        String monthTitle = DateFormatSymbols.getInstance().getMonths()[currentMonth] + " " + year;
        ((TextView) monthsSelector.findViewById(R.id.month_name_textview)).setText(monthTitle);
        // At offset 0 the left arrow starts disabled, because months before the current one cannot
        // be reached.
        if (monthOffset == 0) {
            monthsSelector.findViewById(R.id.left_arrow_image).setEnabled(false);
            monthsSelector.findViewById(R.id.left_arrow_image).setAlpha(0.5f);
        }
        monthsSelector.findViewById(R.id.left_arrow_image).setOnClickListener(previousMonthListener);
        monthsSelector.findViewById(R.id.right_arrow_image).setOnClickListener(nextMonthListener);
        swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setSize(1);
        return inflate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The add dialog gets the selected month and year and the three write rights, but no
        // event.
        if (menuItem.getItemId() == R.id.menu_add_scheduled_presence) {
            presenceDialog = new PresenceScheduleFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("selectedMonth", selectedMonth);
            bundle.putInt("selectedYear", selectedYear);
            bundle.putBoolean("activityRights", activityWrite);
            bundle.putBoolean("roleRights", roleWrite);
            bundle.putBoolean("noteRights", noteWrite);
            presenceDialog.setArguments(bundle);
            presenceDialog.show(requireActivity().getSupportFragmentManager(), "add");
            return true;
        } else if (menuItem.getItemId() != R.id.menu_current_month) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            Calendar instance = Calendar.getInstance();
            int month = instance.get(Calendar.MONTH);
            int year = instance.get(Calendar.YEAR);
            // Already on the current month, so the tap is consumed without reloading.
            if (selectedMonth == month && selectedYear == year) {
                return true;
            }
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // monthOffset is reset only after setMonth, so a fetch started inside it dims the
            // arrows using the old offset; the explicit settings below then set both arrows for
            // offset 0.
            setMonth(currentMonth, currentYear);
            monthOffset = 0;
            monthsSelector.findViewById(R.id.left_arrow_image).setEnabled(false);
            monthsSelector.findViewById(R.id.left_arrow_image).setAlpha(0.5f);
            monthsSelector.findViewById(R.id.right_arrow_image).setEnabled(true);
            monthsSelector.findViewById(R.id.right_arrow_image).setAlpha(1.0f);
            return true;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        optionsMenu = menu;
        updateMonthMenuItem(menu);
        // The second menu item is disabled and dimmed when there is no connection or no edit
        // right, and is enabled again otherwise; the menu must have at least two items.
        if (!CursorUtils.isConnected(getActivity()) || !canEdit) {
            menu.getItem(1).setEnabled(false);
            menu.getItem(1).getIcon().setAlpha(128);
            return;
        }
        menu.getItem(1).setEnabled(true);
        menu.getItem(1).getIcon().setAlpha(255);
    }

    @Override
    public void onResume() {
        super.onResume();
        EvrizoApplication.Companion.runOnMainThread(new DelayedRefreshTask(this, 4));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing on stop and clearing alertShown lets showErrorOnce post the warning again
        // when the user comes back.
        if (alertShown) {
            EvrizoAlertsManager.getInstance().dismiss(SchedulePresenceFragment.class.getName());
            alertShown = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ToolbarBinder.bind(this, (MaterialToolbar) view.findViewById(R.id.toolbar));
        FragmentManager supportFragmentManager = requireActivity().getSupportFragmentManager();
        // The listeners are registered on the same activity fragment manager the dialogs are shown
        // on and are tied to the view lifecycle. The add and edit keys share
        // FragmentResultListenerAdd and differ by the codes 7 and 14.
        supportFragmentManager.setFragmentResultListener("add_new_event_req_key", getViewLifecycleOwner(), new FragmentResultListenerAdd(this, 7));
        supportFragmentManager.setFragmentResultListener("edit_event_req_key", getViewLifecycleOwner(), new FragmentResultListenerAdd(this, 14));
        supportFragmentManager.setFragmentResultListener("delete_presence_event_req_key", getViewLifecycleOwner(), new FragmentResultListenerDelete(this, 6));
    }

    /**
     * Shows at most one warning alert, keyed by this class's name, until onStop dismisses it;
     * later messages are dropped while it is shown, even when they differ.
     */
    public void showErrorOnce(String message) {
        if (!alertShown) {
            EvrizoAlertsManager manager = EvrizoAlertsManager.getInstance();
            String name = SchedulePresenceFragment.class.getName();
            manager.showAlert(new EvrizoAlertsManager.Alert(EvrizoAlertsManager.ALERT_TYPE.TYPE_WARNING, message, name, 0, true, null, -1));
            alertShown = true;
        }
    }

    public final View.OnClickListener previousMonthListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            SchedulePresenceFragment schedulePresenceFragment = SchedulePresenceFragment.this;
            // The post-decrement yields the old offset: from 1 it becomes 0 and the left arrow is
            // disabled, and from 3 it becomes 2 and the arrow stays enabled.
            int previousOffset = schedulePresenceFragment.monthOffset--;
            if (previousOffset > 0) {
                if (SchedulePresenceFragment.this.monthOffset <= 0) {
                    SchedulePresenceFragment.this.monthsSelector.findViewById(R.id.left_arrow_image).setEnabled(false);
                    SchedulePresenceFragment.this.monthsSelector.findViewById(R.id.left_arrow_image).setAlpha(0.5f);
                } else {
                    SchedulePresenceFragment.this.monthsSelector.findViewById(R.id.left_arrow_image).setEnabled(true);
                    SchedulePresenceFragment.this.monthsSelector.findViewById(R.id.left_arrow_image).setAlpha(1.0f);
                }
            }
            // A step back always leaves room to go forward, so the right arrow is enabled again
            // whenever the new offset is below 12.
            if (SchedulePresenceFragment.this.monthOffset < 12) {
                SchedulePresenceFragment.this.monthsSelector.findViewById(R.id.right_arrow_image).setEnabled(true);
                SchedulePresenceFragment.this.monthsSelector.findViewById(R.id.right_arrow_image).setAlpha(1.0f);
            }
            // Month 0 wraps to 11 of the previous year.
            selectedMonth--;
            if (selectedMonth < 0) {
                selectedMonth = 11;
                selectedYear--;
            }
            SchedulePresenceFragment.this.setMonth(selectedMonth, selectedYear);
        }
    };

    public final View.OnClickListener nextMonthListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            SchedulePresenceFragment schedulePresenceFragment = SchedulePresenceFragment.this;
            // The post-increment yields the old offset: from 11 it becomes 12 and the right arrow
            // is disabled, and lower values keep it enabled.
            int previousOffset = schedulePresenceFragment.monthOffset++;
            if (previousOffset < 12) {
                if (SchedulePresenceFragment.this.monthOffset >= 12) {
                    monthsSelector.findViewById(R.id.right_arrow_image).setEnabled(false);
                    SchedulePresenceFragment.this.monthsSelector.findViewById(R.id.right_arrow_image).setAlpha(0.5f);
                } else {
                    SchedulePresenceFragment.this.monthsSelector.findViewById(R.id.right_arrow_image).setEnabled(true);
                    SchedulePresenceFragment.this.monthsSelector.findViewById(R.id.right_arrow_image).setAlpha(1.0f);
                }
            }
            // After any step forward the offset is above 0, so the left arrow is enabled again.
            if (SchedulePresenceFragment.this.monthOffset > 0) {
                monthsSelector.findViewById(R.id.left_arrow_image).setEnabled(true);
                SchedulePresenceFragment.this.monthsSelector.findViewById(R.id.left_arrow_image).setAlpha(1.0f);
            }
            // Month 11 wraps to 0 of the next year.
            selectedMonth++;
            if (selectedMonth > 11) {
                selectedYear++;
                selectedMonth = 0;
            }
            SchedulePresenceFragment.this.setMonth(selectedMonth, selectedYear);
        }
    };

    /**
     * Stores the month, updates the selector title and loads with forceRefresh false, so a recent
     * cache may be shown instead of a fetch. monthOffset is not changed here; callers keep it in
     * step.
     */
    public void setMonth(int month, int year) {
        selectedMonth = month;
        selectedYear = year;
        ((TextView) monthsSelector.findViewById(R.id.month_name_textview)).setText((DateFormatSymbols.getInstance().getMonths()[month] + " " + year));
        loadEvents(false);
    }

    /**
     * Does nothing while detached or when given null; otherwise the whole future_schedules
     * directory, not only the event's month, is passed to AppCache.clear.
     */
    public void clearScheduleCache(PresenceEvent presenceEvent) {
        if (getActivity() == null) {
            return;
        }
        if (presenceEvent != null) {
            AppCache.clear(new File(AppCache.getInstance(getActivity()).getDirectory(), "future_schedules"));
        }
    }

    /**
     * start is passed as the second argument of buildEventsUri. The event
     * is removed locally and the list redrawn before the server answers. DeleteEventListener
     * fetches the month again on success.
     */
    public void removeEvent(String eventId, String start) {
        viewModel.setLoading(true);
        for (int i = 0; i < events.size(); i++) {
            events.removeIf(new ContainsEventPredicate(this, eventId));
        }
        if (eventsByDay != null) {
            eventsByDay.clear();
        }
        // Redraws at once from the reduced list, so the row disappears before the server confirms.
        showEvents(events);
        // The own schedule passes null as the first buildEventsUri argument, and another contact's
        // schedule passes contactId; a request is sent only when a URI comes back.
        if (contactId == null) {
            FuturePresenceManager instance = FuturePresenceManager.getInstance();
            DeleteEventListener deleteEventListener = new DeleteEventListener();
            Uri buildEventsUri = FuturePresenceManager.buildEventsUri(null, start, null, eventId, false);
            if (buildEventsUri != null) {
                // The DELETE goes through the app's Volley queue, and ScheduleSuccessWrapper and
                // ScheduleErrorCallback pass the outcome on to DeleteEventListener.
                EvrizoApplication.Companion.getInstance().getVolleyManager().getEngineManager().add(new ApiRequest(Request.Method.DELETE, buildEventsUri.toString(), new ScheduleSuccessWrapper(deleteEventListener), new ScheduleErrorCallback(deleteEventListener)));
                return;
            }
            return;
        }
        FuturePresenceManager instance2 = FuturePresenceManager.getInstance();
        String str3 = contactId;
        DeleteEventListener deleteEventListener2 = new DeleteEventListener();
        Uri buildEventsUri2 = FuturePresenceManager.buildEventsUri(str3, start, null, eventId, false);
        if (buildEventsUri2 != null) {
            EvrizoApplication.Companion.getInstance().getVolleyManager().getEngineManager().add(new ApiRequest(Request.Method.DELETE, buildEventsUri2.toString(), new ScheduleSuccessWrapper(deleteEventListener2), new ScheduleErrorCallback(deleteEventListener2)));
        }
    }

    /**
     * Requests the selected month and locks month navigation (arrows dimmed, loaded false) until
     * an EventsLoadListener callback unlocks it. The own schedule is a GET through the Volley
     * queue from the month start, or from now once the month has begun, to lastDayOfMonth. Another
     * contact's schedule goes through FuturePresenceManager.fetchEvents over the full month.
     */
    public void fetchEventsFromServer() {
        // Same key construction as in loadEvents; it is passed only to the own-schedule success
        // callback.
        String monthKey = "" + selectedMonth + selectedYear;
        String cacheKey = CursorUtils.cacheKey(monthKey);
        setArrowsEnabled(false);
        loaded = false;
        if (contactId == null) {
            FuturePresenceManager instance = FuturePresenceManager.getInstance();
            String firstDayOfMonth = firstDayOfMonth(selectedMonth, selectedYear);
            String lastDayOfMonth = lastDayOfMonth(selectedMonth, selectedYear);
            SchedulePresenceFragment.EventsLoadListener eventsLoadListener = new SchedulePresenceFragment.EventsLoadListener();
            getActivity();
            Date firstDate = CursorUtils.parseDate(firstDayOfMonth);
            Calendar instance2 = Calendar.getInstance();
            // Days of the month that have already passed are not requested
            if (firstDate.before(instance2.getTime())) {
                // For the current month the start becomes the present moment, while a future month
                // keeps midnight on its first day.
                firstDayOfMonth = CursorUtils.formatDate(instance2.getTime());
            }
            Uri buildEventsUri = FuturePresenceManager.buildEventsUri(null, firstDayOfMonth, lastDayOfMonth, null, true);
            if (buildEventsUri != null) {
                EvrizoApplication.Companion.getInstance().getVolleyManager().getEngineManager().add(new ApiRequest(Request.Method.GET, buildEventsUri.toString(), new ScheduleSuccessCallback(cacheKey, eventsLoadListener), new ScheduleErrorCallback(eventsLoadListener)));
                return;
            }
            return;
        }
        FuturePresenceManager instance3 = FuturePresenceManager.getInstance();
        String str2 = contactId;
        String firstDayOfMonth2 = firstDayOfMonth(selectedMonth, selectedYear);
        String lastDayOfMonth2 = lastDayOfMonth(selectedMonth, selectedYear);
        EventsLoadListener eventsLoadListener2 = new SchedulePresenceFragment.EventsLoadListener();
        getActivity();
        // Here the range is the whole month with no clipping to the present and no cache key.
        FuturePresenceManager.fetchEvents(str2, firstDayOfMonth2, lastDayOfMonth2, eventsLoadListener2);
    }

    /**
     * Fills selectedMonth (0-11) from the clock only on first use; after that it returns the
     * selection, which is not necessarily today's month.
     */
    public int currentMonth() {
        if (selectedMonth == -1) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date(System.currentTimeMillis()));
            selectedMonth = instance.get(Calendar.MONTH);
        }
        return selectedMonth;
    }

    /**
     * Fills selectedYear from the clock only on first use; after that it returns the selected
     * year.
     */
    public int currentYear() {
        if (selectedYear == -1) {
            Calendar instance = Calendar.getInstance();
            instance.setTime(new Date(System.currentTimeMillis()));
            selectedYear = instance.get(Calendar.YEAR);
        }
        return selectedYear;
    }

    /**
     * Set in onCreateView; showEvents replaces its adapter on every redraw.
     */
    public RecyclerView recyclerView;

    /**
     * Orders a day's rows by their start time text. The pattern follows the device's 24-hour
     * setting, either "kk:mm" (hours 1-24) or "h:mm aa", and must match how startTime strings are
     * formatted; because the comparator is kept in a field, a later change of that setting is not
     * picked up.
     */
    public static final class TimeComparator implements Comparator<PresenceScheduleEvent> {
        public final SimpleDateFormat timeFormat;

        public TimeComparator() {
            if (DateFormat.is24HourFormat(EvrizoApplication.Companion.getInstance())) {
                timeFormat = new SimpleDateFormat("kk:mm", Locale.getDefault());
            } else {
                this.timeFormat = new SimpleDateFormat("h:mm aa", Locale.getDefault());
            }
        }

        @Override
        public int compare(PresenceScheduleEvent presenceScheduleEvent, PresenceScheduleEvent presenceScheduleEvent2) {
            Date date = null;
            Date date2 = null;
            // Timed events without an end date are compared using the current time, as the
            // continuing rows show it; all others use their startTime.
            String startTime = presenceScheduleEvent.timed ? presenceScheduleEvent.hasEndDate ? presenceScheduleEvent.startTime : CursorUtils.currentTime() : presenceScheduleEvent.startTime;
            String startTime2 = presenceScheduleEvent2.timed ? presenceScheduleEvent2.hasEndDate ? presenceScheduleEvent2.startTime : CursorUtils.currentTime() : presenceScheduleEvent2.startTime;
            try {
                date = timeFormat.parse(startTime);
            } catch (ParseException ignored) {
            }
            try {
                date2 = timeFormat.parse(startTime2);
            } catch (ParseException ignored) {
            }
            // A start that fails to parse makes the pair compare equal instead of throwing.
            return (date == null || date2 == null) ? 0 : date.compareTo(date2);
        }
    }
}
