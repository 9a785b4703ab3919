/*
 * Builds the screen for scheduling a presence change: an optional name, an activity, a role, a
 * note, start and end date-times with a time zone, and an optional daily, weekly, monthly or
 * yearly recurrence with an end date. onCreateView reads the arguments as either a month to
 * schedule in (selectedMonth and selectedYear) or an existing PresenceEvent to edit, and fills the
 * shared startCalendar, endCalendar and recurrenceEndCalendar from them. It then wires the date
 * and time pickers, whose callbacks write those calendars and rerun validateStartAndEnd and
 * validateRecurrence, which may correct the values and show errors. saveEvent runs the validation
 * again, copies dropdown positions, toggled weekdays and calendars into a new PresenceEvent, and
 * posts it as a fragment result before dismissing. Activity and role dropdown positions index
 * lists whose entry 0 is a do-not-change placeholder.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.alerts.DstnySnackbar;
import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.presence.Recurrence;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.ExpandingTextView;
import com.evrizo.mobile.android.ui.components.DstnyDropdown;
import com.evrizo.mobile.android.ui.components.DstnyGroupedDropdown;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The instance is retained across configuration changes (see onCreate), so every field below
 * outlives the views it points to; the view fields are assigned again on each onCreateView.
 */
public class PresenceScheduleFragment extends BaseFragment2 {

    /**
     * A label and an index for PickerOptionAdapter; key is the text shown in the row.
     */
    public static final class PickerOption {

        public final String key;
        public final int index;

        public PickerOption(String key, int index) {
            this.key = key;
            this.index = index;
        }
    }

    public MaterialToolbar toolbar;
    public EditText activityNameInput;

    public EditText startDateInput;
    public EditText startTimeInput;
    /**
     * Start date-time, read and written through the default time zone's fields; pickers, the
     * default rounding in onCreateView and the edit path all change it in place, and saveEvent
     * formats it with timeZoneId.
     */
    public Calendar startCalendar = Calendar.getInstance();

    public EditText endDateInput;
    public EditText endTimeInput;
    /**
     * The same object as the local endCal in onCreateView, so writes through either name land
     * here; validateStartAndEnd moves it forward whenever it is not after startCalendar.
     */
    public final Calendar endCalendar = Calendar.getInstance();
    
    public AutoCompleteTextView recurrenceEndInput;
    /**
     * Last day of a recurrence; saveEvent reads it only when the recurrence-end dropdown is at
     * position 1, and validateRecurrence pulls it up to endCalendar when it falls earlier.
     */
    public final Calendar recurrenceEndCalendar = Calendar.getInstance();

    /**
     * onCreateView resets this to false and sets it to true only when the arguments carry a
     * presenceEvent instead of a selectedMonth; when true, the delete item is shown, the form is
     * filled from presenceEvent, and saveEvent keeps the event's id and posts under
     * edit_event_req_key.
     */
    public boolean isNewEvent = true;

    /**
     * Because the instance is retained, onCreateView runs again after rotation on the same
     * calendars; this flag keeps the round-up and the one-hour default from being applied a second
     * time over the user's choices.
     */
    private boolean defaultTimesApplied = false;

    /**
     * The event passed in for editing; read to fill the form, to carry its id into the saved event
     * and to name it in the delete prompt.
     */
    public PresenceEvent presenceEvent = null;

    /**
     * True when the edited event has a recurrence; onResume then shows a persistent notice that
     * edits reach all occurrences.
     */
    public boolean isRecurringEvent = false;

    /**
     * Kept so that a later resume does not stack a second notice and so onDestroyView can dismiss
     * it.
     */
    public Snackbar snackbar = null;

    /**
     * Read from the arguments with a default of true; a false value disables the matching input at
     * the end of onCreateView and keeps setWarningColors from recoloring that input.
     */
    public boolean activityRightsEnabled = true;
    public boolean roleRightsEnabled = true;
    public boolean noteRightsEnabled = true;

    public ExpandingTextView startTimeError;
    public ExpandingTextView endTimeError;
    public ExpandingTextView activityRoleError;
    public ExpandingTextView recurrenceError;
    public View recurrenceLayout;

    public DstnyGroupedDropdown noteDropdown;
    public DstnyDropdown activityDropdown;
    public DstnyDropdown roleDropdown;
    public DstnyDropdown recurrenceDropdown;
    public DstnyDropdown recurrenceEndDropdown;
    public AutoCompleteTextView activityInput;
    public AutoCompleteTextView roleInput;
    public AutoCompleteTextView recurrenceInput;
    public AutoCompleteTextView timeZoneInput;
    public TextInputLayout recurrenceEndDateLayout;
    public TextView recurrenceEndButton;
    /**
     * Activities from UserConfigManager with the NO_ACTIVITY_SET placeholder inserted at index 0,
     * so an activityDropdown position indexes this list directly.
     */
    public ArrayList<ActivityItem> activities;
    /**
     * Roles from UserConfigManager with the NO_ROLE_SET placeholder at index 0, so a roleDropdown
     * position indexes this list directly.
     */
    public ArrayList<RoleItem> roles;
    /**
     * Seven ToggleButtons, Monday at child 0 through Sunday at child 6, each tagged with its day
     * bit; checkWeekday, saveEvent and validateRecurrence all depend on this order.
     */
    public GridLayout weekGroup;
    public View weekSectionFrame;
    /**
     * Created on the first pre-draw of weekGroup; runs the group's height from 0 to its measured
     * height, started when weekly is chosen and reversed when the recurrence is cleared.
     */
    public ValueAnimator weekAnimator;
    public ArrayList<PickerOption> pickerOptions = null;
    public TimeZonePicker timeZonePicker;
    /**
     * Display data for the zone resolved in onCreateView; timeZoneId is the id used to parse
     * stored times and written into saved events.
     */
    public ZoneInfo timeZone;
    public String timeZoneId = null;

    /**
     * Called by timeZonePicker with the chosen zone; replaces the id that saveEvent uses and
     * writes the field text in the same "name, offset" form onCreateView uses.
     */
    public final TimeZonePicker.OnTimeZoneSelectedListener timeZoneListener = new TimeZonePicker.OnTimeZoneSelectedListener() {
        @Override
        public final void onTimeZoneSelected(ZoneInfo zone) {
            timeZoneId = zone.id;
            timeZoneInput.setText(zone.name + ", " + zone.getOffsetText(getActivity()));
        }
    };

    /**
     * Shows each PickerOption by its key; without the getView override ArrayAdapter would display
     * each item's toString().
     */
    public static final class PickerOptionAdapter extends ArrayAdapter<PickerOption> {

        public final ArrayList<PickerOption> options;

