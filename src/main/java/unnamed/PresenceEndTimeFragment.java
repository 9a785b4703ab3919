/*
 * Lets the user choose when a presence setting ends: at a set date and time, until the next
 * working day, or never. The user also picks an activity, an availability and a diversion.
 * onCreateView reads the expiry time, activity id and availability from the fragment arguments,
 * preselects the matching radio button and dropdown entries, and fills the date and time fields
 * from endTime. The pickers and dropdown listeners pass results to callback objects bound to this
 * fragment. MobileConfig feature flags decide which sections appear, and the diversion text
 * watcher enables the toolbar done item only for a valid number.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.components.DstnyDropdown;
import com.evrizo.mobile.android.ui.components.DstnyGroupedDropdown;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PresenceEndTimeFragment extends BaseFragment2 {

    /**
     * Raw end time from the arguments; "never" or an empty value means the presence does not end.
     */
    public String expiryTime = null;
    /**
     * End time shown in the date and time fields; after onCreateView it is never null, because a
     * missing value is replaced by a rounded default.
     */
    public Calendar endTime = null;
    public MaterialToolbar toolbar;
    public TextView endDateSpinner;
    public TextView endTimeSpinner;

    /**
     * The three end-time options act as one exclusive group: checking any of them unchecks the
     * other two through the listeners set in onCreateView.
     */
    public RadioButton untilNextWorkdayCheckbox;
    public RadioButton neverEndsCheckbox;
    public RadioButton setEndTimeCheckbox;

    public DstnyDropdown activityDropdown;
    public DstnyDropdown availabilityDropdown;
    public DstnyGroupedDropdown diversionDropdown;
    /**
     * Activity to preselect, taken from the activity_id argument when present; when it is empty,
     * the first list entry is shown instead.
     */
    public String activityId = null;
    /**
     * True selects the first availability option and false the second; it also picks the green or
     * red start icon of the activity dropdown.
     */
    public boolean availability = true;
    public String pendingValue = null;
    
    public AutoCompleteTextView activityAutoComplete;
    public AutoCompleteTextView availabilityAutoComplete;

    
    /**
     * Position of activityId in the adapter, or -1 when the id is not in the list; it stays 0 when
     * no id was given.
     */
    public int selectedActivityIndex = 0;
    public int availabilityIndex = 0;
    /**
     * Only the value 2 is checked here: in that state each edit of the diversion field enables
     * done only for a valid number.
     */
    public int diversionState = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootLayout = inflater.inflate(R.layout.set_presence_end_time_layout, container, false);
        untilNextWorkdayCheckbox =  rootLayout.findViewById(R.id.until_next_workday_checkbox);
        neverEndsCheckbox =         rootLayout.findViewById(R.id.activity_never_ends_checkbox);
        setEndTimeCheckbox =        rootLayout.findViewById(R.id.activity_set_end_time_checkbox);

        toolbar = rootLayout.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.custom_activity);
        toolbar.setOnMenuItemClickListener(new PresenceEndTimeMenuListener(this));
        toolbar.setNavigationOnClickListener(new NavigationClickListener3(this));

        endDateSpinner     = rootLayout.findViewById(R.id.end_date_spinner);
        endTimeSpinner     = rootLayout.findViewById(R.id.end_time_spinner);

        // A throwaway EditText supplies the theme's default text colour, so the plain date and
        // time fields match input fields.
        Context themeContext = getActivity();

        EditText e = new EditText(themeContext);
        ColorStateList styleLabelColor = e.getTextColors();

        endDateSpinner.setTextColor(styleLabelColor.getDefaultColor());
        endTimeSpinner.setTextColor(styleLabelColor.getDefaultColor());

        Bundle args = getArguments();
        // Expects an arguments bundle; it is read without a null check.
        expiryTime = args.getString("expiry_time");
        boolean contactsPresence = args.getBoolean("contacts_presence", false);
        if (args.containsKey("activity_id"))
            activityId = args.getString("activity_id");

        if (args.containsKey("availability"))
            availability = args.getBoolean("availability");
        
        boolean neverEnds = "never".equals(expiryTime) || TextUtils.isEmpty(expiryTime);
        if (neverEnds) {
            setEndTimeCheckbox.setChecked(false);
            untilNextWorkdayCheckbox.setChecked(false);
            neverEndsCheckbox.setChecked(true);
        } else {
            // Any other value is parsed as a date and selects the set-end-time option.
            Date d = CursorUtils.parseDate(expiryTime);
            endTime = Calendar.getInstance();
            endTime.setTime(d);
            setEndTimeCheckbox.setChecked(true);
            untilNextWorkdayCheckbox.setChecked(false);
            neverEndsCheckbox.setChecked(false);
        }
        //endTime may have been initialized above
        //endTime is null when no end time was given
        if (endTime == null) {
            endTime = Calendar.getInstance();
            // Rounds up to the next half hour: at 10:07 it adds 23 minutes to reach 10:30, and at
            // exactly 10:00 it adds a full 30 minutes. Seconds are then zeroed.
            endTime.add(Calendar.MINUTE, 30 - (endTime.get(Calendar.MINUTE) % 30)); 
            endTime.set(Calendar.SECOND, 0);
    
            //Here let us verify the time.
            //Add 5 mins if needed.
            long difference = endTime.getTimeInMillis() - (Calendar.getInstance()).getTimeInMillis();
    
            long diff = difference/1000;    //diff in seconds
            // A default less than five minutes ahead gets five more: at 10:27:40 rounding gives
            // 10:30:00, only 140 seconds away, so the default becomes 10:35.
            if (diff < 5*60) {
                endTime.add(Calendar.MINUTE, 5);
            }
        }

        // Tapping the time field also selects the set-end-time option, then opens a picker preset
        // to endTime's hour and minute.
        endTimeSpinner.setOnClickListener(v -> {
            setEndTimeCheckbox.setChecked(true);
            untilNextWorkdayCheckbox.setChecked(false);
            neverEndsCheckbox.setChecked(false);

            if (endTime == null) {
                endTime = Calendar.getInstance();
            }
            Calendar calendar = endTime;
            FragmentCallback callback = new FragmentCallback(this, 8);
            // A detached fragment has no fragment manager to show the picker on, so the tap then
            // only changes the radio buttons.
            if (!isAdded()) {
                return;
            }
            MaterialTimePicker.Builder builder = new MaterialTimePicker.Builder();
            int mHour = calendar.get(Calendar.HOUR_OF_DAY);
            builder.setHour(mHour);
            int mMinute = calendar.get(Calendar.MINUTE);
            builder.setMinute(mMinute);
            // Follows the device's 24-hour setting for the picker's clock format.
            builder.setTimeFormat(DateFormat.is24HourFormat(getActivity()) ? 1 : 0);
            builder.setInputMode(0);
            final MaterialTimePicker uTimePicker = builder.build();
            // The listener gets the fragment callback together with the picker and runs on the
            // positive button.
            TimePickerResultListener listener = new TimePickerResultListener(callback, uTimePicker);
            uTimePicker.addOnPositiveButtonClickListener(listener);
            uTimePicker.show(getParentFragmentManager(), "set_presence_end_time_time_picker");
        });
        endDateSpinner.setOnClickListener(v -> {
            setEndTimeCheckbox.setChecked(true);
            untilNextWorkdayCheckbox.setChecked(false);
            neverEndsCheckbox.setChecked(false);

            if (endTime == null) {
                endTime = Calendar.getInstance();
            }
            Calendar mCalendar = endTime;
            FragmentCallback cb = new FragmentCallback(this, 8);
            if (!isAdded()) {
                return;
            }
            // MaterialDatePicker selections are UTC midnights in milliseconds, so the local year,
            // month and day are copied onto a cleared UTC calendar; passing endTime's own millis
            // could preselect the neighbouring day in some time zones.
            Calendar timeZoneData = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            timeZoneData.clear();
            timeZoneData.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            long selection = timeZoneData.getTimeInMillis();
            MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
            builder.setSelection(selection);
            MaterialDatePicker<Long> uDatePicker = builder.build();
            PresenceEndDateListener listener = new PresenceEndDateListener(cb);
            uDatePicker.addOnPositiveButtonClickListener(listener);
            uDatePicker.show(getParentFragmentManager(), "set_presence_end_time_date_picker");
        });

        // The fields show the locale's short time, and a weekday abbreviation followed by the
        // medium date, all taken from endTime.
        endTimeSpinner.setText(DateFormat.getTimeFormat(getActivity()).format(endTime.getTime()));
        String sDate = DateFormat.format("EEE", endTime.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(endTime.getTime());
        endDateSpinner.setText(sDate);

        // A tap anywhere on an option row is forwarded to that row's radio button, so the whole
        // row selects the option.
        rootLayout.findViewById(R.id.RadioLayout1).setOnClickListener(view -> {
            setEndTimeCheckbox.performClick();
        });

        rootLayout.findViewById(R.id.RadioLayout2).setOnClickListener(view -> {
            untilNextWorkdayCheckbox.performClick();
        });

        rootLayout.findViewById(R.id.RadioLayout3).setOnClickListener(view -> {
            neverEndsCheckbox.performClick();
        });

        // Only a newly checked option clears the others, which keeps at most one of the three
        // selected.
        setEndTimeCheckbox.setOnCheckedChangeListener((checkBox, isChecked) -> {
            if (isChecked) {
                untilNextWorkdayCheckbox.setChecked(false);
                neverEndsCheckbox.setChecked(false);
            }
        });

        untilNextWorkdayCheckbox.setOnCheckedChangeListener((checkBox, isChecked) -> {
            if (isChecked) {
                setEndTimeCheckbox.setChecked(false);
                neverEndsCheckbox.setChecked(false);
            }
        });

        neverEndsCheckbox.setOnCheckedChangeListener((checkBox, isChecked) -> {
            if (isChecked) {
                untilNextWorkdayCheckbox.setChecked(false);
                setEndTimeCheckbox.setChecked(false);
            }
        });

        // MobileConfig.instance is created on first use; the same check repeats before each
        // feature-flag read.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig presenceConfig = MobileConfig.instance;
        // The until-next-working-day row is hidden unless its feature flag is on, and the flag
        // defaults to off.
        if (presenceConfig.getBoolean(MobileConfig.Keys.FeaturePresenceUntilNextWorkingDay, false)) {
            rootLayout.findViewById(R.id.RadioLayout2).setVisibility(View.VISIBLE);
        } else {
            rootLayout.findViewById(R.id.RadioLayout2).setVisibility(View.GONE);
        }

        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig availabilityConfig = MobileConfig.instance;
        // The availability header, row and dropdown appear only when the availability override
        // feature is on.
        if (availabilityConfig.getBoolean(MobileConfig.Keys.FeatureAvailabilityOverride, false)) {
            rootLayout.findViewById(R.id.availability_header).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.availability_layout).setVisibility(View.VISIBLE);
            rootLayout.findViewById(R.id.availability_dropdown_layout).setVisibility(View.VISIBLE);
        } else {
            rootLayout.findViewById(R.id.availability_header).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.availability_layout).setVisibility(View.GONE);
            rootLayout.findViewById(R.id.availability_dropdown_layout).setVisibility(View.GONE);
        }

        // Initialize Activity, Availability and Diversion Dropdowns
        activityDropdown = rootLayout.findViewById(R.id.activity_dropdown_layout);
        availabilityDropdown = rootLayout.findViewById(R.id.availability_dropdown_layout);
        diversionDropdown = rootLayout.findViewById(R.id.diversion_grouped_dropdown);

        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig diversionConfig = MobileConfig.instance;
        // Without the diversion feature the dropdown is hidden, though its options and listeners
        // are still set up below.
        if (!diversionConfig.getBoolean(MobileConfig.Keys.FeatureDiversion, false)) {
            diversionDropdown.setVisibility(View.GONE);
        }
        
        // Get AutoCompleteTextViews from DstnyDropdown components
        availabilityAutoComplete = availabilityDropdown.getAutoCompleteTextView();
        activityAutoComplete = activityDropdown.getAutoCompleteTextView();

        // Setup activity dropdown with ActivityDropdownAdapter
        Context context = requireContext();
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = new UserConfigManager();
        }
        UserConfigManager userConfigManager = UserConfigManager.instance;
        ArrayList<ActivityItem> activityItems = userConfigManager.getActivities();
        ActivityDropdownAdapter activityAdapter = new ActivityDropdownAdapter(context, activityItems, false);
        activityAutoComplete.setAdapter(activityAdapter);
        
        java.util.List<?> adapterItems = activityAdapter.items;
        // A given activity id is found by linear search; when it is absent, the index becomes -1
        // and the text and icon are left unset.
        if (!TextUtils.isEmpty(activityId)) {
            // Find the activity ID index
            int activityIdIndex = -1;
            for (int i = 0; i < adapterItems.size(); i++) {
                ActivityItem item = activityAdapter.getItem(i);
                if (item != null && activityId.equals(item.getId())) {
                    activityIdIndex = i;
                    break;
                }
            }

            selectedActivityIndex = activityIdIndex;
            if (activityIdIndex >= 0 && activityIdIndex < adapterItems.size()) {
                ActivityItem selectedActivity = activityAdapter.getItem(activityIdIndex);
                activityAutoComplete.setText(selectedActivity.getName(), false);
                updateActivityIcon(selectedActivity);
            }
        } else if (adapterItems.size() > 0) {
            // With no id the first activity is shown, but selectedActivityIndex keeps its default
            // of 0; an empty list leaves the field blank.
            ActivityItem firstActivity = activityAdapter.getItem(0);
            activityAutoComplete.setText(firstActivity.getName(), false);
            updateActivityIcon(firstActivity);
        }

        // Later selections go through these listeners, which receive the fragment and, for
        // activities, the adapter.
        activityAutoComplete.setOnItemClickListener(new AvailabilityItemClickListener2(this, activityAdapter));

        // Setup availability dropdown
        String[] availabilityOptions = getResources().getStringArray(R.array.availability_options);
        availabilityAutoComplete.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.material_dropdown_item, availabilityOptions));
        availabilityAutoComplete.setOnItemClickListener(new AvailabilityItemClickListener3(this));

        // Setup diversion dropdown
        String[] diversionOptions = getResources().getStringArray(R.array.diversion_options);
        diversionDropdown.setOptions(diversionOptions);
        diversionDropdown.setOnItemSelectedListener(new DropdownSelectionListener(this, 11));

        // Set initial availability selection
        if (availability) {
            // 0 and 1 are the positions of the first and second availability options; the text is
            // set only when the array has that entry, but the index is set either way.
            availabilityIndex = 0;
            if (availabilityOptions.length > 0) {
                availabilityAutoComplete.setText(availabilityOptions[0], false);
            }
        } else {
            availabilityIndex = 1;
            if (availabilityOptions.length > 1) {
                availabilityAutoComplete.setText(availabilityOptions[1], false);
            }
        }

        // Set initial activity icon using the availability state
        if (activityDropdown != null) {
            // Runs after the activity selection above, so the icon first shown follows the
            // availability flag rather than the selected activity.
            activityDropdown.setStartIcon(availability ? R.drawable.ic_presence_green : R.drawable.ic_presence_red);
        }

        diversionDropdown.getInputEditText().addTextChangedListener(new TextWatcher() {    
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }
    
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not used
            }
    
            @Override
            public void afterTextChanged(Editable s) {
                // In other diversion states, typing leaves the done item unchanged.
                if (diversionState == 2) {
                    setDoneEnabled(CursorUtils.isValidNumber(CursorUtils.normalizeNumber(s.toString())));
                }
            }
        });

        // The source runs on an io thread, and its results come back on the main thread to a
        // consumer bound to this fragment.
        new ObservableCreate<>(new ObservableSourceAction(3))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ReactiveResultConsumer(this, 4));
        
        // Hide the diversion dropdown for contacts presence
        if (contactsPresence) {
            // Contacts presence hides the diversion dropdown even when the diversion feature is
            // on.
            diversionDropdown.setVisibility(View.GONE);
        }

        return rootLayout;
    }
    
    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Helper method to update activity icon
     * Updates only the activity dropdown icon based on activity availability
     */
    public final void updateActivityIcon(ActivityItem activity) {
        // Skips while the dropdown is unbound; otherwise the icon is green for an available
        // activity and red for any other.
        if (activityDropdown != null) {
            // Only use the activity's availability for the icon
            boolean isAvailable = activity.isAvailable();
            activityDropdown.setStartIcon(isAvailable ? R.drawable.ic_presence_green : R.drawable.ic_presence_red);
        }
    }

    /**
     * Helper method to enable/disable the done button in the toolbar
     */
    public final void setDoneEnabled(boolean enabled) {
        // Besides being disabled, the done item is dimmed to alpha 128 out of 255.
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.rp_picker_done_item);
            if (item != null) {
                Drawable d = item.getIcon();
                d.setAlpha(enabled ? 255 : 128);
                item.setEnabled(enabled);
            }
        }
    }
}
