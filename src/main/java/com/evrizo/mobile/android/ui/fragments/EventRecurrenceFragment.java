/*
 * Builds a screen for editing how an event repeats. It reads an optional Event from the fragment
 * arguments and maps its recurring type, day, month, week position and range type onto this
 * fragment's enum and int fields. onCreateView then fills the dropdowns, text inputs and
 * checkboxes from those fields and attaches listener objects, each constructed with this fragment.
 * The update methods share those fields and the binding. updatePeriodViews shows only the section
 * for the current period, updateEndSettings and updateEndTypeViews keep the end controls in step,
 * and updateDoneMenuState enables or disables the done item. onCreateView must run before any
 * other method, since binding and recurrenceViewModel are first assigned there.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.rx.services.events.model.DaysOfWeek;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.RecurrenceRangeType;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.rx.services.events.model.WeekPosition;
import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import unnamed.BaseFragment2;
import unnamed.CountEditorActionListener2;
import unnamed.CountFocusListener;
import unnamed.DayOfMonthFocusChangeListener;
import unnamed.DayOfMonthTextWatcher;
import unnamed.EditorDoneListener;
import unnamed.EmptyFieldFocusListener;
import unnamed.EndDateClickListener;
import unnamed.EventRecurrenceEditorListener;
import unnamed.IntervalEditorActionListener;
import unnamed.IntervalFocusListener;
import unnamed.IntervalTextWatcher;
import unnamed.MaxLengthFilter;
import unnamed.MenuItemClickListener;
import unnamed.NavigationClickListener2;
import unnamed.RecurrenceBinding;
import unnamed.RecurrenceCountWatcher;
import unnamed.RecurrencePickerOptions;
import unnamed.RecurrenceTextWatcher;
import unnamed.WeekdayCheckedChangeListener;

/**
 * All editing state lives in public fields. The listener objects created in onCreateView are each
 * handed this fragment instance.
 */
public class EventRecurrenceFragment extends BaseFragment2 {
    /**
     * Assigned in onCreateView. Every update method dereferences it, so none of them may run
     * before the view is created.
     */
    public RecurrenceBinding binding;

    /**
     * Obtained from a ViewModelProvider backed by this fragment's own ViewModelStore. It supplies
     * the application context and the option lists for weekdays, months and periods.
     */
    public RecurrencePickerOptions recurrenceViewModel;

    /**
     * Filled from the "event_object" argument and otherwise left null. updateDayOfMonthField
     * checks for null, but clearRecurrenceFields writes into it directly.
     */
    public Event event;
    /**
     * The inflater's context, captured first in onCreateView because every RecurrenceOptionAdapter
     * is built with it.
     */
    public Context context = null;

    /**
     * Adapter of the period dropdown, built from period labels that the view model produces for
     * the current interval.
     */
    public RecurrenceOptionAdapter optionAdapter;

    /**
     * The ordinal is used as the index into the period dropdown's adapter, so the constant order
     * must match the order of the period option list.
     */
    public enum Period {
        DAILY,
        WEEKLY,
        MONTHLY,
        YEARLY
    }

    /**
     * The ordinal equals the java.util.Calendar month number (JANUARY is 0). It also indexes both
     * month dropdowns. An event month of 1 to 12 is mapped by subtracting one, so 3 becomes MARCH.
     */
    public enum Month {
        JANUARY,
        FEBRUARY,
        MARCH,
        APRIL,
        MAY,
        JUNE,
        JULY,
        AUGUST,
        SEPTEMBER,
        OCTOBER,
        NOVEMBER,
        DECEMBER
    }

    /**
     * The ordinal indexes the monthly week-number dropdown. It is taken directly from the event's
     * WeekPosition ordinal, so this enum and WeekPosition must keep the same order.
     */
    public enum WeekNumberForMonthly {
        DAY,
        FIRST,
        SECOND,
        THIRD,
        FOURTH,
        LAST
    }

    /**
     * Unlike the monthly list, this one has no DAY entry. The event's WeekPosition ordinal is
     * therefore shifted down by one: ordinal 1 gives FIRST here, and the same ordinal also gives
     * FIRST in WeekNumberForMonthly.
     */
    public enum WeekNumberForYearly {
        FIRST,
        SECOND,
        THIRD,
        FOURTH,
        LAST
    }

    /**
     * DAY sits at index 0 ahead of the seven weekdays. A parsed DaysOfWeek value maps here as its
     * ordinal plus one, and the ordinal also indexes the weekday dropdowns.
     */
    public enum DayOFWeek {
        DAY,
        MONDAY,
        TUESDAY,
        WEDNESDAY,
        THURSDAY,
        FRIDAY,
        SATURDAY,
        SUNDAY
    }

    /**
     * The ordinal indexes the yearly mode dropdown built from the recurrence_yearly_options_picker
     * array.
     */
    public enum YearlyMode {
        ABSOLUTE,
        RELATIVE
    }

    /**
     * ABSOLUTE shows the day-number input and RELATIVE shows the weekday picker (see
     * updateMonthlyMode).
     */
    public enum MonthlyMode {
        ABSOLUTE,
        RELATIVE
    }