        /**
         * The list is taken without a type argument; every element must be a PickerOption, because
         * getView reads each one as that type.
         */
        public PickerOptionAdapter(FragmentActivity fragmentActivity, ArrayList options) {
            super(fragmentActivity, android.R.layout.select_dialog_item, options);

            this.options = options;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter inflates or recycles the row first, then its text1 is overwritten
            // with the option's key.
            convertView = super.getView(position, convertView, parent);

            TextView textView = convertView.findViewById(android.R.id.text1);
            PickerOption item = options.get(position);
            textView.setText(item.key);

            return convertView;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its calendars and flags, through configuration changes; only
        // the views are rebuilt, which is why defaultTimesApplied exists.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        final View view = inflater.inflate(R.layout.presence_add_scheduled_presence, container, false);

        this.toolbar = (MaterialToolbar) view.findViewById(R.id.toolbar);
        this.activityNameInput = (EditText) view.findViewById(R.id.activity_name_value_textview);
        this.activityNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false leaves the editor's own handling of the action in place as well.
                boolean handled = false;

                // On Done, focus is dropped and the keyboard is hidden with the window token of
                // the fragment's root view.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    activityNameInput.clearFocus();

                    Context context = getActivity().getApplicationContext();
                    InputMethodManager mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                return handled;
            }
        });
        this.noteDropdown = view.findViewById(R.id.note_grouped_dropdown);
        this.recurrenceLayout = view.findViewById(R.id.pickers_layout_recurrence_end);

        Bundle bundle = this.getArguments();

        // Starts from the add case; only a bundle without selectedMonth sets this to true below.
        this.isNewEvent = false;

        // -1 stands for a month or year that the arguments do not supply.
        int selectedMonth = -1;
        int selectedYear = -1;

        Calendar startCal = this.startCalendar;
        Calendar endCal = this.endCalendar;

        // With no arguments, the rights stay enabled and both calendars keep the current time for
        // the rounding further down.
        if (bundle != null) {

            this.activityRightsEnabled = bundle.getBoolean("activityRights", true);
            this.roleRightsEnabled = bundle.getBoolean("roleRights", true);
            this.noteRightsEnabled = bundle.getBoolean("noteRights", true);
            selectedMonth = bundle.getInt("selectedMonth", -1);

            // A selectedMonth means a new event is being scheduled inside that month.
            if (selectedMonth != -1) {

                selectedYear = bundle.getInt("selectedYear", -1);

                // For a month other than the current one, both calendars are cleared and moved to
                // day 1, the start at 08:30 and the end at 00:00, before the month and year are
                // set; in the current month they keep today's date and the current time.
                if (selectedMonth != startCal.get(Calendar.MONTH)) {

                    startCal.clear();
                    endCal.clear();

                    startCal.set(Calendar.DAY_OF_MONTH, 1);
                    startCal.set(Calendar.HOUR_OF_DAY, 8);
                    startCal.set(Calendar.MINUTE, 30);
                    startCal.set(Calendar.SECOND, 0);
                    endCal.set(Calendar.DAY_OF_MONTH, 1);
                }

                startCal.set(Calendar.MONTH, selectedMonth);
                startCal.set(Calendar.YEAR, selectedYear);

                endCal.set(Calendar.MONTH, selectedMonth);
                endCal.set(Calendar.YEAR, selectedYear);

            } else {
                // Without selectedMonth the bundle is read as carrying a presenceEvent; its zone
                // id, when present, is resolved here so the zone field shows the event's zone
                // instead of the device's.
                this.isNewEvent = true;
                this.presenceEvent = bundle.getParcelable("presenceEvent");
                this.timeZoneId = this.presenceEvent.getTimeZoneId();
                if (!TextUtils.isEmpty(this.timeZoneId)) {
                    ZoneLookup foundTimeZone = new ZoneLookup(getActivity(), this.timeZoneId, 0L);
                    this.timeZone = foundTimeZone.toZoneInfo(foundTimeZone.findZone(this.timeZoneId));
                }

                // Any recurrence, whatever its frequency, turns on the all-occurrences notice in
                // onResume.
                if (this.presenceEvent.getRecurrence() != null) {
                    this.isRecurringEvent = true;
                }
            }
        }

        this.toolbar.setTitle(R.string.schedule_presence_title);
        
        Menu menu = this.toolbar.getMenu();
        
        // The delete item is made visible only for an existing event; otherwise its visibility
        // stays as the menu resource sets it.
        if (menu != null){
            MenuItem deleteItem = menu.findItem(R.id.rp_picker_delete_item);
            if (deleteItem != null){

                if (this.isNewEvent){
                    deleteItem.setVisible(true);
                }
            }
        }

        // Delete asks for confirmation first; Done runs saveEvent, which returns without closing
        // when validation fails.
        this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.rp_picker_delete_item) {
                    showDeleteConfirmation(PresenceScheduleFragment.this);
                    return true;
                }
                if (menuItem.getItemId() == R.id.rp_picker_done_item) {
                    saveEvent();
                    return true;
                }

                return false;
            }
        });
        
        // The back arrow leaves without saving by popping the parent fragment manager's back
        // stack.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getParentFragmentManager().popBackStack();
            }
        });

        Menu menuDone = this.toolbar.getMenu();
        if (menuDone != null){
            MenuItem doneItem = menuDone.findItem(R.id.rp_picker_done_item);

            if (doneItem != null){
                // The done icon is drawn fully opaque, alpha 255 out of 255.
                doneItem.getIcon().setAlpha(255);
            }
        }

        if (!this.defaultTimesApplied) {
            // round start time up to the next half hour and push it 5 minutes further when it is less than 5 minutes away
            startCal.add(Calendar.MINUTE, 30 - (startCal.get(Calendar.MINUTE) % 30));
            // mDiff is in seconds. At 10:17 the start moves 13 minutes to 10:30; at 10:27 it moves
            // to 10:30, which is under 300 seconds away, so it becomes 10:35. A minute of 0 adds a
            // full 30. A cleared month start at 08:30 becomes 09:00, and in a past month mDiff is
            // negative, so it ends at 09:05.
            long mDiff = (startCal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000;
            if (mDiff < 300) {
                startCal.add(Calendar.MINUTE, 5);
            }
            this.startCalendar = startCal;

            // The end defaults to one hour after the start, 3,600,000 ms; endCal is endCalendar,
            // so this is the value shown and saved unless the user changes it.
            endCal.setTimeInMillis(startCal.getTimeInMillis() + (60 * 60 * 1000));
            this.defaultTimesApplied = true;
        }

        this.activityRoleError = (ExpandingTextView) view.findViewById(R.id.activity_role_error);
        this.startTimeError = (ExpandingTextView) view.findViewById(R.id.start_time_error);
        this.endTimeError = (ExpandingTextView) view.findViewById(R.id.end_time_error);
        this.recurrenceError = (ExpandingTextView) view.findViewById(R.id.recurrence_error);

        this.startDateInput = (EditText) view.findViewById(R.id.start_date_spinner);
        this.startTimeInput = (EditText) view.findViewById(R.id.start_time_spinner);

        this.endDateInput = (EditText) view.findViewById(R.id.end_date_spinner);
        this.endTimeInput = (EditText) view.findViewById(R.id.end_time_spinner);
        this.timeZoneInput = (AutoCompleteTextView) view.findViewById(R.id.timezone_spinner);

        // Dates are shown as the short weekday plus the locale's medium date; every date field and
        // the recurrence end button are refreshed with this same pattern.
        this.startDateInput.setText(DateFormat.format("EEE", startCal.getTime()) + ", " +
            DateFormat.getMediumDateFormat(getActivity()).format(startCal.getTime()));

        this.endDateInput.setText(DateFormat.format("EEE", endCal.getTime()) + ", " +
            DateFormat.getMediumDateFormat(getActivity()).format(endCal.getTime()));

        // With no zone from the event, the device's default zone is used; the assignment inside
        // the debug call both stores the id and logs it.
        if (TextUtils.isEmpty(this.timeZoneId)) {
            Logger2.debug("TIMEZONE", this.timeZoneId = new GregorianCalendar().getTimeZone().getID());
            ZoneLookup foundTimeZone = new ZoneLookup(getActivity(), this.timeZoneId, System.currentTimeMillis());
            this.timeZone = foundTimeZone.toZoneInfo(foundTimeZone.findZone(this.timeZoneId));
        }

        this.startTimeInput.setText(DateFormat.getTimeFormat(getActivity()).format(startCal.getTime()));
        this.endTimeInput.setText(DateFormat.getTimeFormat(getActivity()).format(endCal.getTime()));
        // timeZone has been set by one of the two lookups above before it is read here.
        this.timeZoneInput.setText(this.timeZone.name + ", " + this.timeZone.getOffsetText(getActivity()));
        this.timeZonePicker = new TimeZonePicker();

        //activity dropdown
        this.activityDropdown = view.findViewById(R.id.activity_dropdown_layout);
        this.activityInput = this.activityDropdown.getAutoCompleteTextView();

        // The shared UserConfigManager is created on first use if nothing has created it yet.
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = new UserConfigManager();
        }
        UserConfigManager manager = UserConfigManager.instance;
        ArrayList<ActivityItem> values = manager.getActivities();
        this.activities = new ArrayList<>(values);
        // The placeholder's id, NO_ACTIVITY_SET, is what updateActivityIcon checks to clear the
        // icon and what saveEvent's index check skips.
        ActivityItem ai = new ActivityItem("NO_ACTIVITY_SET",
                requireContext().getString(R.string.do_not_change_acticity), false);
        this.activities.add(0,ai);

        // The adapter gets its own copy of the list, so later changes to activities do not reach
        // it.
        ActivityDropdownAdapter adapter = new ActivityDropdownAdapter(requireContext(), new ArrayList<>(this.activities), true);
        this.activityInput.setAdapter(adapter);

        // Default to the first activity
        if (!this.activities.isEmpty()){
            this.activityInput.setText(this.activities.get(0).getName(), false);
            this.updateActivityIcon(0);
        }

        // Keeps the start icon in step with the chosen activity; saveEvent reads the selected
        // position, not the text.
        this.activityDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateActivityIcon(position);
            }
        });

        //role dropdown
        this.roleDropdown = view.findViewById(R.id.role_dropdown_layout);
        this.roleInput = this.roleDropdown.getAutoCompleteTextView();

        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = new UserConfigManager();
        }
        manager = UserConfigManager.instance;
        // Roles come from the values of the manager's roles map, in that map's iteration order;
        // the placeholder goes in front so positions again index roles.
        Collection<RoleItem> roleInfoCollection = manager.roles.values();
        ArrayList<RoleItem> roleList = new ArrayList<>(roleInfoCollection);
        this.roles = new ArrayList<>(roleList);

        RoleItem roleInfo = new RoleItem("NO_ROLE_SET",
                getString(R.string.do_not_change_role), null);

        this.roles.add(0,roleInfo);

        // Names in the same order as roles, so an adapter position and a roles index are the same
        // number.
        final ArrayList<String> rls = new ArrayList<String>();
        for (RoleItem rl: this.roles) {
            rls.add(rl.getName());
        }

        ArrayAdapter roleAdapter = new ArrayAdapter<>(requireContext(),
                R.layout.material_dropdown_item, rls);
        this.roleInput.setAdapter(roleAdapter);

        // Default to the first role
        if (!rls.isEmpty()) {
            this.roleInput.setText(rls.get(0).toString(), false);
        }

        // Nothing happens on role selection; saveEvent reads the dropdown's position when saving.
        this.roleDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        //recurrence end dropdown

        this.recurrenceEndDropdown = view.findViewById(R.id.recurrence_end_dropdown_layout);
        this.recurrenceEndInput = this.recurrenceEndDropdown.getAutoCompleteTextView();

        this.recurrenceEndDateLayout = view.findViewById(R.id.recurrence_end_date_layout);
        // End option 0 means no end date and option 1 means an end date, as both saveEvent and the
        // edit path read them.
        String[] rls3 = getResources().getStringArray(R.array.presence_recurrance_end);
        ArrayAdapter reccAdapter = new ArrayAdapter<>(requireContext(),
                R.layout.material_dropdown_item, rls3);
        this.recurrenceEndInput.setAdapter(reccAdapter);

        // set default recurrence end
        if (rls3.length > 0) {
            this.recurrenceEndInput.setText(rls3[0].toString(), false);
        }

        this.recurrenceEndDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // set click listener to start and end time and date inputs.

        this.startTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picker callback writes the calendar first, then validates, then refreshes
                // its own text; validation may itself move endCalendar and rewrite the end fields.
                showTimePicker(startCalendar, new TimePickedListener() {
                    @Override
                    public void onTimeSet(int hour, int minutes) {
                        startCalendar.set(Calendar.HOUR_OF_DAY, hour);
                        startCalendar.set(Calendar.MINUTE, minutes);
                        validateStartAndEnd(0);
                        startTimeInput.setText(DateFormat.getTimeFormat(getActivity()).format(startCalendar.getTime()));
                    }
                }, "START_TIME_PICKER");
            }
        });

        this.startDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(startCalendar, null, new DatePickedListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // set(year, month, day) leaves hour and minute as they were, so changing
                        // the date keeps the chosen time.
                        startCalendar.set(year, month, day);
                        validateStartAndEnd(0);
                        startDateInput.setText(DateFormat.format("EEE", startCalendar.getTime()) + ", " +
                            DateFormat.getMediumDateFormat(getActivity()).format(startCalendar.getTime()));
                    }
                }, "START_DATE_PICKER");
            }
        });

        this.endTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(endCalendar, new TimePickedListener() {
                    @Override
                    public void onTimeSet(int hour, int minutes) {
                        // Only hour and minute change here; a new end time before the start is
                        // pushed forward by validateStartAndEnd right after.
                        endCalendar.set(Calendar.HOUR_OF_DAY, hour);
                        endCalendar.set(Calendar.MINUTE, minutes);
                        validateStartAndEnd(0);
                        endTimeInput.setText(DateFormat.getTimeFormat(getActivity()).format(endCalendar.getTime()));
                     }
                }, "END_TIME_PICKER");
            }
        });

        this.endDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(endCalendar, null, new DatePickedListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        endCalendar.set(year, month, day);
                        validateStartAndEnd(0);
                        endDateInput.setText(DateFormat.format("EEE", endCalendar.getTime()) + ", " +
                            DateFormat.getMediumDateFormat(getActivity()).format(endCalendar.getTime()));
                    }
                }, "END_DATE_PICKER");
            }
        });

        TextInputLayout tzLayout = view.findViewById(R.id.timezone_input_layout);
        // One listener serves the field, its end icon and its layout, so a tap anywhere on the row
        // opens the zone picker; the selection listener is attached again on each open.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeZonePicker.setOnTimeZoneSelectedListener(timeZoneListener);
                timeZonePicker.show(getActivity());
            }
        };

        this.timeZoneInput.setOnClickListener(listener);
        tzLayout.setEndIconOnClickListener(listener);
        tzLayout.setOnClickListener(listener);

        // Ensure intially all views are setup and animated after measuring
        this.weekGroup = view.findViewById(R.id.weekGroup);
        this.weekSectionFrame = view.findViewById(R.id.week_section_frame);
        // Runs on the first frame, by which time the recurrence dropdown below is assigned and the
        // week buttons exist, so both the visibility check and the measurement have what they
        // need.
        this.weekGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                // Removed at once so the animator is built a single time per view.
                PresenceScheduleFragment.this.weekGroup.getViewTreeObserver().removeOnPreDrawListener(this);

                // Position 2 is weekly; the week section stays visible only when weekly is already
                // selected, as the edit path does for a weekly event.
                if (PresenceScheduleFragment.this.recurrenceDropdown.getSelectedPosition() != 2) {
                    PresenceScheduleFragment.this.weekSectionFrame.setVisibility(View.GONE);
                }

                // Measure the week group with unspecified width and height
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                PresenceScheduleFragment.this.weekGroup.measure(widthSpec, heightSpec);
                // The animator runs from 0 to the full measured height and is only started or
                // reversed by the recurrence dropdown's listener.
                ValueAnimator animator = ValueAnimator.ofInt(0, PresenceScheduleFragment.this.weekGroup.getMeasuredHeight());
                animator.addUpdateListener(new ViewHeightUpdater(PresenceScheduleFragment.this.weekGroup, 1));
                PresenceScheduleFragment.this.weekAnimator = animator;

                return true;
            }
        });

        //recurrence dropdown
        this.recurrenceDropdown = view.findViewById(R.id.recurrence_dropdown_layout);
        this.recurrenceInput = this.recurrenceDropdown.getAutoCompleteTextView();

        // Recurrence positions are 0 none, 1 daily, 2 weekly, 3 monthly and 4 yearly, matching
        // validateRecurrence's messages; a position minus one is the frequency stored in
        // Recurrence.
        String[] rls2 = getResources().getStringArray(R.array.presence_recurrance);
        ArrayAdapter recurrenceAdapter = new ArrayAdapter<>(requireContext(),
                R.layout.material_dropdown_item, rls2);
        this.recurrenceInput.setAdapter(recurrenceAdapter);

        // set default recurrence
        if (rls2.length > 0) {
            this.recurrenceInput.setText(rls2[0].toString(), false);
        }
        
        this.recurrenceEndButton = (TextView) view.findViewById(R.id.recurrence_end_button);
        // Until the edit path loads an end date, recurrenceEndCalendar holds the moment the
        // fragment was created, so the button first shows that day.
        Calendar recurrendEndCal = this.recurrenceEndCalendar;
        this.recurrenceEndButton.setText(DateFormat.format("EEE", recurrendEndCal.getTime()) + ", " +
                DateFormat.getMediumDateFormat(getActivity()).format(recurrendEndCal.getTime()));

        this.recurrenceDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clear selection errors when field is updated.
                PresenceScheduleFragment.this.recurrenceError.setVisibility(View.GONE);

                // Daily, monthly and yearly show only the end-date row; weekly also shows the week
                // row and grows it; any other position, including 0, hides both and shrinks the
                // week row.
                switch (position) {
                    case 1 :
                        PresenceScheduleFragment.this.recurrenceLayout.setVisibility(View.VISIBLE);
                        PresenceScheduleFragment.this.weekSectionFrame.setVisibility(View.GONE);
                        break;
                    case 2 :
                        PresenceScheduleFragment.this.recurrenceLayout.setVisibility(View.VISIBLE);
                        PresenceScheduleFragment.this.weekSectionFrame.setVisibility(View.VISIBLE);
                        PresenceScheduleFragment.this.weekAnimator.start();
                        break;
                    case 3 :
                    case 4 :
                        PresenceScheduleFragment.this.recurrenceLayout.setVisibility(View.VISIBLE);
                        PresenceScheduleFragment.this.weekSectionFrame.setVisibility(View.GONE);
                        break;
                    default :
                        PresenceScheduleFragment.this.recurrenceLayout.setVisibility(View.GONE);
                        PresenceScheduleFragment.this.weekSectionFrame.setVisibility(View.GONE);
                        PresenceScheduleFragment.this.weekAnimator.reverse();
                        break;
                }
            }
        });
        
        this.recurrenceEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {            
                // The event start serves as the minimum, so days before the start date are
                // disabled and the preselected day is moved up to it.
                showDatePicker(recurrenceEndCalendar, startCalendar.getTimeInMillis(), new DatePickedListener() {
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        recurrenceEndCalendar.set(year, month, day);
                        // validateRecurrence may replace the picked date with endCalendar; the
                        // text below is written from recurrenceEndCalendar, so it shows whichever
                        // value stands.
                        validateRecurrence();
                        recurrenceEndButton.setText(DateFormat.format("EEE", recurrenceEndCalendar.getTime()) + ", " +
                            DateFormat.getMediumDateFormat(getActivity()).format(recurrenceEndCalendar.getTime()));
                     }
                }, "RECURRING_END_DATE_PICKER");
            }
        });

        // Populate week days; each button is tagged with its day bit
        for (int i = 0; i < this.weekGroup.getChildCount(); i++) {
            String dayText = "";
            int dayInWeek = -1;

            // Tags are 1 << (Calendar day constant - 1): Sunday 1, Monday 2 up to Saturday 64.
            // Monday, Wednesday and Friday together give 2 | 8 | 32 = 42.
            switch (i) {

                case 0 :
                    // Short weekday names come from the default locale's symbols, indexed by the
                    // Calendar day constants.
                    dayText = DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.MONDAY];
                    dayInWeek = 2;
                    break;

                case 1 :
                    dayText = DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.TUESDAY];
                    dayInWeek = 4;
                    break;

                case 2 :
                    dayText = DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.WEDNESDAY];
                    dayInWeek = 8;
                    break;

                case 3 :
                    dayText = DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.THURSDAY];
                    dayInWeek = 16;
                    break;

                case 4 :
                    dayText = DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.FRIDAY];
                    dayInWeek = 32;
                    break;

                case 5 :
                    dayText = DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.SATURDAY];
                    dayInWeek = 64;
                    break;

                case 6 :
                    dayText = DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.SUNDAY];
                    dayInWeek = 1;
                    break;

            }

            ((ToggleButton) this.weekGroup.getChildAt(i)).setTextOn(dayText);
            ((ToggleButton) this.weekGroup.getChildAt(i)).setTextOff(dayText);
            ((ToggleButton) this.weekGroup.getChildAt(i)).setText(dayText);
            // saveEvent ORs these tags together for the checked buttons to build the stored byDays
            // mask.
            this.weekGroup.getChildAt(i).setTag(dayInWeek);
        }

        // Setup the note dropdown
        String[] items = getResources().getStringArray(R.array.note_options);
        // Note option 0 stands for no note; saveEvent writes an empty note for it.
        this.noteDropdown.setOptions(items);
        this.noteDropdown.setOnItemSelectedListener(new DstnyGroupedDropdown.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
            }
        });

        // Editing an existing event: the event's values overwrite the defaults set above.
        if (this.isNewEvent) {

            if (!TextUtils.isEmpty(this.presenceEvent.getName())) {

                this.activityNameInput.setText(this.presenceEvent.getName());

            } else {
                this.activityNameInput.setText("");
            }

            // A non-empty note switches the note dropdown to its grouped form at option 1, showing
            // the stored text.
            if (!TextUtils.isEmpty(this.presenceEvent.getNote())) {
                this.noteDropdown.setInputText(this.presenceEvent.getNote());
                this.noteDropdown.setGrouped(true);
                this.noteDropdown.setSelection(1);
            }

            if (!TextUtils.isEmpty(this.presenceEvent.getActivityId())) {
                // select the activity of the event
                for (int i = 0; i < this.activities.size(); i++) {

                    if (this.activities.get(i).getId().equals(this.presenceEvent.getActivityId())) {
                        this.activityDropdown.setSelectedPosition(i);
                        this.activityInput.setText(this.activities.get(i).getName(), false);
                        this.updateActivityIcon(i);
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(this.presenceEvent.getRoleId())) {
                // select the role of the event
                for (int i = 0; i < this.roles.size(); i++) {

                    if (this.roles.get(i).getId().equals(this.presenceEvent.getRoleId())) {
                        this.roleDropdown.setSelectedPosition(i);
                        this.roleInput.setText(this.roles.get(i).getName(), false);
                        break;
                    }
                }
            }

            if (!TextUtils.isEmpty(this.presenceEvent.getStartTime())) {
                // The stored start is parsed with the event's zone id, then its fields are read in
                // the default zone into startCalendar; saveEvent formats it back with the same id.
                Date date = CursorUtils.parseDate(this.presenceEvent.getStartTime(), this.timeZoneId);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minutes = cal.get(Calendar.MINUTE);

                // The date is written and shown before the hour and minute are set; seconds stay
                // as they were and are cleared in saveEvent.
                startCalendar.set(year, month, day);
                this.startDateInput.setText(DateFormat.format("EEE", startCalendar.getTime()) + ", " +
                    DateFormat.getMediumDateFormat(getActivity()).format(startCalendar.getTime()));
                startCalendar.set(Calendar.HOUR_OF_DAY, hour);
                startCalendar.set(Calendar.MINUTE, minutes);
                this.startTimeInput.setText(DateFormat.getTimeFormat(getActivity()).format(startCalendar.getTime()));
            }

            if (!TextUtils.isEmpty(this.presenceEvent.getEndTime())) {
                Date date = CursorUtils.parseDate(this.presenceEvent.getEndTime(), this.timeZoneId);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minutes = cal.get(Calendar.MINUTE);

                // endCal is endCalendar, so this restores the saved end in the same way as the
                // start above.
                endCal.set(year, month, day);
                this.endDateInput.setText(DateFormat.format("EEE", endCal.getTime()) + ", " +
                    DateFormat.getMediumDateFormat(getActivity()).format(endCal.getTime()));
                endCal.set(Calendar.HOUR_OF_DAY, hour);
                endCal.set(Calendar.MINUTE, minutes);
                this.endTimeInput.setText(DateFormat.getTimeFormat(getActivity()).format(endCal.getTime()));
            }

            Recurrence recurrence = this.presenceEvent.getRecurrence();
            String[] items2 = getResources().getStringArray(R.array.presence_recurrance);

            if (recurrence != null) {

                //show the recurrence layout
                this.recurrenceLayout.setVisibility(View.VISIBLE);

                // select the frequency
                switch (recurrence.getFrequency()) {
                    case 0 :
                        this.recurrenceDropdown.setSelectedPosition(1);
                        if (items2.length > 1){
                            this.recurrenceInput.setText(items2[1], false);
                        }

                        break;
                    case 1 :
                        this.recurrenceDropdown.setSelectedPosition(2);
                        if (items2.length > 2){
                            this.recurrenceInput.setText(items2[2], false);
                        }

                        // show the week's section layout
                        this.weekSectionFrame.setVisibility(View.VISIBLE);

                        break;
                    case 2 :
                        this.recurrenceDropdown.setSelectedPosition(3);
                        if (items2.length > 3){
                            this.recurrenceInput.setText(items2[3], false);
                        }

                        break;
                    case 3 :
                        this.recurrenceDropdown.setSelectedPosition(4);
                        if (items2.length > 4){
                            this.recurrenceInput.setText(items2[4], false);
                        }
                        break;
                }

                //select recurrence end
                String[] recurrenceEndList = getResources().getStringArray(R.array.presence_recurrance_end);
                // A non-empty until string means the recurrence has an end date: end option 1 is
                // selected, the date row shown and the date loaded into recurrenceEndCalendar.
                boolean recurrenceEndEmpty = TextUtils.isEmpty(recurrence.getUntil());
                if (!recurrenceEndEmpty) {

                    this.recurrenceEndDropdown.setSelectedPosition(1);
                    if (recurrenceEndList.length > 1){
                        this.recurrenceEndInput.setText(recurrenceEndList[1], false);
                    }

                    this.recurrenceEndDateLayout.setVisibility(View.VISIBLE);

                    Date date = CursorUtils.parseDate(recurrence.getUntil(), this.timeZoneId);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minutes = cal.get(Calendar.MINUTE);

                    recurrenceEndCalendar.set(year, month, day);
                    this.recurrenceEndButton.setText(DateFormat.format("EEE", recurrenceEndCalendar.getTime()) + ", " +
                        DateFormat.getMediumDateFormat(getActivity()).format(recurrenceEndCalendar.getTime()));
                    recurrenceEndCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    recurrenceEndCalendar.set(Calendar.MINUTE, minutes);
                } else {
                    this.recurrenceEndDropdown.setSelectedPosition(0);
                    if (recurrenceEndList.length > 0){
                        this.recurrenceEndInput.setText(recurrenceEndList[0], false);
                    }

                }

                // Toggles left checked from an earlier view are cleared first; only the bits
                // stored in byDays are checked again, and only for a weekly recurrence.
                for (int i = 0; i < this.weekGroup.getChildCount(); i++) {
                    ((ToggleButton) this.weekGroup.getChildAt(i)).setChecked(false);
                }

                if ((this.recurrenceDropdown.getSelectedPosition() - 1) == Recurrence.frec.WEEKLY.ordinal()) {

                    // Each set bit checks its day's button: a byDays of 42 checks Monday,
                    // Wednesday and Friday.
                    int byDays = this.presenceEvent.getRecurrence().getByDays();

                    if ((byDays & 2) == 2) {
                        checkWeekday(Calendar.MONDAY);
                    }

                    if ((byDays & 4) == 4) {
                        checkWeekday(Calendar.TUESDAY);
                    }

                    if ((byDays & 8) == 8) {
                        checkWeekday(Calendar.WEDNESDAY);
                    }

                    if ((byDays & 0x10) == 16) {
                        checkWeekday(Calendar.THURSDAY);
                    }

                    if ((byDays & 0x20) == 32) {
                        checkWeekday(Calendar.FRIDAY);
                    }

                    if ((byDays & 0x40) == 64) {
                        checkWeekday(Calendar.SATURDAY);
                    }

                    if ((byDays & 1) == 1) {
                        checkWeekday(Calendar.SUNDAY);
                    }
                }
            }
        }

        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        // The time zone row is hidden unless the configuration enables time zones; the zone id
        // resolved above is still saved with the event.
        if (!MobileConfig.instance.getBoolean(MobileConfig.Keys.HasTimeZones, false)) {
            tzLayout.setVisibility(View.GONE);
        }
        
        // Inputs the user has no rights to are disabled after all values, including an edited
        // event's, have been filled in.
        this.activityInput.setEnabled(this.activityRightsEnabled);
        this.roleInput.setEnabled(this.roleRightsEnabled);
        this.noteDropdown.setEnabled(this.noteRightsEnabled);

        return view;
    }

    @Override
    public final void onDestroyView() {

        // The notice is indefinite and attached to this view, so it is dismissed before the view
        // goes away.
        if (this.snackbar != null) {
            this.snackbar.dismiss();
            this.snackbar = null;
        }

        super.onDestroyView();
    }

    @Override
    public final void onResume() {

        super.onResume();

        Context context = EvrizoApplication.appHelper.getInstance();
        InputMethodManager mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden on every resume, using the application context from the app
        // helper and the root view's window token.
        mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        if (this.isRecurringEvent) {

            if (getView() != null) {

                if ((this.snackbar != null) && this.snackbar.isShownOrQueued()) {
                    // Showing already
                    return;
                }

                // LENGTH_INDEFINITE keeps the notice until it is dismissed, which happens in
                // onDestroyView.
                this.snackbar = Snackbar.make(getView(),
                    getView().getResources().getText(R.string.future_schedule_edit_effect_all_occurences), Snackbar.LENGTH_INDEFINITE);
                DstnySnackbar.applyAppearance(this.snackbar, new DstnySnackbar.Appearance(DstnySnackbar.Variant.ERROR, null), null);
                this.snackbar.show();
            }
        }
    }

    @Override
    public final void onStart() {
    
        super.onStart();
        
        // The window layout is adjusted only when this fragment is shown as a dialog.
        if (getDialog() != null) {
            updateWindowLayout();
        }
    }

    /**
     * Done: when the times (and recurrence) are valid, hands the event to the calendar (add_new_event_req_key,
     * or edit_event_req_key with the edited event's id) and closes. The placeholder activity and role (index 0)
     * leave them unset; note option 0 is no note.
     */
    public final void saveEvent() {
        // Validation may already have moved the end time or the recurrence end; returning here
        // lets the user see the corrected values before pressing Done again.
        if (!validateStartAndEnd(0)) {
            return;
        }
        PresenceEvent event = new PresenceEvent();
        // Position 0 means no recurrence; any other position p is stored as frequency p - 1.
        int repeat = this.recurrenceDropdown.getSelectedPosition();
        if (repeat > 0) {
            String until = null;
            int days = 0;
            // The loop condition makes it run only for weekly, so days stays 0 for other
            // frequencies; each checked button ORs in its tag bit.
            for (int i = 0; i < this.weekGroup.getChildCount() && repeat - 1 == Recurrence.frec.WEEKLY.ordinal(); i++) {
                if (((ToggleButton) this.weekGroup.getChildAt(i)).isChecked()) {
                    days |= (int) this.weekGroup.getChildAt(i).getTag();
                }
            }
            // End option 1 stores the recurrence end formatted in the event's zone; any other
            // option leaves until null, meaning no end date.
            if (this.recurrenceEndDropdown.getSelectedPosition() == 1) {
                until = CursorUtils.formatInZone(this.recurrenceEndCalendar, this.timeZoneId);
            }
            event.setRecurrence(new Recurrence(repeat - 1, until, days));
        }
        int activity = this.activityDropdown.getSelectedPosition();
        // Index 0, the placeholder, leaves the activity id unset; the bound check also skips any
        // position past the list.
        if (activity > 0 && activity < this.activities.size()) {
            event.setActivityId(this.activities.get(activity).getId());
        }
        int role = this.roleDropdown.getSelectedPosition();
        // The same rule for roles: the placeholder at 0 leaves the role id unset.
        if (role > 0 && role < this.roles.size()) {
            event.setRoleId(this.roles.get(role).getId());
        }
        // Seconds are cleared so the formatted times fall on whole minutes; the defaults carry the
        // seconds of the moment the screen opened.
        this.startCalendar.set(Calendar.SECOND, 0);
        this.endCalendar.set(Calendar.SECOND, 0);
        event.setStartTime(CursorUtils.formatInZone(this.startCalendar, this.timeZoneId));
        event.setEndTime(CursorUtils.formatInZone(this.endCalendar, this.timeZoneId));
        if (!TextUtils.isEmpty(this.activityNameInput.getText())) {
            event.setName(this.activityNameInput.getText().toString());
        }
        // Option 0 saves an empty note; any other option saves the text shown in the note field.
        event.setNote(this.noteDropdown.getSelectedPosition() == 0 ? "" : this.noteDropdown.getInputText());
        event.setTimeZoneId(this.timeZoneId);
        // isNewEvent is true when an existing event was opened (see onCreateView).
        if (this.isNewEvent) {
            // Carrying over the id makes the result an update of that event instead of a new one.
            event.setId(this.presenceEvent.getId());
        }
        Bundle result = new Bundle();
        result.putParcelable("presenceEvent", event);
        // The listener registered on the activity's fragment manager under the chosen key receives
        // the event; isNewEvent selects edit_event_req_key.
        requireActivity().getSupportFragmentManager().setFragmentResult(this.isNewEvent ? "edit_event_req_key" : "add_new_event_req_key", result);
        dismiss();
    }

    /**
     * Receives the hour on a 0 to 23 scale and the minute chosen in showTimePicker.
     */
    public interface TimePickedListener {
        void onTimeSet(int hour, int minute);
    }

    /**
     * month is zero-based, as it comes from a Calendar field.
     */
    public interface DatePickedListener {
        void onDateSet(int year, int month, int day);
    }

    /**
     * The warning color goes only to fields the user has rights to change; the default color is
     * taken from activityNameInput's text colors, the same reference validation uses when it
     * restores the date and time fields.
     */
    public final void setWarningColors(boolean isWarningOn) {

        if (isWarningOn) {
            int warningColor = getActivity().getColor(R.color.text_color_warning);
            if (this.roleRightsEnabled) {
                this.roleInput.setTextColor(warningColor);
            }
            if (this.activityRightsEnabled) {
                this.activityInput.setTextColor(warningColor);
            }
            if (this.noteRightsEnabled) {
                setDropdownTextColor(warningColor);
            }

        } else {
            int defaultColor = this.activityNameInput.getTextColors().getDefaultColor();
            if (this.roleRightsEnabled) {
                this.roleInput.setTextColor(defaultColor);
            }
            if (this.activityRightsEnabled) {
                this.activityInput.setTextColor(defaultColor);
            }
            if (this.noteRightsEnabled) {
                setDropdownTextColor(defaultColor);
            }
        }
    }

    /**
     * The note dropdown holds both a standalone and a grouped dropdown; both are recolored so the
     * color holds whichever one is showing.
     */
    public final void setDropdownTextColor(int color) {
        if (this.noteDropdown != null) {
            if (this.noteDropdown.getStandaloneDropdown().getAutoCompleteTextView() != null) {
                this.noteDropdown.getStandaloneDropdown().getAutoCompleteTextView().setTextColor(color);
            }
            if (this.noteDropdown.getGroupedDropdown().getAutoCompleteTextView() != null) {
                this.noteDropdown.getGroupedDropdown().getAutoCompleteTextView().setTextColor(color);
            }
        }
    }

    /**
     * An end not after the start is invalid. A positive duration puts the end that far after the
     * start; each shown call passes 0, which puts it 5 minutes after. The end fields are rewritten
     * and false is returned. Start 10:00 with an end picked at 09:00 gives an end of 10:05. With
     * any recurrence selected, the result returned is validateRecurrence's.
     */
    public final boolean validateStartAndEnd(long duration) {

        boolean startAndEndValid = true;

        if (this.endCalendar.getTime().before(this.startCalendar.getTime()) || this.endCalendar.getTime().equals(this.startCalendar.getTime())) {

            if (duration > 0) {
                this.endCalendar.setTimeInMillis(this.startCalendar.getTimeInMillis() + duration);
            } else {
                this.endCalendar.setTime(this.startCalendar.getTime());
                this.endCalendar.add(Calendar.MINUTE, 5);
            }

            this.endDateInput.setText(DateFormat.format("EEE", this.endCalendar.getTime()) + ", " +
                DateFormat.getMediumDateFormat(getActivity()).format(this.endCalendar.getTime()));
            this.endTimeInput.setText(DateFormat.getTimeFormat(getActivity()).format(this.endCalendar.getTime()));

            if (this.endCalendar.getTime().equals(this.startCalendar.getTime())) {

                this.startTimeError.setVisibility(View.VISIBLE);
                this.startTimeError.setText(getString(R.string.start_and_end_time_the_same_validation_message));
            }

            startAndEndValid = false;

        } else {

            // A valid order clears the start error and resets the date and time colors to the
            // default, undoing the warning colors validateRecurrence can set.
            this.startTimeError.setVisibility(View.GONE);

            this.endDateInput.setTextColor(this.activityNameInput.getTextColors().getDefaultColor());
            this.startDateInput.setTextColor(this.activityNameInput.getTextColors().getDefaultColor());
            this.endTimeInput.setTextColor(this.activityNameInput.getTextColors().getDefaultColor());
            this.startTimeInput.setTextColor(this.activityNameInput.getTextColors().getDefaultColor());
        }

        if (this.recurrenceDropdown.getSelectedPosition() > 0) {
            return validateRecurrence();
        }

        return startAndEndValid;
    }

    /**
     * Checks that one occurrence fits within its period and that the recurrence end is not before
     * the event's end, showing errors in endTimeError or recurrenceError along the way.
     */
    public final boolean validateRecurrence() {

        boolean isTimeValid = true;

        if (this.recurrenceDropdown.getSelectedPosition() == 0) {
            // recurrence not active? => still valid
            return true;
        }

        long duration;
        int messageResource;

        // duration is the longest allowed event in days: 1 for daily and 7 for weekly; monthly and
        // yearly use 0, which skips the length check.
        switch (this.recurrenceDropdown.getSelectedPosition()) {

            case 1 : duration = 1; messageResource = R.string.daily_validation_message; break;
            case 2 : duration = 7; messageResource = R.string.weekly_validation_message; break;

            case 3 : duration = 0; messageResource = R.string.monthly_validation_message; break;

            case 4 :
                messageResource = R.string.yearly_validation_message;
                // not testing time length
                duration = 0;
                break;

            default : duration = 1000; messageResource = R.string.button_retry; break;
        }

        // Daily with a 25-hour event gives milis 90,000,000, above the 86,400,000 of one day, so
        // the daily message shows and the end fields take the warning color.
        long milis = this.endCalendar.getTimeInMillis() - this.startCalendar.getTimeInMillis();

        if (milis > TimeUnit.MILLISECONDS.convert(duration, TimeUnit.DAYS) && duration > 0) {

            this.endTimeError.setText(messageResource);
            this.endTimeError.setVisibility(View.VISIBLE);

            this.endDateInput.setTextColor(getActivity().getColor(R.color.text_color_warning));
            this.endTimeInput.setTextColor(getActivity().getColor(R.color.text_color_warning));
            this.endDateInput.postInvalidate();

            isTimeValid = false;

        } else if ((this.recurrenceDropdown.getSelectedPosition() - 1) == Recurrence.frec.WEEKLY.ordinal()) {

            // Monday (child 0) and Sunday (child 6) are consecutive across the week boundary, so
            // with both checked any event longer than one day runs into the next occurrence.
            if (((ToggleButton) this.weekGroup.getChildAt(0)).isChecked() && ((ToggleButton) this.weekGroup.getChildAt(6)).isChecked() && (milis > TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS))) {

                isTimeValid = false;
                messageResource = R.string.weekly_validation_message_overlapping_days;
            }

            if (isTimeValid) {
                //iterate through checked days
                long ml = 0;
                // The gap check walks the buttons Monday first. ml becomes one day at each
                // checked day and grows by one day for each unchecked day after it. Any later
                // checked day fails when the event lasts longer than ml. With Monday and Wednesday
                // checked and Tuesday not, ml is two days at Wednesday, so a 49-hour event is
                // rejected and a 47-hour one passes.
                daysLoop:
                for (int i = 0; i < this.weekGroup.getChildCount(); i++) {

                    if (((ToggleButton) this.weekGroup.getChildAt(i)).isChecked()) {

                        if (ml == 0) {
                            ml = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
                        } else {

                            if (milis > ml) {

                                isTimeValid = false;
                                messageResource = R.string.weekly_validation_message_overlapping_days;
                                break daysLoop;
                            }
                            ml = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
                        }

                    } else {

                        if (ml > 0) {
                            ml += TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
                        }
                    }
                }
            }

            // Overlap errors go to recurrenceError with the message chosen above; endTimeError is
            // used only for the length check.
            if (!isTimeValid) {

                this.recurrenceError.setVisibility(View.VISIBLE);

                this.recurrenceError.setText(messageResource);
            }

        } else {

            // Reached only for a non-weekly recurrence within its length: both recurrence errors
            // are cleared and the end fields get their default color back.
            this.recurrenceError.setVisibility(View.GONE);
            this.endTimeError.setVisibility(View.GONE);

            this.endDateInput.setTextColor(this.activityNameInput.getTextColors().getDefaultColor());
            this.endTimeInput.setTextColor(this.activityNameInput.getTextColors().getDefaultColor());
        }

        // With an end date chosen, a recurrence end earlier than the event's end is replaced by
        // the end's date and time, the button is refreshed and false is returned.
        if (this.recurrenceEndDropdown.getSelectedPosition() == 1) {
            if (this.recurrenceEndCalendar.getTime().before(this.endCalendar.getTime())) {
                this.recurrenceEndCalendar.clear();
                this.recurrenceEndCalendar.setTime(this.endCalendar.getTime());
                this.recurrenceEndButton.setText(DateFormat.format("EEE", this.recurrenceEndCalendar.getTime()) + ", " +
                        DateFormat.getMediumDateFormat(getActivity()).format(this.recurrenceEndCalendar.getTime()));

                return false;
            }
        }

        return isTimeValid;
    }

    /**
     * Keeps only the calendar's local year, month and day and returns midnight UTC of that date,
     * the form MaterialDatePicker uses for selections and bounds. Converting the instant directly
     * would shift days near midnight: 00:30 on the 14th at UTC+2 is 22:30 on the 13th in UTC,
     * while this keeps the 14th.
     */
    public static long dateToUtcMillis(Calendar calendar) {
        Calendar tmp = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        tmp.clear();
        tmp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        return tmp.getTimeInMillis();
    }

    public final void showDatePicker(final Calendar calendar, Long minimumTime, final DatePickedListener callback, String tag) {
        // Does nothing when the fragment is not attached, since the picker needs the parent
        // fragment manager and resources.
        if (!isAdded())
            return;

        long date = dateToUtcMillis(calendar);
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        builder.setTheme(R.style.Dstny_MaterialDatePickerTheme);
        builder.setSelection(date);
        if (minimumTime != null) {
            // A negative minimum is raised to 0 before it is turned into a UTC day.
            minimumTime = Math.max(minimumTime, 0);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(minimumTime);
            long minimum = dateToUtcMillis(c);
            CalendarConstraints.Builder constraints = new CalendarConstraints.Builder();
            // Days before the minimum's date are disabled; both the opening month and the
            // selection move to the later of the current date and the minimum.
            constraints.setValidator(DateValidatorPointForward.from(minimum));
            constraints.setOpenAt(Math.max(date, minimum));
            builder.setCalendarConstraints(constraints.build());
            builder.setSelection(Math.max(date, minimum));
        }

        MaterialDatePicker<Long> picker = builder.build();

        MaterialPickerOnPositiveButtonClickListener<Long> listener = new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long time) {
                // the picker selection is midnight UTC of the picked day
                Calendar pickedCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // Reading the fields in UTC keeps the picked day; in a default zone west of UTC
                // the same instant would fall on the previous day.
                pickedCalendar.setTimeInMillis(time);
                int year = pickedCalendar.get(Calendar.YEAR);
                int month = pickedCalendar.get(Calendar.MONTH);
                int day = pickedCalendar.get(Calendar.DAY_OF_MONTH);
                callback.onDateSet(year, month, day);
            }
        };

        picker.addOnPositiveButtonClickListener(listener);
        // The tag names the picker in the parent fragment manager; each caller passes its own.
        picker.show(getParentFragmentManager(), tag);
    }

    public final void showTimePicker(Calendar cal, final TimePickedListener callback, String tag) {
        if (!isAdded())
            return;

        MaterialTimePicker.Builder picker = new MaterialTimePicker.Builder();
        picker.setHour(cal.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(cal.get(Calendar.MINUTE));
        // The clock format follows the device's 24-hour setting; the picker opens on the
        // calendar's current hour and minute.
        picker.setTimeFormat(DateFormat.is24HourFormat(getActivity()) ?
            TimeFormat.CLOCK_24H : TimeFormat.CLOCK_12H);
        picker.setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK);
        picker.setTheme(R.style.Dstny_MaterialTimePickerTheme);

        final MaterialTimePicker tp = picker.build();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = tp.getHour();
                int minuit = tp.getMinute();
                // Only the positive button reports a time; closing the picker any other way leaves
                // the calendar unchanged.
                callback.onTimeSet(hour, minuit);
            }
        };

        tp.addOnPositiveButtonClickListener(listener);
        tp.show(getParentFragmentManager(), tag);
    }

    /**
     * Maps a Calendar day constant to its button, Monday to child 0 through Sunday to child 6.
     * Values outside SUNDAY to SATURDAY are ignored, and buttons are only ever checked here, never
     * unchecked.
     */
    public final void checkWeekday(int dateField) {

        if (dateField >= Calendar.SUNDAY && dateField <= Calendar.SATURDAY) {

            switch (dateField) {

                case Calendar.SUNDAY : ((ToggleButton) this.weekGroup.getChildAt(6)).setChecked(true); break;
                case Calendar.MONDAY : ((ToggleButton) this.weekGroup.getChildAt(0)).setChecked(true); break;
                case Calendar.TUESDAY : ((ToggleButton) this.weekGroup.getChildAt(1)).setChecked(true); break;
                case Calendar.WEDNESDAY : ((ToggleButton) this.weekGroup.getChildAt(2)).setChecked(true); break;
                case Calendar.THURSDAY : ((ToggleButton) this.weekGroup.getChildAt(3)).setChecked(true); break;
                case Calendar.FRIDAY : ((ToggleButton) this.weekGroup.getChildAt(4)).setChecked(true); break;
                case Calendar.SATURDAY : ((ToggleButton) this.weekGroup.getChildAt(5)).setChecked(true); break;
            }
        }
    }

    /**
     * A missing dropdown or list, or an out-of-range position, leaves the icon as it is; the
     * placeholder clears the icon with resource 0; any other activity gets the green icon when
     * available and the red one when not.
     */
    public final void updateActivityIcon(int position){
        if(this.activityDropdown != null){
            if(this.activities != null){
                if(position >= 0 && position < this.activities.size()){
                    ActivityItem ai = this.activities.get(position);

                    if(ai != null && "NO_ACTIVITY_SET".equals(ai.getId())){
                        this.activityDropdown.setStartIcon(0);
                        return;
                    }
                    if (ai.isAvailable()) {
                        this.activityDropdown.setStartIcon(R.drawable.ic_presence_green);
                    } else {
                        this.activityDropdown.setStartIcon(R.drawable.ic_presence_red);
                    }
                }
            }
        }
    }

    /**
     * The message is the confirmation text followed by the event name in double quotes and a
     * question mark, or by a question mark alone when the event has no name. Confirming hands this
     * fragment to EventDeleteConfirmListener; cancelling goes to DeleteCancelListener.
     */
    public static void showDeleteConfirmation(PresenceScheduleFragment presenceScheduleFragment) {
        String confirmation = presenceScheduleFragment.getString(R.string.schedule_presence_delete_confirmation);
        String message = !TextUtils.isEmpty(presenceScheduleFragment.presenceEvent.getName())
                ? TextConcatenator.concat(confirmation, " \"").append(presenceScheduleFragment.presenceEvent.getName()).append("\"?").toString()
                : TextJoiner.join(confirmation, "?");
        AlertDialog.Builder builder = new AlertDialog.Builder(presenceScheduleFragment.getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.delete_ok_button, new EventDeleteConfirmListener(presenceScheduleFragment));
        builder.setOnCancelListener(new DeleteCancelListener());
        builder.create().show();
    }
}