    /**
     * Derived in onCreateView from the event's RecurrenceRangeType: NUMBERED gives BY_COUNT,
     * END_DATE gives BY_DATE and NONE gives NEVER.
     */
    public enum EndType {
        NEVER, // series never ends
        BY_DATE, // ends by a set date
        BY_COUNT, // ends by a set number of occurrences.
    }

    public Period period = Period.DAILY;
    public Month month = Month.JANUARY;
    /**
     * Stays 1 unless the event carries a positive interval.
     */
    public int interval = 1;
    /**
     * updateEndSettings replaces this with a new calendar whenever the end type is not BY_DATE,
     * and passes it to CursorUtils.normalizeCalendar in both cases.
     */
    public Calendar endDateCalendar = Calendar.getInstance();
    /**
     * Zero means unset. updateOccurrenceText stores any value of zero or below as 1.
     */
    public int occurrenceCount = 0;
    public WeekNumberForMonthly weekNumberForMonthly = WeekNumberForMonthly.DAY;
    public DayOFWeek weekDayForMonthly = DayOFWeek.DAY;
    public WeekNumberForYearly weekNumberForYearly = WeekNumberForYearly.FIRST;
    public DayOFWeek dayOfWeekForYearly = DayOFWeek.DAY;
    public EndType endType = EndType.NEVER;
    public YearlyMode yearlyMode = YearlyMode.ABSOLUTE;
    public MonthlyMode monthlyMode = MonthlyMode.ABSOLUTE;
    /**
     * Two-letter day codes parsed with DaysOfWeek.stringToEnum. For weekly events the event's own
     * list replaces this one, and updatePeriodViews accepts a null list.
     */
    public List<String> weeklyDays = new ArrayList<>();

    /**
     * Zero makes onCreateView fall back to today's day of the month for the monthly day input.
     */
    public int monthDay = 0; //used for ABSOLUTE monthly mode, e.g.: (1 - 31).
    /**
     * Zero makes updateDayOfMonthField show today's day of the month, capped to the length of the
     * selected month.
     */
    public int yearDay = 0; // used for ABSOLUTE yearly mode, e.g.: (1 - 31).

    /**
     * Converts a calendar into its UTC midnight millisecond representation.
     *
     * @param dayCalendar the calendar to convert.
     * @return the date's UTC in midnight millisecond
     */
    public static long dateToUtcMillis(Calendar dayCalendar) {
        // clear() zeroes every field, including the time of day, so only the year, month and day
        // read from the source calendar in its own zone survive. For example, a calendar at 23:30
        // on the 5th in a UTC+2 zone yields 00:00 UTC on the 5th, not 21:30 UTC.
        Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utcCalendar.clear();
        utcCalendar.set(
                dayCalendar.get(Calendar.YEAR),
                dayCalendar.get(Calendar.MONTH),
                dayCalendar.get(Calendar.DAY_OF_MONTH)
        );
        return utcCalendar.getTimeInMillis();
    }

    /**
     * The week position is reset to NONE, the day and month to 0 (unset) and the weekdays to null.
     */
    public final void clearRecurrenceFields() {
        // Writes straight into the event taken from the arguments, so event must be non-null when
        // this is called.
        event.setDayOfMonth(0);
        event.setMonth(0);
        event.setWeekPosition(WeekPosition.NONE);
        event.setDaysOfWeek(null);
    }

    /**
     * Toggles the day-number layout and the weekday layout together. updatePeriodViews calls
     * updateMonthlyMode afterwards to hide whichever of the two the current mode does not use.
     */
    public final void setMonthlyOptionsVisible(boolean visible) {
        int visibleValue = visible ? View.VISIBLE : View.GONE;
        binding.monthlyLabel.setVisibility(visibleValue);
        binding.monthlyDayOfWeekLayout.setVisibility(visibleValue);
        binding.monthlyDayLayout.setVisibility(visibleValue);
        binding.monthlyWeekNumberLayout.setVisibility(visibleValue);
        binding.monthlyDivider.setVisibility(visibleValue);
    }

    /**
     * Shows or hides both the absolute and the relative yearly rows at once. updateYearlyMode then
     * hides the half that yearlyMode does not use.
     */
    public final void setYearlyOptionsVisible(boolean visible) {
        int visibleValue = visible ? View.VISIBLE : View.GONE;
        binding.yearlyModeLayout.setVisibility(visibleValue);
        binding.yearlyMonthLayout.setVisibility(visibleValue);
        binding.yearlyDayLayout.setVisibility(visibleValue);
        binding.yearlyWeekNumberLayout.setVisibility(visibleValue);
        binding.yearlyDayOfWeekLayout.setVisibility(visibleValue);
        binding.yearlyRelativeMonthLayout.setVisibility(visibleValue);
        binding.yearlyDivider.setVisibility(visibleValue);
    }

    public final void updateMonthlyMode(MonthlyMode value, int selectedPosition) {
        // A negative position leaves the week-number picker text unchanged. Passing false to
        // setText keeps the dropdown from filtering on the new text.
        if (selectedPosition > -1) {
            binding.monthlyWeekNumberPicker.setText(binding.monthlyWeekNumberPicker.getAdapter().getItem(selectedPosition).toString(), false);
        }
        if (value == MonthlyMode.ABSOLUTE) {
            binding.monthlyDayOfWeekLayout.setVisibility(View.GONE);
            binding.monthlyDayLayout.setVisibility(View.VISIBLE);
        } else {
            binding.monthlyDayOfWeekLayout.setVisibility(View.VISIBLE);
            binding.monthlyDayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * ABSOLUTE shows the month and day rows, and RELATIVE shows the week number, weekday and month
     * rows. The divider's top margin is set in dp scaled by display density.
     */
    public final void updateYearlyMode(YearlyMode value) {
        if (value == YearlyMode.ABSOLUTE) {
            binding.yearlyMonthLayout.setVisibility(View.VISIBLE);
            binding.yearlyDayLayout.setVisibility(View.VISIBLE);

            binding.yearlyWeekNumberLayout.setVisibility(View.GONE);
            binding.yearlyDayOfWeekLayout.setVisibility(View.GONE);
            binding.yearlyRelativeMonthLayout.setVisibility(View.GONE);
            // Top margin in dp, converted to pixels
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) binding.yearlyDivider.getLayoutParams();
            // Uses the system display metrics. With a density of 2.625, 80 dp becomes 210 px once
            // the cast truncates, and 136 dp becomes 357 px.
            params.topMargin = (int) (80.0F * Resources.getSystem().getDisplayMetrics().density);
            binding.yearlyDivider.setLayoutParams(params);
        } else {
            binding.yearlyMonthLayout.setVisibility(View.GONE);
            binding.yearlyDayLayout.setVisibility(View.GONE);
            binding.yearlyWeekNumberLayout.setVisibility(View.VISIBLE);
            binding.yearlyDayOfWeekLayout.setVisibility(View.VISIBLE);
            binding.yearlyRelativeMonthLayout.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) binding.yearlyDivider.getLayoutParams();
            params.topMargin = (int) (136.0F * Resources.getSystem().getDisplayMetrics().density);
            binding.yearlyDivider.setLayoutParams(params);
        }
    }

    /**
     * Chooses the text of the yearly day input and rebuilds its input filter from the length of
     * the selected month.
     */
    public final void updateDayOfMonthField() {
        // Set value for field in yearly mode with absolute dates
        Date startDate = null;
        String valueToSet;
        if (yearDay == 0) { // use the current day of month in the selected month if no day is set
            Calendar currentDay = new GregorianCalendar();
            int today = currentDay.get(Calendar.DAY_OF_MONTH);
            // The day is moved to 1 before the month is changed. Otherwise, on the 31st of a
            // month, switching to APRIL would roll over into May and the maximum would be read
            // from the wrong month.
            currentDay.set(Calendar.DAY_OF_MONTH, 1);
            currentDay.set(Calendar.MONTH, month.ordinal());
            // Example: yearDay is 0, today is the 31st and month is FEBRUARY, giving min(31, 28) =
            // 28 in a common year or 29 in a leap year.
            valueToSet = String.valueOf(Math.min(today, currentDay.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            valueToSet = String.valueOf(yearDay);
        }
        // The filter's month length is measured in the year of the event's start date when there
        // is one, otherwise in the current year, so the FEBRUARY limit depends on that year.
        if (event != null && !TextUtils.isEmpty(event.getStartDate())) {
            startDate = CursorUtils.parseDate(event.getStartDate());
        }
        TextView dayOfMonthView = binding.yearlyDayInput;
        GregorianCalendar monthCalendar = new GregorianCalendar();
        if (startDate != null) {
            monthCalendar.setTime(startDate);
        }
        // Start from the first day so that a day missing in the selected month does not roll over
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        monthCalendar.set(Calendar.MONTH, month.ordinal());
        int maxDaysOfMonth = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The filter is given the selected month's day count, for example 30 for APRIL or 31 for
        // MAY.
        dayOfMonthView.setFilters(
                new InputFilter[]{new MaxLengthFilter(maxDaysOfMonth) }
        );

        // The text is set only after the new filter is installed, so it passes through that
        // filter.
        binding.yearlyDayInput.setText(valueToSet);
    }

    /**
     * Returns without change when the toolbar has no menu or no done item.
     */
    public final void updateDoneMenuState() {
        Menu menu = binding.toolbar.getMenu();
        if (menu == null) return;

        MenuItem doneItem = menu.findItem(R.id.rp_picker_done_item);
        if (doneItem == null) return;

        // The done item is disabled only when the period is WEEKLY and none of the seven weekday
        // boxes is checked. Every other period always enables it.
        boolean enable = period != Period.WEEKLY || binding.mondayCheckBox.isChecked() ||
                        binding.tuesdayCheckBox.isChecked() || binding.wednesdayCheckBox.isChecked() ||
                        binding.thursdayCheckBox.isChecked() || binding.fridayCheckBox.isChecked() ||
                        binding.saturdayCheckBox.isChecked() || binding.sundayCheckBox.isChecked();

        // A disabled item's icon is drawn at alpha 128, half of the full 255.
        doneItem.getIcon().setAlpha(enable ? 255 : 128);
        doneItem.setEnabled(enable);
    }

    /**
     * Checks exactly one radio button for the current end type. The overlay over each unselected
     * option stays VISIBLE while its input is disabled, and the overlays carry the end-type click
     * listeners set in onCreateView.
     */
    public final void updateEndTypeViews() {
        boolean isByDate = endType == EndType.BY_DATE;
        boolean isByCount = endType == EndType.BY_COUNT;
        binding.neverRadioButton.setChecked(endType == EndType.NEVER);
        binding.endByDateRadioButton.setChecked(isByDate);
        binding.endByDateOverlay.setVisibility(isByDate ? View.INVISIBLE : View.VISIBLE);
        binding.endDateText.setEnabled(isByDate);
        binding.endByCountRadioButton.setChecked(isByCount);
        binding.endByCountOverlay.setVisibility(isByCount ? View.INVISIBLE : View.VISIBLE);
        binding.occurrenceCountInput.setEnabled(isByCount);
    }

    public final void updateEndDateText() {
        TextView endDateView = binding.endDateText;
        Date endDate = endDateCalendar.getTime();
        Context appContext = recurrenceViewModel.application;
        // Formats with the medium date format for the application context's locale.
        endDateView.setText(DateFormat.getMediumDateFormat(appContext).format(endDate));
        binding.occurrenceCountInput.requestLayout();
    }

    /**
     * Resets the end count and the end date to their defaults unless they belong to the selected end type,
     * then refreshes the end views. The defaults are 10 occurrences and 10 periods from now.
     */
    public final void updateEndSettings() {
        // Set the end count to not exceed 99 for monthly and yearly repeats, and 999 for all others
        int maxEndCount;
        // Period sets the cap: MONTHLY and YEARLY allow 99 occurrences, while DAILY and WEEKLY
        // allow 999.
        switch (period) {
            case MONTHLY:
            case YEARLY:
                maxEndCount = 99;
                break;
            default:
                maxEndCount = 999;
                break;
        }
        binding.occurrenceCountInput.setFilters(new InputFilter[]{
                new MaxLengthFilter(maxEndCount)});
        // A count already chosen is kept only while BY_COUNT is the end type. Otherwise it is
        // reset to 10.
        if (endType != EndType.BY_COUNT) {
            occurrenceCount = 10;
        }
        // Update end by date if current selected is not "end by date" end type
        if (endType != EndType.BY_DATE) {
            // The default end is always 10 units of the period after now, whatever the interval
            // is: 10 days for DAILY, 10 weeks for WEEKLY, 10 months for MONTHLY and 10 years for
            // YEARLY.
            Calendar endDate = Calendar.getInstance();
            endDate.setTimeInMillis(System.currentTimeMillis());
            switch (period) {
                case MONTHLY:
                    endDate.add(Calendar.MONTH, 10);
                    break;
                case YEARLY:
                    endDate.add(Calendar.YEAR, 10);
                    break;
                case DAILY:
                    endDate.add(Calendar.DAY_OF_YEAR, 10);
                    break;
                case WEEKLY:
                    endDate.add(Calendar.WEEK_OF_YEAR, 10);
                    break;
                default:
                    break;
            }
            endDateCalendar = endDate;
        }
        CursorUtils.normalizeCalendar(endDateCalendar);
        // The field shows occurrenceCount before updateOccurrenceText raises a zero to 1.
        binding.occurrenceCountInput.setText(String.valueOf(occurrenceCount));
        binding.occurrenceCountInput.requestLayout();
        updateOccurrenceText(occurrenceCount);
        updateEndDateText();
    }

    // Updates the user interface to reflect how many times the event should repeat.
    public final void updateOccurrenceText(int count) {
        // Zero or a negative value is stored as 1. The plural label is then chosen from the stored
        // value, so 0 produces the label for 1.
        occurrenceCount = count;
        if (count <= 0) {
            occurrenceCount = 1;
        }
        Context appContext = recurrenceViewModel.application;
        binding.occurrenceLabel.setText(
                appContext.getResources().getQuantityText(R.plurals.occurrence, occurrenceCount));
        binding.occurrenceLabel.requestLayout();
    }

    /**
     * Relies on period's ordinal matching the adapter order. Passing false stops the dropdown from
     * filtering on the new text.
     */
    public final void updatePeriodDropdown() {
        binding.periodPicker.setText(binding.periodPicker.getAdapter().getItem(period.ordinal()).toString(), false);
        binding.periodPicker.requestLayout();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        context = inflater.getContext();

        // attachToRoot is false because the root view is returned from this method.
        binding = (RecurrenceBinding) DataBindingUtil.inflate(inflater, R.layout.meeting_recurrence_layout, container,
                false, null);

        AutoCompleteTextView[] autoCompleteTextViews = new AutoCompleteTextView[]{
                binding.periodPicker, binding.monthlyWeekNumberPicker, binding.monthlyDayOfWeekPicker,
                binding.yearlyModePicker, binding.yearlyMonthPicker, binding.yearlyWeekNumberPicker,
                binding.yearlyDayOfWeekPicker, binding.yearlyRelativeMonthPicker
        };
        // Gives all eight dropdown pickers the same popup background.
        for (AutoCompleteTextView view : autoCompleteTextViews) {
            view.setDropDownBackgroundResource(R.color.actionbar_color);
        }

        ViewModelStore viewModelStore = getViewModelStore();
        ViewModelProvider.Factory viewModelFactory = getDefaultViewModelProviderFactory();
        CreationExtras creationExtras = getDefaultViewModelCreationExtras();
        // Getting the view model through the fragment's own store returns the same instance for as
        // long as that store lives.
        recurrenceViewModel = new ViewModelProvider(viewModelStore, viewModelFactory, creationExtras)
                .get(RecurrencePickerOptions.class);

        // With no arguments, no "event_object" key, or an event whose recurring type is NONE,
        // every field keeps its declared default.
        if (getArguments() != null) {
            if (getArguments().containsKey("event_object")) {
                event = getArguments().getParcelable("event_object");

                if (event.getRecurringType() != RecurringType.NONE) {

                    if (event.getInterval() > 0) {
                        interval = event.getInterval();
                    }

                    if (event.getRecurringType() != RecurringType.NONE) {
                        switch (event.getRecurringType()) {
                            case DAILY:
                                period = Period.DAILY;
                                break;
                            case WEEKLY:
                                period = Period.WEEKLY;
                                // The event's list replaces the default list. It may be null,
                                // which updatePeriodViews accepts.
                                weeklyDays = event.getDaysOfWeek();
                                break;
                            case MONTHLY_ABSOLUTE:
                                period = Period.MONTHLY;
                                monthlyMode = MonthlyMode.ABSOLUTE;
                                if (event.getDayOfMonth() > 0) {
                                    monthDay = event.getDayOfMonth();
                                }
                                break;
                            case MONTHLY_RELATIVE:
                                period = Period.MONTHLY;
                                monthlyMode = MonthlyMode.RELATIVE;
                                if (event.getWeekPosition() != WeekPosition.NONE) {
                                    // The mapping uses the same ordinal, with no offset, because
                                    // this enum starts with DAY.
                                    weekNumberForMonthly = WeekNumberForMonthly.values()[event.getWeekPosition().ordinal()];
                                }
                                List<String> monthlyDays = event.getDaysOfWeek();
                                if (monthlyDays != null && monthlyDays.size() > 0) {
                                    // Only the first day code is used, even when the event lists
                                    // several days.
                                    String monthlyDayCode = monthlyDays.get(0);
                                    DayOFWeek monthlyDayOfWeek = DayOFWeek.DAY;
                                    DaysOfWeek monthlyParsedDay = DaysOfWeek.stringToEnum(monthlyDayCode);
                                    if (monthlyParsedDay != null) switch (monthlyParsedDay) {
                                        case MO:
                                        case TU:
                                        case WE:
                                        case TH:
                                        case FR:
                                        case SA:
                                        case SU:
                                            // DayOFWeek starts with DAY before the weekdays
                                            monthlyDayOfWeek = DayOFWeek.values()[monthlyParsedDay.ordinal() + 1];
                                            break;
                                        default:
                                            break;
                                    }
                                    weekDayForMonthly = monthlyDayOfWeek;
                                }
                                break;
                            case YEARLY_ABSOLUTE:
                                period = Period.YEARLY;
                                yearlyMode = YearlyMode.ABSOLUTE;
                                if (event.getDayOfMonth() > 0) {
                                    yearDay = event.getDayOfMonth();
                                }
                                if (event.getMonth() > 0) {
                                    // The event month runs from 1 to 12, so subtracting one gives
                                    // the Month index, e.g. 12 gives DECEMBER.
                                    month = Month.values()[event.getMonth() - 1];
                                }
                                break;
                            case YEARLY_RELATIVE:
                                yearlyMode = YearlyMode.RELATIVE;
                                period = Period.YEARLY;
                                if (event.getWeekPosition() != WeekPosition.NONE) {
                                    // The offset of one here differs from the monthly case because
                                    // WeekNumberForYearly has no DAY slot.
                                    weekNumberForYearly = WeekNumberForYearly.values()[event.getWeekPosition().ordinal() - 1];
                                }
                                List<String> yearlyDays = event.getDaysOfWeek();
                                if (yearlyDays != null && yearlyDays.size() > 0) {
                                    String yearlyDayCode = yearlyDays.get(0);
                                    DayOFWeek yearlyDayOfWeek = DayOFWeek.DAY;
                                    DaysOfWeek yearlyParsedDay = DaysOfWeek.stringToEnum(yearlyDayCode);
                                    if (yearlyParsedDay != null) switch (yearlyParsedDay) {
                                        case MO:
                                        case TU:
                                        case WE:
                                        case TH:
                                        case FR:
                                        case SA:
                                        case SU:
                                            yearlyDayOfWeek = DayOFWeek.values()[yearlyParsedDay.ordinal() + 1];
                                            break;
                                        default:
                                            break;
                                    }
                                    dayOfWeekForYearly = yearlyDayOfWeek;
                                }
                                if (event.getMonth() > 0) {
                                    month = Month.values()[event.getMonth() - 1];
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // Both end values are reset before reading the range type, so a NONE range
                    // leaves the count at 0 and the end date at now.
                    occurrenceCount = 0;
                    endDateCalendar = Calendar.getInstance(); // local timezone
                    switch (event.getRecurrenceRangeType()) {
                        case NUMBERED:
                            endType = EndType.BY_COUNT;
                            occurrenceCount = event.getNumberOfOccurrences();
                            break;
                        case END_DATE:
                            endType = EndType.BY_DATE;
                            String endDateText = event.getRecurrenceEndDate();
                            String startTime = event.getStartDate();
                            Date endDate = CursorUtils.parseDate(endDateText);
                            // When the event has a start string, the end date is combined with it
                            // through parseDateTime. Otherwise the plain parsed end date is used.
                            endDateCalendar.setTime(!TextUtils.isEmpty(startTime)
                                    ? CursorUtils.parseDateTime(endDateText, startTime).getTime()
                                    : endDate);
                            break;
                        case NONE:
                            endType = EndType.NEVER;
                            break;
                        default:
                            break;
                    }

                    // For any range type other than NONE, END_DATE gives BY_DATE and every other
                    // value gives BY_COUNT, so a value the switch above skips still ends up as
                    // BY_COUNT.
                    if (event.getRecurrenceRangeType() != RecurrenceRangeType.NONE) {
                        if (event.getRecurrenceRangeType() == RecurrenceRangeType.END_DATE) {
                            endType = EndType.BY_DATE;
                        } else { // NUMBERED
                            endType = EndType.BY_COUNT;
                        }
                    }
                }
            }
        }

        // One listener instance serves all seven weekday boxes.
        WeekdayCheckedChangeListener weekdayCheckedChangeListener = new WeekdayCheckedChangeListener(this);
        binding.mondayCheckBox.setOnCheckedChangeListener(weekdayCheckedChangeListener);
        binding.tuesdayCheckBox.setOnCheckedChangeListener(weekdayCheckedChangeListener);
        binding.wednesdayCheckBox.setOnCheckedChangeListener(weekdayCheckedChangeListener);
        binding.thursdayCheckBox.setOnCheckedChangeListener(weekdayCheckedChangeListener);
        binding.fridayCheckBox.setOnCheckedChangeListener(weekdayCheckedChangeListener);
        binding.saturdayCheckBox.setOnCheckedChangeListener(weekdayCheckedChangeListener);
        binding.sundayCheckBox.setOnCheckedChangeListener(weekdayCheckedChangeListener);

        // set listener for more optional week number for Monthly mode : Day, First, Second
        binding.monthlyWeekNumberPicker.setOnItemClickListener(new MonthlyWeekItemClickListener(this));
        Context appContext = recurrenceViewModel.application;
        // The typed array is copied into a list and then recycled, as TypedArray requires after
        // use.
        TypedArray monthlyWeekNumbers = appContext.getResources()
                .obtainTypedArray(R.array.recurrence_week_number_picker_for_monthly);
        ArrayList<String> monthlyWeekNumberOptions = new ArrayList<>(monthlyWeekNumbers.length());
        for (int index = 0; index < monthlyWeekNumbers.length(); index++) {
            monthlyWeekNumberOptions.add(monthlyWeekNumbers.getString(index));
        }
        monthlyWeekNumbers.recycle();
        binding.monthlyWeekNumberPicker.setAdapter(new RecurrenceOptionAdapter(context, monthlyWeekNumberOptions));
        // The initial text is picked by weekNumberForMonthly's ordinal, so the resource array must
        // list its entries in the enum's order.
        binding.monthlyWeekNumberPicker.setText(binding.monthlyWeekNumberPicker.getAdapter().getItem(weekNumberForMonthly.ordinal()).toString(), false);

        // set listener for more optional week days : Day, Monday, Tuesday, Wednesday
        binding.monthlyDayOfWeekPicker.setOnItemClickListener(new MonthlyDayItemClickListener(this));
        // The weekday option list is indexed by DayOFWeek's ordinal, starting with the DAY entry
        // at 0.
        binding.monthlyDayOfWeekPicker.setAdapter(new RecurrenceOptionAdapter(context, recurrenceViewModel.getWeekDayOptions()));
        binding.monthlyDayOfWeekPicker.setText(binding.monthlyDayOfWeekPicker.getAdapter().getItem(weekDayForMonthly.ordinal()).toString(), false);

        //Set default date value for field in monthly mode
        String dayValue = monthDay != 0
                ? String.valueOf(monthDay)
                : String.valueOf(new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
        binding.monthlyDayInput.setFilters(new InputFilter[]{new MaxLengthFilter(31)});
        binding.monthlyDayInput.setText(dayValue);

        binding.monthlyDayInput.addTextChangedListener(new IntervalTextWatcher(this, 2));
        // Both the editor listener and the focus listener receive the initial dayValue.
        binding.monthlyDayInput.setOnEditorActionListener(new EditorDoneListener(this,dayValue));
        binding.monthlyDayInput.setOnFocusChangeListener(new EmptyFieldFocusListener(this, dayValue));

        // set listener for the yearly mode options
        binding.yearlyModePicker.setOnItemClickListener(new YearlyModeItemClickListener(this));
        TypedArray yearlyOptions = appContext.getResources()
                .obtainTypedArray(R.array.recurrence_yearly_options_picker);
        ArrayList<String> info = new ArrayList<>(yearlyOptions.length());
        for (int index = 0; index < yearlyOptions.length(); index++) {
            info.add(yearlyOptions.getString(index));
        }
        yearlyOptions.recycle();
        binding.yearlyModePicker.setAdapter(new RecurrenceOptionAdapter(context, info));
        // yearlyMode's ordinal selects the initial label, so the resource array must keep ABSOLUTE
        // first and RELATIVE second.
        binding.yearlyModePicker.setText(binding.yearlyModePicker.getAdapter().getItem(yearlyMode.ordinal()).toString(), false);

        // set listener for more optional months which display on Yearly mode
        binding.yearlyMonthPicker.setOnItemClickListener(new YearlyMonthItemClickListener(this));
        binding.yearlyMonthPicker.setAdapter(new RecurrenceOptionAdapter(context, recurrenceViewModel.getMonthOptions()));
        // The absolute month picker and the relative month picker below both start from the same
        // month field.
        binding.yearlyMonthPicker.setText(binding.yearlyMonthPicker.getAdapter().getItem(month.ordinal()).toString(), false);

        // set listener for more optional weeks of the month
        binding.yearlyWeekNumberPicker.setOnItemClickListener(new YearlyWeekItemClickListener(this));
        TypedArray yearlyWeekNumbers = appContext.getResources()
                .obtainTypedArray(R.array.recurrence_week_number_picker_for_yearly);
        ArrayList<String> yearlyWeekNumberOptions = new ArrayList<>(yearlyWeekNumbers.length());
        for (int index = 0; index < yearlyWeekNumbers.length(); index++) {
            yearlyWeekNumberOptions.add(yearlyWeekNumbers.getString(index));
        }
        yearlyWeekNumbers.recycle();
        binding.yearlyWeekNumberPicker.setAdapter(new RecurrenceOptionAdapter(context, yearlyWeekNumberOptions));
        // weekNumberForYearly's ordinal indexes this array, so it has one fewer entry at the front
        // than the monthly week-number array.
        binding.yearlyWeekNumberPicker.setText(binding.yearlyWeekNumberPicker.getAdapter().getItem(weekNumberForYearly.ordinal()).toString(), false);

        // set listener for more optional days in yearly mode
        binding.yearlyDayOfWeekPicker.setOnItemClickListener(new YearlyDayItemClickListener(this));
        binding.yearlyDayOfWeekPicker.setAdapter(new RecurrenceOptionAdapter(context, recurrenceViewModel.getWeekDayOptions()));
        binding.yearlyDayOfWeekPicker.setText(binding.yearlyDayOfWeekPicker.getAdapter().getItem(dayOfWeekForYearly.ordinal()).toString(), false);

        // set listener for more optional months
        binding.yearlyRelativeMonthPicker.setOnItemClickListener(new MonthItemClickListener(this));
        binding.yearlyRelativeMonthPicker.setAdapter(new RecurrenceOptionAdapter(context, recurrenceViewModel.getMonthOptions()));
        binding.yearlyRelativeMonthPicker.setText(binding.yearlyRelativeMonthPicker.getAdapter().getItem(month.ordinal()).toString(), false);

        // Runs before the text watcher is attached, so this initial text does not reach
        // DayOfMonthTextWatcher.
        updateDayOfMonthField();
        binding.yearlyDayInput.addTextChangedListener(new DayOfMonthTextWatcher(this, 1));
        binding.yearlyDayInput.setOnEditorActionListener(new EventRecurrenceEditorListener(this));
        binding.yearlyDayInput.setOnFocusChangeListener(new DayOfMonthFocusChangeListener(this));

        binding.periodPicker.setOnItemClickListener(new PeriodItemClickListener(this));
        // The period labels are built from the interval read from the event, or from 1 by default.
        optionAdapter = new RecurrenceOptionAdapter(context, recurrenceViewModel.getPeriodOptions(interval));
        binding.periodPicker.setAdapter(optionAdapter);
        // The dropdown text is set first, then the sections are shown, then the interval limit is
        // applied for the chosen period.
        updatePeriodDropdown();
        updatePeriodViews();
        // This parses whatever intervalInput holds before the setText below. Non-numeric text
        // counts as 0 and is left unchanged.
        updateIntervalFilter();

        // The watcher is attached before setText, so it does see the initial interval value.
        binding.intervalInput.addTextChangedListener(new RecurrenceTextWatcher(this));
        binding.intervalInput.setOnEditorActionListener(new IntervalEditorActionListener(this));
        binding.intervalInput.setText(String.valueOf(interval));
        binding.intervalInput.setOnFocusChangeListener(new IntervalFocusListener(this));

        binding.toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));
        binding.toolbar.setNavigationOnClickListener(new NavigationClickListener2(this));

        // The radio buttons and overlays reflect endType before the click listeners are attached.
        updateEndTypeViews();

        // set EndType listener for Never option
        EndNeverClickListener endNeverClickListener = new EndNeverClickListener(this);
        binding.neverLabel.setOnClickListener(endNeverClickListener);
        binding.neverRadioButton.setOnClickListener(endNeverClickListener);

        // set EndType listener for End by option
        EndByDateClickListener endByDateClickListener = new EndByDateClickListener(this);
        binding.endByDateOverlay.setOnClickListener(endByDateClickListener);
        binding.endByDateRadioButton.setOnClickListener(endByDateClickListener);

        binding.endDateText.setOnClickListener(new EndDateClickListener(this));
        updateEndDateText();

        // set EndType listener for End after option
        EndByCountClickListener endByCountClickListener = new EndByCountClickListener(this);
        binding.endByCountOverlay.setOnClickListener(endByCountClickListener);
        binding.endByCountRadioButton.setOnClickListener(endByCountClickListener);

        // The watcher is attached before the next setText, so it receives the initial count.
        binding.occurrenceCountInput.addTextChangedListener( new RecurrenceCountWatcher(this));
        binding.occurrenceCountInput.setOnEditorActionListener(new CountEditorActionListener2(this));
        binding.occurrenceCountInput.setOnFocusChangeListener(new CountFocusListener(this));

        // A count of 0, which means unset, is shown as 1.
        int updateCount = occurrenceCount > 0 ? occurrenceCount : 1;
        binding.occurrenceCountInput.setText(String.valueOf(updateCount));

        // Runs last. It can replace the count with 10 and the end date with the 10-period default
        // when those values do not belong to the selected end type.
        updateEndSettings();

        return binding.getRoot();
    }

    /**
     * Hides the keyboard, hides every period section, and then shows only the section that matches
     * period.
     */
    public final void updatePeriodViews() {
        binding.periodPicker.requestLayout();
        hideKeyboardOnFocusedField(getActivity());
        binding.weeklyDaysLayout.setVisibility(View.GONE);
        setMonthlyOptionsVisible(false);
        setYearlyOptionsVisible(false);
        switch (period) {
            case DAILY:
                break;
            case WEEKLY:
                binding.weeklyDaysLayout.setVisibility(View.VISIBLE);
                if (weeklyDays != null) {
                    // set Checkbox to Checked for day of week
                    for (String day : weeklyDays) {
                        DaysOfWeek dayOfWeek = DaysOfWeek.stringToEnum(day);

                        if (dayOfWeek != null) switch (dayOfWeek) {
                            case MO:
                                binding.mondayCheckBox.setChecked(true);
                                break;
                            case TU:
                                binding.tuesdayCheckBox.setChecked(true);
                                break;
                            case WE:
                                binding.wednesdayCheckBox.setChecked(true);
                                break;
                            case TH:
                                binding.thursdayCheckBox.setChecked(true);
                                break;
                            case FR:
                                binding.fridayCheckBox.setChecked(true);
                                break;
                            case SA:
                                binding.saturdayCheckBox.setChecked(true);
                                break;
                            case SU:
                                binding.sundayCheckBox.setChecked(true);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            case MONTHLY:
                setMonthlyOptionsVisible(true);
                // Passes the current week-number ordinal so the picker text is refreshed along
                // with the mode.
                updateMonthlyMode(monthlyMode, weekNumberForMonthly.ordinal());
                break;
            case YEARLY:
                setYearlyOptionsVisible(true);
                updateYearlyMode(yearlyMode);
                break;
        }
        updateDoneMenuState(); // Done button for condition check
    }

    public final void updateIntervalFilter() {
        // DAILY allows an interval up to 999 and every other period up to 99.
        int textMaxLimit = period == Period.DAILY ? 999 : 99;
        binding.intervalInput.setFilters(new InputFilter[]{new MaxLengthFilter(textMaxLimit)});
        int intervalTextValue = 0;
        try {
            intervalTextValue = Integer.parseInt(binding.intervalInput.getText().toString());
        } catch (NumberFormatException e) {
            // non-numeric text counts as 0
        }
        // A value already above the new limit is clamped. For example, 150 entered while DAILY
        // becomes 99 after switching to WEEKLY.
        if (intervalTextValue > textMaxLimit) {
            binding.intervalInput.setText(String.valueOf(textMaxLimit));
        }
    }

    /**
     * Does nothing when activity is null. Otherwise it clears focus and hides the soft keyboard
     * for only the first focused field among the five checked, in the order shown.
     */
    public final void hideKeyboardOnFocusedField( FragmentActivity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (binding.intervalInput.isFocused()) {
                binding.intervalInput.clearFocus();
                imm.hideSoftInputFromWindow(binding.intervalInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (binding.monthlyDayInput.isFocused()) {
                binding.monthlyDayInput.clearFocus();
                imm.hideSoftInputFromWindow(binding.monthlyDayInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (binding.occurrenceCountInput.isFocused()) {
                binding.occurrenceCountInput.clearFocus();
                imm.hideSoftInputFromWindow(binding.occurrenceCountInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (binding.endDateText.isFocused()) {
                binding.endDateText.clearFocus();
                imm.hideSoftInputFromWindow(binding.endDateText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (binding.yearlyDayInput.isFocused()) {
                binding.yearlyDayInput.clearFocus();
                imm.hideSoftInputFromWindow(binding.yearlyDayInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * String dropdown adapter that displays each option with the material_dropdown_item layout.
     */
    public final class RecurrenceOptionAdapter extends ArrayAdapter<String> {

        public RecurrenceOptionAdapter(Context context, ArrayList<String> options) {
            // Starts with an empty list and adds the given options afterwards.
            super(context, R.layout.material_dropdown_item);
            addAll(options);
        }
    }

}
