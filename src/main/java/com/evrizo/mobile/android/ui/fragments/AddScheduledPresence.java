/*
 * Runs a dialog that creates or edits one scheduled presence: a start and end, an optional
 * recurrence with week days and an end date, a time zone, a name, a note, an activity and a role.
 * onCreateView reads the arguments to choose add mode (a month and year are given) or edit mode (a
 * PresenceEvent is given), fills in default times, and wires the date, time and time-zone pickers.
 * The picker listeners write into the shared startCalendar, endCalendar and recurrenceEndCalendar,
 * and every change passes through adjustEndTime and isScheduleValid, which fix the end time and
 * show or hide the error views. The OK button runs validateSelections, builds a new PresenceEvent
 * and hands it to the target fragment's onActivityResult with code 1 for add or 3 for edit; cancel
 * sends 0 and a confirmed delete sends 2. The instance is retained, so the calendars and
 * defaultTimesSet survive a configuration change.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import b.c.a.j;

import com.codetroopers.betterpickers.c_2;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.codetroopers.betterpickers.timezonepicker.TimeZonePickerDialogFragment;
import com.codetroopers.betterpickers.timezonepicker.a_2;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.DirectoryRegistry;
import com.evrizo.mobile.android.NetworkUtils;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.Role;
import com.evrizo.mobile.android.UserActivity;
import com.evrizo.mobile.android.logging.AppLogger;
import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.presence.Recurrence;
import com.evrizo.mobile.android.ui.ExpandAnimations;
import com.evrizo.mobile.android.ui.ExpandingTextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Every result is delivered through getTargetFragment().onActivityResult with
 * getTargetRequestCode(), so whoever shows this dialog has to set a target fragment first; the OK,
 * cancel and delete handlers all dereference it directly.
 */
public class AddScheduledPresence extends BaseDialogFragment {

    /**
     * Start of the event. Listeners change its fields in place rather than replacing it;
     * onCreateView is the only place that swaps in a new reference, from roundToHalfHour, which
     * returns this same object. Its seconds are zeroed only when OK is pressed.
     */
    Calendar startCalendar = Calendar.getInstance();
    /**
     * End of the event. adjustEndTime keeps it strictly after startCalendar, and isScheduleValid
     * measures the event length as endCalendar minus startCalendar.
     */
    Calendar endCalendar = Calendar.getInstance();
    /**
     * Date on which the recurrence stops. The date listener sets it to 23:59 of the chosen day,
     * and isScheduleValid moves it up to endCalendar whenever it lies earlier, so it never ends
     * before the first occurrence does.
     */
    Calendar recurrenceEndCalendar = Calendar.getInstance();
    private Spinner recurrenceEndSpinner;
    private Spinner recurrenceSpinner;
    private Spinner noteOptionsSpinner;
    private Spinner activitySpinner;
    private Spinner roleSpinner;
    private TextView startDateView;
    private TextView startTimeView;
    private TextView endDateView;
    private TextView endTimeView;
    private TextView timeZoneView;
    private View okButton;
    private View cancelButton;
    private ImageButton deleteButton = null;
    private EditText nameEdit;
    private EditText noteEdit;
    /**
     * Starts as true, but onCreateView sets it to false before reading the arguments, so it ends
     * up true only when the arguments carry no month and an event is read from them instead.
     */
    private boolean editMode = true;
    private PresenceEvent presenceEvent = null;
    /**
     * Month from the arguments as a Calendar month index, or -1 when none was passed; -1 is the
     * signal for edit mode.
     */
    private int month = -1;
    private int year = -1;
    private View errorHeaderBar = null;
    /**
     * Zone id used by NetworkUtils to parse the event's date strings and to format the result. It
     * comes from the edited event, or from the device's default zone when that is empty, and the
     * time zone picker can replace it.
     */
    private String timeZoneId = null;
    // true once the default start and end have been filled in, so a retained instance keeps them
    private boolean defaultTimesSet = false;
    /**
     * These three flags come from the arguments and default to true. They decide whether each
     * spinner is enabled and whether tintSelectionErrors recolours it.
     */
    private boolean activityEnabled = true;
    private boolean roleEnabled = true;
    private boolean noteEnabled = true;


    /**
     * Keeps the event's length when the start date moves. The gap between start and end is
     * measured before the start changes and then passed to adjustEndTime. Example: start Mon 9:00,
     * end Mon 10:00, pick Wednesday: the start becomes Wed 9:00, the end is now before it, so the
     * end is reset to Wed 10:00. Picking an earlier start leaves the end alone, and the event
     * simply gets longer.
     */
    private CalendarDatePickerDialogFragment.d_2 startDateListener = new CalendarDatePickerDialogFragment.d_2() {

        @Override
        public void a(CalendarDatePickerDialogFragment dialog, int year, int month, int dayOfMonth) {
            long timeDelta = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            // set(year, month, day) leaves the hour and minute as they were, so only the date
            // moves.
            startCalendar.set(year, month, dayOfMonth);
            adjustEndTime(timeDelta);

            // Both dates and the end time are redrawn here because adjustEndTime may have moved
            // the end to another day.
            startDateView.setText(DateFormat.format("EEE", startCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(startCalendar.getTime()));
            endDateView.setText(DateFormat.format("EEE", endCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(endCalendar.getTime()));
            endTimeView.setText(DateFormat.getTimeFormat(getActivity()).format(endCalendar.getTime()));

            c_2.a(startDateView, 0.95f, 1.05f).g();

            // Position 2 of the recurrence spinner is weekly, as in the OK handler. When the start
            // date moves, only the new start's weekday stays checked.
            if (recurrenceSpinner.getSelectedItemPosition() == 2) {
                clearWeekDays();
                checkWeekDay(startCalendar.get(Calendar.DAY_OF_WEEK));
            }

            // The zone label is recomputed from timeZoneId and the new start instant, in the same
            // way startTimeListener does it, and the result replaces the cached timeZoneInfo.
            a_2 timeZoneHelper = new a_2(
                    getActivity(),
                    timeZoneId,
                    startCalendar.getTimeInMillis());


            timeZoneInfo = timeZoneHelper.a(timeZoneHelper.a(timeZoneId));
            timeZoneView.setText(timeZoneInfo.f + ", " + timeZoneInfo.a(getActivity()));
        }
    };


    private CalendarDatePickerDialogFragment startDatePicker;

    /**
     * Applies a chosen end date and keeps the clock time. If the new end is not after the start,
     * adjustEndTime puts it back at start plus the previous gap. Example: start Tue 9:00, end Tue
     * 10:00, pick Monday: Mon 10:00 is before the start, so the end returns to Tue 10:00.
     */
    private CalendarDatePickerDialogFragment.d_2 endDateListener = new CalendarDatePickerDialogFragment.d_2() {

        @Override
        public void a(CalendarDatePickerDialogFragment dialog, int year, int month, int dayOfMonth) {
            long timeDelta = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            endCalendar.set(year, month, dayOfMonth);
            adjustEndTime(timeDelta);

            endDateView.setText(DateFormat.format("EEE", endCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(endCalendar.getTime()));
            c_2.a(endDateView, 0.95f, 1.05f).g();
        }
    };

    private TimeZonePickerDialogFragment timeZonePicker;
    /**
     * Stores the chosen zone id and shows its label. The calendars keep their field values; only
     * the zone used when parsing and formatting them changes. timeZoneInfo is not updated here; it
     * is rebuilt the next time the start date or time changes.
     */
    private TimeZonePickerDialogFragment.a_2 timeZoneListener = new TimeZonePickerDialogFragment.a_2() {
        @Override
        public void a(com.codetroopers.betterpickers.timezonepicker.c_2 cTimeZone) {
            timeZoneId = cTimeZone.b;
            timeZoneView.setText(cTimeZone.f + ", " + cTimeZone.a(getActivity()));
        }
    };
    private CalendarDatePickerDialogFragment recurrenceEndDatePicker;
    private CalendarDatePickerDialogFragment endDatePicker;

    /**
     * Applies the chosen date for the end of the recurrence and clamps it to the end of the first
     * occurrence.
     */
    private CalendarDatePickerDialogFragment.d_2 recurrenceEndDateListener = new CalendarDatePickerDialogFragment.d_2() {

        @Override
        public void a(CalendarDatePickerDialogFragment dialog, int year, int month, int dayOfMonth) {
            // Using 23:59 covers the chosen day up to its last minute, so occurrences on that day
            // still fall inside the range.
            recurrenceEndCalendar.set(year, month, dayOfMonth, 23, 59);

            // the recurrence may not end before the first occurrence does
            if (recurrenceEndCalendar.compareTo(endCalendar) == -1) {
                recurrenceEndCalendar.setTime(endCalendar.getTime());
            }

            recurrenceEndButton.setText(DateFormat.format("EEE", recurrenceEndCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(recurrenceEndCalendar.getTime()));

            c_2.a(recurrenceEndButton, 0.95f, 1.05f).g();
        }
    };
    private LinearLayout recurrenceEndLayout;
    private TextView recurrenceEndButton;
    private RadialTimePickerDialogFragment startTimePicker;
    private RadialTimePickerDialogFragment endTimePicker;
    /**
     * Checks the event's length against the chosen recurrence and checks the recurrence end
     * against the event end, showing or clearing the error views along the way. Position 0 (no
     * recurrence) passes at once. The local hasFailure is true when the checks pass, and its value
     * is what gets returned, so true means valid.
     */
    private boolean isScheduleValid() {

        if (recurrenceSpinner.getSelectedItemPosition() == 0) {
            return true;
        }

        long maxDuration;
        boolean hasFailure;
        String errorMessage;

        // The case sets the length limit in days together with its message. Daily allows one day
        // and weekly seven. Monthly and yearly set 0, which the maxDuration > 0 guard below turns
        // into "no length limit".
        switch (recurrenceSpinner.getSelectedItemPosition()) {
            case 1:
                // Daily: an event from 9:00 to 9:00 the next day (exactly 24 h) passes, and one
                // ending at 9:01 fails.
                maxDuration = 1;
                errorMessage = getResources().getString(R.string.daily_validation_message);
                break;

            case 2:
                maxDuration = 7;
                errorMessage = getResources().getString(R.string.weekly_validation_message);
                break;

            case 3:
                maxDuration = 0;
                errorMessage = getResources().getString(R.string.monthly_validation_message);
                break;

            case 4:
                maxDuration = 0;
                errorMessage = getResources().getString(R.string.yearly_validation_message);
                break;
            default:
                // Positions other than 1 to 4 get a 1000-day limit.
                maxDuration = 1000;
                errorMessage = getResources().getString(R.string.button_retry);
                break;
        }

        long diffInMillis = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();

        // Example with daily recurrence: 9:00 to 10:00 the next day is 25 h, which is more than 24
        // h, so the message appears under the end time and both end views turn to the warning
        // colour.
        if (diffInMillis > TimeUnit.MILLISECONDS.convert(maxDuration, TimeUnit.DAYS) && maxDuration > 0) {
            endTimeError.setText(errorMessage);
            endTimeError.setVisibility(View.VISIBLE);
            endDateView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_warning));
            endTimeView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_warning));
            endDateView.postInvalidate();

            // False here marks the check as failed and leads to the recurrence error being shown
            // below.
            hasFailure = false;
        } else if ((recurrenceSpinner.getSelectedItemPosition() - 1) == Recurrence.FrequencyType.WEEKLY.ordinal()) {
            // Weekly events that fit into seven days get two more checks: a wrap from Sunday into
            // Monday, and overlap between the checked days.
            hasFailure = true;

            // special case of full week
            boolean isFullWeek = ((ToggleButton) weekGroup.getChildAt(0)).isChecked()
                    && ((ToggleButton) weekGroup.getChildAt(6)).isChecked();
            // Child 0 is Monday and child 6 is Sunday. With both checked, a Sunday occurrence
            // longer than a day runs into Monday's, so for example a 25-hour event fails.
            if (isFullWeek && diffInMillis > TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS)) {
                hasFailure = false;
                errorMessage = getResources().getString(R.string.weekly_validation_message_overlapping_days);
            }
            if (hasFailure) {
                // The allowance is one day at each checked toggle and grows by one day for each
                // unchecked toggle after it. Each later checked day fails if the event is
                // longer than the allowance so far. With Monday and Wednesday checked, a 30-hour
                // event passes (30 h is not more than 48 h). With Monday and Tuesday checked, it
                // fails (30 h is more than 24 h).
                long dayOrDurationDiff = 0;
                // The loop walks the toggles in their layout order, Monday to Sunday. Gaps before
                // the first checked day add nothing, because the allowance is still 0 there.
                for (int i = 0; i < weekGroup.getChildCount(); i++) {
                    if (((ToggleButton) weekGroup.getChildAt(i)).isChecked()) {
                        if (dayOrDurationDiff == 0) {
                            // represents first day
                            dayOrDurationDiff = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
                            // check next day if adjacent
                        } else if (diffInMillis > dayOrDurationDiff) {
                            // event would overlap
                            hasFailure = false;
                            errorMessage = getResources().getString(R.string.weekly_validation_message_overlapping_days);
                            break;
                        } else {
                            // After a checked day that passes, the allowance goes back to one day,
                            // counted from this day.
                            dayOrDurationDiff = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
                        }
                    } else {
                        if (dayOrDurationDiff > 0) {
                            // represents gap
                            dayOrDurationDiff += TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);
                            // check next day if adjacent
                        }
                    }
                }
            }

            // A failure shows the message chosen above, which is either the weekly length message
            // or the overlapping-days message. A pass hides both errors and restores the normal
            // colours of the end views.
            if (!hasFailure) {
                recurrenceError.setVisibility(View.VISIBLE);
                recurrenceError.setText(errorMessage);
            } else {
                recurrenceError.setVisibility(View.GONE);
                endTimeError.setVisibility(View.GONE);
                endDateView.setTextColor(nameEdit.getTextColors().getDefaultColor());
                endTimeView.setTextColor(nameEdit.getTextColors().getDefaultColor());
            }
        } else {
            // Daily within one day, weekly within seven days but not reaching the week checks, and
            // any monthly or yearly event all pass here.
            recurrenceError.setVisibility(View.GONE);
            endTimeError.setVisibility(View.GONE);
            endDateView.setTextColor(nameEdit.getTextColors().getDefaultColor());
            endTimeView.setTextColor(nameEdit.getTextColors().getDefaultColor());
            hasFailure = true;
        }

        // Position 1 of the recurrence end spinner means an end date was chosen. If that date lies
        // before the end of the first occurrence, it is moved up to that end and this call reports
        // failure. Example: the event ends Fri 10:00 and the recurrence end is Thu 23:59, so it
        // becomes Fri 10:00 and false is returned; the next call sees equal times and passes.
        if (recurrenceEndSpinner.getSelectedItemPosition() == 1) {
            if (recurrenceEndCalendar.getTime().before(endCalendar.getTime())) {
                recurrenceEndCalendar.clear();
                recurrenceEndCalendar.setTime(endCalendar.getTime());
                recurrenceEndButton.setText(DateFormat.format("EEE", recurrenceEndCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(recurrenceEndCalendar.getTime()));
                hasFailure = false;
            }
        }
        return hasFailure;
    }
    /**
     * Hides the soft keyboard when a spinner is touched. Returning false leaves the touch
     * unconsumed, so the spinner still opens.
     */
    private View.OnTouchListener hideKeyboardOnSpinnerTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager mgr = (InputMethodManager) getActivity().getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);

            return false;
        }
    };
    /**
     * Only the activity, role and note spinners get this listener; the two recurrence spinners do
     * not.
     */
    private void hideKeyboardOnTouch() {
        activitySpinner.setOnTouchListener(hideKeyboardOnSpinnerTouch);
        roleSpinner.setOnTouchListener(hideKeyboardOnSpinnerTouch);
        noteOptionsSpinner.setOnTouchListener(hideKeyboardOnSpinnerTouch);
    }
    /**
     * Unchecks all seven day toggles. checkWeekDay only ever checks a toggle, so callers clear the
     * row first when they want a single day.
     */
    private void clearWeekDays() {
        for (int i = 0; i < weekGroup.getChildCount(); i++) {
            ((ToggleButton) weekGroup.getChildAt(i)).setChecked(false);
        }
    }
    /**
     * Copies presenceEvent into the views and calendars. It has to run after the pickers, the
     * adapters and the toggle tags exist, which is why onCreateView calls it last. Date strings
     * are parsed with timeZoneId and then split into fields by a default Calendar.
     */
    private void populateFromEvent() {

        if (!TextUtils.isEmpty(presenceEvent.getName())) {
            nameEdit.setText(presenceEvent.getName());
        } else {
            nameEdit.setText("");
        }

        // The note field is shown only for a non-empty note, and note spinner position 1 is the
        // option that shows the field.
        if (!TextUtils.isEmpty(presenceEvent.getNote())) {
            noteEdit.setText(presenceEvent.getNote());
            noteEdit.setVisibility(View.VISIBLE);
            noteOptionsSpinner.setSelection(1, false);
        }

        // The spinner is matched by id; if no entry matches, it stays on position 0, the
        // placeholder entry. Role selection below works the same way.
        if (!TextUtils.isEmpty(presenceEvent.getActivityId())) {
            for (int i = 0; i < activitySpinner.getAdapter().getCount(); i++) {
                UserActivity activity = (UserActivity) activitySpinner.getAdapter().getItem(i);
                if (activity.getId().equals(presenceEvent.getActivityId())) {
                    activitySpinner.setSelection(i);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(presenceEvent.getRoleId())) {
            for (int i = 0; i < roleSpinner.getAdapter().getCount(); i++) {
                Role role = (Role) roleSpinner.getAdapter().getItem(i);
                if (role.getId().equals(presenceEvent.getRoleId())) {
                    roleSpinner.setSelection(i);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(presenceEvent.getStartTime())) {
            Date startDate = NetworkUtils.parseDate(presenceEvent.getStartTime(), this.timeZoneId);

            Calendar temp = Calendar.getInstance();
            temp.setTime(startDate);

            int startYear = temp.get(Calendar.YEAR);

            int startMonth = temp.get(Calendar.MONTH);

            int startDay = temp.get(Calendar.DAY_OF_MONTH);

            int startHour = temp.get(Calendar.HOUR_OF_DAY);
            int startMinute = temp.get(Calendar.MINUTE);

            startDatePicker.a(startYear, startMonth, startDay);
            startTimePicker.a(startHour, startMinute);

            // The date is set before the day label is formatted, then the hour and minute are set.
            // Seconds keep whatever value the calendar already had until OK zeroes them.
            startCalendar.set(startYear, startMonth, startDay);
            startDateView.setText(DateFormat.format("EEE", startCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(startCalendar.getTime()));

            startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
            startCalendar.set(Calendar.MINUTE, startMinute);
            startTimeView.setText(DateFormat.getTimeFormat(getActivity()).format(startCalendar.getTime()));
        }
        if (!TextUtils.isEmpty(presenceEvent.getEndTime())) {
            Date endDate = NetworkUtils.parseDate(presenceEvent.getEndTime(), timeZoneId);

            Calendar temp = Calendar.getInstance();
            temp.setTime(endDate);

            int endYear = temp.get(Calendar.YEAR);

            int endMonth = temp.get(Calendar.MONTH);

            int endDay = temp.get(Calendar.DAY_OF_MONTH);

            int endHour = temp.get(Calendar.HOUR_OF_DAY);
            int endMinute = temp.get(Calendar.MINUTE);

            endDatePicker.a(endYear, endMonth, endDay);
            endTimePicker.a(endHour, endMinute);

            endCalendar.set(endYear, endMonth, endDay);
            endDateView.setText(DateFormat.format("EEE", endCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(endCalendar.getTime()));
            endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
            endCalendar.set(Calendar.MINUTE, endMinute);
            endTimeView.setText(DateFormat.getTimeFormat(getActivity()).format(endCalendar.getTime()));
        }
        // Frequency values 0 to 3 select spinner positions 1 to 4. Any other value leaves the
        // recurrence spinner where it is.
        if (presenceEvent.getRecurrence() != null) {
            Recurrence recurrence = presenceEvent.getRecurrence();

            switch (recurrence.getFrequency()) {
                case 0:
                    recurrenceSpinner.setSelection(1);
                    break;
                case 1:
                    recurrenceSpinner.setSelection(2);
                    break;
                case 2:
                    recurrenceSpinner.setSelection(3);
                    break;
                case 3:
                    recurrenceSpinner.setSelection(4);
                    break;
            }

            // An event with an end date selects recurrence end position 1 and loads
            // recurrenceEndCalendar; without one, position 0 is selected and no end date is sent
            // back.
            if (!TextUtils.isEmpty(recurrence.getEndDate())) {
                recurrenceEndSpinner.setSelection(1);
                Date recurrenceEndDate = NetworkUtils.parseDate(recurrence.getEndDate(), timeZoneId);

                Calendar temp = Calendar.getInstance();
                temp.setTime(recurrenceEndDate);

                int endYear = temp.get(Calendar.YEAR);

                int endMonth = temp.get(Calendar.MONTH);

                int endDay = temp.get(Calendar.DAY_OF_MONTH);

                int endHour = temp.get(Calendar.HOUR_OF_DAY);
                int endMinute = temp.get(Calendar.MINUTE);

                recurrenceEndDatePicker.a(endYear, endMonth, endDay);

                recurrenceEndCalendar.set(endYear, endMonth, endDay);
                recurrenceEndButton.setText(DateFormat.format("EEE", recurrenceEndCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(recurrenceEndCalendar.getTime()));
                recurrenceEndCalendar.set(Calendar.HOUR_OF_DAY, endHour);
                recurrenceEndCalendar.set(Calendar.MINUTE, endMinute);

            } else {
                recurrenceEndSpinner.setSelection(0);
            }

            // first clear all checks
            clearWeekDays();

            // The days mask uses bit 0 for Sunday and bits 1 to 6 for Monday to Saturday, the same
            // values as the toggle tags. Example: mask 10 (8 + 2) checks Monday and Wednesday.
            if (recurrenceSpinner.getSelectedItemPosition() - 1 == Recurrence.FrequencyType.WEEKLY.ordinal()) {
                if ((presenceEvent.getRecurrence().getDaysMask() & (1 << 1)) == 2) {
                    checkWeekDay(Calendar.MONDAY);
                }
                if ((presenceEvent.getRecurrence().getDaysMask() & (1 << 2)) == 4) {
                    checkWeekDay(Calendar.TUESDAY);
                }
                if ((presenceEvent.getRecurrence().getDaysMask() & (1 << 3)) == 8) {
                    checkWeekDay(Calendar.WEDNESDAY);
                }
                if ((presenceEvent.getRecurrence().getDaysMask() & (1 << 4)) == 16) {
                    checkWeekDay(Calendar.THURSDAY);
                }
                if ((presenceEvent.getRecurrence().getDaysMask() & (1 << 5)) == 32) {
                    checkWeekDay(Calendar.FRIDAY);
                }
                if ((presenceEvent.getRecurrence().getDaysMask() & (1 << 6)) == 64) {
                    checkWeekDay(Calendar.SATURDAY);
                }
                if ((presenceEvent.getRecurrence().getDaysMask() & 1) == 1) {
                    checkWeekDay(Calendar.SUNDAY);
                }
            }
        }

        // For recurring events onCreateView has already shown the error header, and here the
        // scroll view is moved to it.
        if (errorHeaderBar.getVisibility() == View.VISIBLE && getView() != null) {
            ScrollView scrollView = (ScrollView) getView().findViewById(R.id.schedule_presence_scrollview);
            scrollView.scrollTo(0, errorHeaderBar.getTop());
        }
    }

    /**
     * Asks before deleting, with the event's name in quotes when there is one, for example the
     * prompt followed by " \"Gym\"?". Confirming sends result code 2 with the event id and an
     * origin string, then dismisses this dialog; cancelling only closes the alert.
     */
    private void showDeleteConfirmation() {
        String prompt = getString(R.string.schedule_presence_delete_confirmation);

        if (!TextUtils.isEmpty(presenceEvent.getName())) {
            prompt += " \"" + presenceEvent.getName() + "\"?";
        } else {
            prompt += "?";
        }
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .a(prompt)
                .c(R.string.delete_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent returnIntent = new Intent();
                        String id = presenceEvent.getId();

                        String origin = "";

                        // The origin stays empty for events whose source is INTERNAL, compared in
                        // upper case under the default locale. For any other source it carries the
                        // event's start time string.
                        if (!presenceEvent.getSource().toUpperCase(Locale.getDefault()).equals("INTERNAL")) {
                            origin = presenceEvent.getStartTime();
                        }

                        returnIntent.putExtra(SchedulePresenceFragment.EXTRA_DELETED_EVENT_ID, id);
                        returnIntent.putExtra(SchedulePresenceFragment.EXTRA_DELETED_EVENT_START, origin);

                        getTargetFragment().onActivityResult(getTargetRequestCode(), 2, returnIntent);
                        dismiss();
                    }
                }).a(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).a();

        alertDialog.show();
    }
    /**
     * Lists a single delete entry, phrased as "delete all" for recurring events, followed by a
     * cancel entry. The delete button calls this only for recurring events. Both delete codes lead
     * to the same confirmation, and edit only closes the menu.
     */
    private void showItemMenu(PresenceEvent presenceEvent) {
        String id = presenceEvent.getId();
        menuItems = new ArrayList<>();

        if (presenceEvent.getRecurrence() != null) {
            menuItems.add(new ScheduleMenuItem(getString(R.string.schedule_item_menu_delete_all), ScheduleMenuItem.MENU_ITEM_DELETE_ALL_OCCURRENCES, id));
        } else {
            menuItems.add(new ScheduleMenuItem(getString(R.string.schedule_item_menu_delete), ScheduleMenuItem.MENU_ITEM_DELETE, id));
        }


        menuItems.add(new ScheduleMenuItem(getString(R.string.button_cancel), ScheduleMenuItem.MENU_ITEM_CANCEL, id));

        ScheduleMenuAdapter baseAdapter = new ScheduleMenuAdapter(getActivity(), android.R.layout.select_dialog_item, menuItems);

        new AlertDialog.Builder(getActivity())
                .b(presenceEvent.getName())
                .a(baseAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index the dialog passes maps straight into menuItems, because the
                        // adapter shows that same list in the same order.
                        ScheduleMenuItem item = menuItems.get(which);
                        int operation = item.code;

                        if (operation == ScheduleMenuItem.MENU_ITEM_CANCEL) {
                            dialog.dismiss();
                        } else if (operation == ScheduleMenuItem.MENU_ITEM_DELETE_ALL_OCCURRENCES) {
                            dialog.dismiss();
                            showDeleteConfirmation();
                        } else if (operation == ScheduleMenuItem.MENU_ITEM_EDIT) {
                            dialog.dismiss();
                        } else if (operation == ScheduleMenuItem.MENU_ITEM_DELETE) {
                            dialog.dismiss();
                            showDeleteConfirmation();
                        }
                    }
                }).c();

    }
    /**
     * Locale weekday names used for the labels of the day toggles.
     */
    private DateFormatSymbols dateFormatSymbols;
    private GridLayout weekGroup;
    /**
     * Expand animator for the day row. It is built once, in the pre-draw listener, with the row's
     * measured height, and stays null until that listener has run.
     */
    private ValueAnimator weekAnimator;
    /**
     * Position 1 shows the recurrence end date button and validates at once, which can pull the
     * date up to the event end. Other positions use INVISIBLE, so the button keeps its space in
     * the layout.
     */
    private Spinner.OnItemSelectedListener recurrenceEndOnItemSelected = new Spinner.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            if (position == 1) {
                recurrenceEndButton.setVisibility(View.VISIBLE);
                isScheduleValid();
            } else {
                recurrenceEndButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields when the activity is recreated, so the chosen times
        // and defaultTimesSet are still there when onCreateView runs again.
        setRetainInstance(true);
    }
    private ExpandingTextView recurrenceError;
    private ExpandingTextView startTimeError;
    private ExpandingTextView endTimeError;
    private ExpandingTextView activityRoleError;
    /**
     * Zone description shown in timeZoneView. It is set in both branches of onCreateView before
     * the label is first drawn, and rebuilt when the start date or time changes.
     */
    private com.codetroopers.betterpickers.timezonepicker.c_2 timeZoneInfo;

    /**
     * Requires at least one of activity, role or note to be off position 0, and marks the three
     * spinners otherwise. The time checks run afterwards no matter what.
     */
    private boolean validateSelections() {
        boolean success = true;
        if (activitySpinner.getSelectedItemPosition() == 0 &&
                roleSpinner.getSelectedItemPosition() == 0 &&
                noteOptionsSpinner.getSelectedItemPosition() == 0) {
            String message = getString(R.string.schedule_presence_nothing_selected_text);
            activityRoleError.setText(message);
            activityRoleError.setVisibility(View.VISIBLE);
            tintSelectionErrors(true);
            success = false;
        } else {
            activityRoleError.setVisibility(View.GONE);
            tintSelectionErrors(false);
        }

        // adjustEndTime comes first in the && so it always runs, and the time errors show up
        // together with the selection error. With a gap of 0, an end that is not after the start
        // is moved to start plus 5 minutes.
        success = adjustEndTime(0) && success;

        return success;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.presence_add_scheduled_presence, container, false);
        okButton = root.findViewById(R.id.ok_button);
        nameEdit = root.findViewById(R.id.activity_name_value_textview);

        // The Done key clears focus from the name field and hides the keyboard. Returning false
        // lets the editor's default handling go on.
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId,
                                          final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    nameEdit.clearFocus();
                    final InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                return false;
            }
        });
        ScrollView scrollView = (ScrollView) root.findViewById(R.id.schedule_presence_scrollview);
        // Any scroll moves focus to the content container and hides the keyboard, so a focused
        // text field does not pull the view back while scrolling.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                root.findViewById(R.id.schedule_presence_content).requestFocus();
                final InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        });

        noteEdit = root.findViewById(R.id.note_value_textview);
        deleteButton = root.findViewById(R.id.delete_button);
        noteOptionsSpinner = root.findViewById(R.id.note_options_spinner);
        recurrenceEndLayout = root.findViewById(R.id.pickers_layout_recurrence_end);
        errorHeaderBar = root.findViewById(R.id.error_header_bar);
        Bundle params = getArguments();
        // adding, unless an event is passed in for editing
        editMode = false;
        if (params != null) {

            activityEnabled = params.getBoolean(SchedulePresenceFragment.ARG_ACTIVITY_ENABLED, true);
            roleEnabled = params.getBoolean(SchedulePresenceFragment.ARG_ROLE_ENABLED, true);
            noteEnabled = params.getBoolean(SchedulePresenceFragment.ARG_NOTE_ENABLED, true);

            // A month in the arguments means add mode for that month; the year is read only in
            // that case.
            month = params.getInt(SchedulePresenceFragment.ARG_MONTH, -1);
            if (month != -1) {
                year = params.getInt(SchedulePresenceFragment.ARG_YEAR, -1);
                // different month: start on the first day of the picked month
                if (month != startCalendar.get(Calendar.MONTH) && !defaultTimesSet) {
                    // clear() resets every field, then the start is set to day 1 at 8:30:00 and
                    // the end to day 1. The month and year follow below. roundToHalfHour later
                    // turns 8:30 into 9:00 (minutes already on a half hour gain a full 30), and
                    // the end becomes 10:00. For a month already past, the start lies before now,
                    // so it also gets 5 more minutes and becomes 9:05.
                    startCalendar.clear();
                    endCalendar.clear();
                    startCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    startCalendar.set(Calendar.HOUR_OF_DAY, 8);
                    startCalendar.set(Calendar.MINUTE, 30);
                    startCalendar.set(Calendar.SECOND, 0);
                    endCalendar.set(Calendar.DAY_OF_MONTH, 1);

                }
                // Month and year are applied only before the defaults are set, so a recreated view
                // keeps the user's changes.
                if (!defaultTimesSet) {
                    startCalendar.set(Calendar.MONTH, month);
                    startCalendar.set(Calendar.YEAR, year);
                    endCalendar.set(Calendar.MONTH, month);
                    endCalendar.set(Calendar.YEAR, year);
                }
            } else {
                // Without a month, the arguments have to carry EXTRA_PRESENCE_EVENT; its zone id
                // is read right away.
                editMode = true;
                presenceEvent = params.getParcelable(SchedulePresenceFragment.EXTRA_PRESENCE_EVENT);
                timeZoneId = presenceEvent.getTimeZoneId();
                if (!TextUtils.isEmpty(timeZoneId)) {
                    // This helper is given 0 as its time, where the other call sites pass the
                    // start time or the current time.
                    a_2 timeZoneHelper = new a_2(
                            getActivity(),
                            timeZoneId,
                            0);
                    timeZoneInfo = timeZoneHelper.a(timeZoneHelper.a(timeZoneId));
                }
                // For recurring events, a header states that edits apply to all occurrences.
                if (presenceEvent.getRecurrence() != null) {
                    errorHeaderBar.setVisibility(View.VISIBLE);
                    TextView errorText = (TextView) errorHeaderBar.findViewById(R.id.error_header_text);
                    errorText.setText(R.string.future_schedule_edit_effect_all_occurences);
                }
            }
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // if in valid state
                if (validateSelections()) {
                    PresenceEvent returnEvent = new PresenceEvent();
                    Recurrence recurrence = null;
                    // deal with recurrence
                    if (recurrenceSpinner.getSelectedItemPosition() > 0) {
                        int frequency = 0;
                        String endDate = null;
                        int days = 0;
                        // Maps spinner positions 1 to 4 to FrequencyType ordinals; position 2 also
                        // builds the days mask.
                        switch (recurrenceSpinner.getSelectedItemPosition()) {
                            case 1:
                                frequency = Recurrence.FrequencyType.DAILY.ordinal();
                                break;

                            case 2:
                                frequency = Recurrence.FrequencyType.WEEKLY.ordinal();
                                // ORs together the tags of the checked toggles. Example: Monday
                                // (2) and Friday (32) give 34.
                                for (int i = 0; i < weekGroup.getChildCount(); i++) {
                                    if (((ToggleButton) weekGroup.getChildAt(i)).isChecked()) {
                                        days |= (int) weekGroup.getChildAt(i).getTag();
                                    }
                                }

                                break;

                            case 3:
                                frequency = Recurrence.FrequencyType.MONTHLY.ordinal();
                                break;

                            case 4:
                                frequency = Recurrence.FrequencyType.YEARLY.ordinal();
                                break;
                        }
                        // Only recurrence end position 1 produces an end date, formatted in
                        // timeZoneId with seconds cleared. Every other position leaves it null,
                        // which means no end.
                        if (recurrenceEndSpinner.getSelectedItemPosition() != 0) {
                            if (recurrenceEndSpinner.getSelectedItemPosition() == 1) {
                                recurrenceEndCalendar.set(Calendar.SECOND, 0);
                                endDate = NetworkUtils.formatDateTime(recurrenceEndCalendar, timeZoneId);
                            }
                        }
                        recurrence = new Recurrence(frequency, endDate, days);

                    }
                    // Placeholder ids are left out, so choosing the "do not change" entry sends no
                    // role or activity at all.
                    if (!((Role) roleSpinner.getSelectedItem()).getId().equals("NO_ROLE_SET")) {
                        returnEvent.setRoleId(((Role) roleSpinner.getSelectedItem()).getId());
                    }

                    if (!((UserActivity) activitySpinner.getSelectedItem()).getId().equals("NO_ACTIVITY_SET")) {
                        returnEvent.setActivityId(((UserActivity) activitySpinner.getSelectedItem()).getId());
                    }

                    // Seconds are cleared before formatting, so the times sent are whole minutes.
                    startCalendar.set(Calendar.SECOND, 0);
                    endCalendar.set(Calendar.SECOND, 0);
                    returnEvent.setStartTime(NetworkUtils.formatDateTime(startCalendar, timeZoneId));
                    returnEvent.setEndTime(NetworkUtils.formatDateTime(endCalendar, timeZoneId));

                    if (!TextUtils.isEmpty(nameEdit.getText())) {
                        returnEvent.setName(nameEdit.getText().toString());
                    }

                    // A note is sent only while its field is visible. Hiding the field through the
                    // note spinner sends null, even if text was typed.
                    if (noteEdit.getVisibility() == View.VISIBLE) {
                        returnEvent.setNote(noteEdit.getText().toString());
                    } else {
                        returnEvent.setNote(null);
                    }

                    returnEvent.setRecurrence(recurrence);

                    returnEvent.setTimeZoneId(timeZoneId);

                    // An edit keeps the original id, source and local flag. The occurrence index
                    // is copied only when it is not -1, and the result code is 3.
                    if (editMode) {
                        returnEvent.setId(presenceEvent.getId());
                        returnEvent.setSource(presenceEvent.getSource());
                        if (presenceEvent.getOccurrenceIndex() != -1) {
                            returnEvent.setOccurrenceIndex(presenceEvent.getOccurrenceIndex());
                        }

                        returnEvent.setIsLocal(presenceEvent.isLocal());


                        Intent returnIntent = new Intent();

                        Bundle args = new Bundle();
                        args.putParcelable(SchedulePresenceFragment.EXTRA_PRESENCE_EVENT, returnEvent);
                        returnIntent.putExtras(args);
                        dismiss();

                        getTargetFragment().onActivityResult(getTargetRequestCode(), 3, returnIntent);
                    } else {

                        // A new event is marked local and returned with code 1.
                        returnEvent.setIsLocal(true);

                        Intent returnIntent = new Intent();

                        Bundle args = new Bundle();
                        args.putParcelable(SchedulePresenceFragment.EXTRA_PRESENCE_EVENT, returnEvent);
                        returnIntent.putExtras(args);
                        dismiss();

                        getTargetFragment().onActivityResult(getTargetRequestCode(), 1, returnIntent);
                    }
                }
            }
        });

        cancelButton = root.findViewById(R.id.cancel_button);
        // Cancel returns code 0 with no intent.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
                getTargetFragment().onActivityResult(getTargetRequestCode(), 0, null);
            }
        });
        // Default times, set only once per retained instance. The start moves to the next half
        // hour and gets 5 more minutes when it lies less than 300 s ahead. Examples: at 10:14 the
        // start is 10:30 and the end 11:30; at 10:27 the rounded 10:30 is only 3 minutes away, so
        // the start is 10:35. In edit mode populateFromEvent overwrites these values afterwards.
        if (!defaultTimesSet) {
            startCalendar = roundToHalfHour(startCalendar);
            if ((startCalendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000 < 300) {
                startCalendar.add(Calendar.MINUTE, 5);
            }
            endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + DateUtils.HOUR_IN_MILLIS);
            defaultTimesSet = true;
        }
        activityRoleError = (ExpandingTextView) root.findViewById(R.id.activity_role_error);
        startTimeError = (ExpandingTextView) root.findViewById(R.id.start_time_error);
        endTimeError = (ExpandingTextView) root.findViewById(R.id.end_time_error);
        recurrenceError = (ExpandingTextView) root.findViewById(R.id.recurrence_error);

        startDateView = (TextView) root.findViewById(R.id.start_date_spinner);
        startTimeView = (TextView) root.findViewById(R.id.start_time_spinner);
        endDateView = (TextView) root.findViewById(R.id.end_date_spinner);
        endTimeView = (TextView) root.findViewById(R.id.end_time_spinner);
        timeZoneView = (TextView) root.findViewById(R.id.timezone_spinner);

        // The date labels show the short weekday from "EEE", a comma, and the locale's medium
        // date; the listeners use the same format.
        startDateView.setText(DateFormat.format("EEE", startCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(startCalendar.getTime()));
        endDateView.setText(DateFormat.format("EEE", endCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(endCalendar.getTime()));
        // With no zone from the event, the device's default zone id is used and logged.
        if (TextUtils.isEmpty(timeZoneId)) {
            timeZoneId = new GregorianCalendar().getTimeZone().getID();
            AppLogger.log("TIMEZONE", timeZoneId);
            a_2 timeZoneHelper = new a_2(
                    getActivity(),
                    timeZoneId,
                    System.currentTimeMillis());
            timeZoneInfo = timeZoneHelper.a(timeZoneHelper.a(timeZoneId));
        }

        startTimeView.setText(DateFormat.getTimeFormat(getActivity()).format(startCalendar.getTime()));
        endTimeView.setText(DateFormat.getTimeFormat(getActivity()).format(endCalendar.getTime()));
        timeZoneView.setText(timeZoneInfo.f + ", " + timeZoneInfo.a(getActivity()));

        Calendar currentTime = Calendar.getInstance();

        endDatePicker = new CalendarDatePickerDialogFragment();

        endDatePicker.a(endDateListener);

        startTimePicker = new RadialTimePickerDialogFragment();
        startTimePicker.a(currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE));
        // The branch follows the device's 24-hour setting.
        if (DateFormat.is24HourFormat(getActivity())) {
            startTimePicker.e0();
        } else {
            startTimePicker.d0();
        }
        startTimePicker.a(startTimeListener);
        startDatePicker = new CalendarDatePickerDialogFragment();
        startDatePicker.a(startDateListener);
        endTimePicker = new RadialTimePickerDialogFragment();
        endTimePicker.a(endTimeListener);

        recurrenceEndDatePicker = new CalendarDatePickerDialogFragment();
        recurrenceEndDatePicker.a(recurrenceEndDateListener);

        // The zone picker gets its arguments and listener every time it is opened.
        timeZonePicker = new TimeZonePickerDialogFragment();

        // The adapter puts a placeholder at position 0 in front of the registry's activities.
        // validateSelections and the OK handler both treat position 0 as nothing chosen.
        activitySpinner = root.findViewById(R.id.activity_spinner);
        ArrayAdapter<UserActivity> dataAdapter;
        dataAdapter = new UserActivitySpinnerAdapter(getActivity(),
                R.layout.modal_view_spinner_item, DirectoryRegistry.getInstance().getActivities());
        dataAdapter.setDropDownViewResource(R.layout.modal_view_spinner_dropdown_item);
        activitySpinner.setAdapter(dataAdapter);
        activitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The nothing-selected error clears as soon as either activity or role is off
                // position 0. The note spinner clears it separately.
                if (pos > 0 || roleSpinner.getSelectedItemPosition() > 0) {
                    activityRoleError.setVisibility(View.GONE);
                    if (activitySpinner.getSelectedView() != null) {
                        TextView view1 = ((TextView) activitySpinner.getSelectedView().findViewById(android.R.id.text1));
                        tintSelectionErrors(false);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        roleSpinner = root.findViewById(R.id.role_spinner);
        ArrayAdapter<Role> roleDataAdapter;
        roleDataAdapter = new RoleSpinnerAdapter(getActivity(), R.layout.modal_view_spinner_item, DirectoryRegistry.getInstance().getRoles());
        roleDataAdapter.setDropDownViewResource(R.layout.modal_view_spinner_dropdown_item);
        roleSpinner.setAdapter(roleDataAdapter);

        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos > 0 || activitySpinner.getSelectedItemPosition() > 0) {
                    activityRoleError.setVisibility(View.GONE);
                    if (roleSpinner.getSelectedView() != null) {
                        TextView view1 = ((TextView) roleSpinner.getSelectedView().findViewById(android.R.id.text1));
                        tintSelectionErrors(false);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        recurrenceEndSpinner = root.findViewById(R.id.recurrence_end_spinner);
        recurrenceEndSpinner.setOnItemSelectedListener(recurrenceEndOnItemSelected);

        startTimeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startTimePicker.show(getFragmentManager(), "end_time");
            }
        });

        startDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startDatePicker.show(getFragmentManager(), "end_date");
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                endTimePicker.show(getFragmentManager(), "end_time");
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                endDatePicker.show(getFragmentManager(), "end_date");
            }
        });

        // Opens the zone picker with the current instant in the selected zone, that zone's id and
        // a search hint. The arguments are rebuilt on each click, so the picker starts from the
        // latest timeZoneId.
        timeZoneView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone(timeZoneId));
                bundle.putLong("bundle_event_start_time", calendar.getTimeInMillis());
                String timeZoneStatus = calendar.getTimeZone().getID();
                bundle.putString("bundle_event_time_zone", timeZoneStatus);
                String searchBoxHint = getResources().getString(
                        R.string.timezone_search);
                bundle.putString("searchBoxHint", searchBoxHint);
                timeZonePicker.setArguments(bundle);
                timeZonePicker.a(timeZoneListener);

                timeZonePicker.show(getFragmentManager(), "timeZonePickerDialogFragment");
            }
        });

        // Runs once, before the first draw. It removes itself, hides the day row, measures the
        // row's natural height with unspecified specs, and builds the 0-to-height animator that
        // revealView plays. Weekly can only be revealed after this has run.
        weekGroup = root.findViewById(R.id.weekGroup);
        weekGroup.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        weekGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                        weekGroup.setVisibility(View.GONE);

                        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        weekGroup.measure(widthSpec, heightSpec);
                        weekAnimator = ExpandAnimations.createHeightAnimator(weekGroup, 0,
                                weekGroup.getMeasuredHeight());
                        return true;
                    }
                });


        recurrenceSpinner = root.findViewById(R.id.recurrence_spinner);
        recurrenceEndButton = root.findViewById(R.id.recurrence_end_button);

        recurrenceEndButton.setText(DateFormat.format("EEE", recurrenceEndCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(recurrenceEndCalendar.getTime()));

        // Any position above 0 shows the recurrence end row. Scrolling happens only in add mode,
        // so loading an event for editing does not move the view.
        recurrenceSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                if (position > 0) {
                    recurrenceEndLayout.setVisibility(View.VISIBLE);
                    if (!editMode) {
                        ScrollView scrollView = (ScrollView) root.findViewById(R.id.schedule_presence_scrollview);
                        scrollView.smoothScrollTo(0, recurrenceEndLayout.getTop());
                    }
                }


                switch (position) {
                    // No recurrence: the end spinner is reset to position 0, the row and day
                    // toggles are hidden, and the end-time errors and colours are cleared.
                    case 0:
                        recurrenceEndButton.setVisibility(View.INVISIBLE);
                        recurrenceEndSpinner.setSelection(0);
                        recurrenceEndLayout.setVisibility(View.INVISIBLE);
                        recurrenceError.setVisibility(View.GONE);
                        weekGroup.setVisibility(View.GONE);
                        endTimeError.setVisibility(View.GONE);
                        endDateView.setTextColor(nameEdit.getTextColors().getDefaultColor());
                        endTimeView.setTextColor(nameEdit.getTextColors().getDefaultColor());
                        break;

                    case 1:
                        recurrenceError.setVisibility(View.GONE);
                        weekGroup.setVisibility(View.GONE);
                        break;

                    // Weekly clears the end-time error and reveals the day row. In add mode it
                    // also checks the start's weekday, on top of any days already checked.
                    case 2:
                        endTimeError.setVisibility(View.GONE);
                        endDateView.setTextColor(nameEdit.getTextColors().getDefaultColor());
                        endTimeView.setTextColor(nameEdit.getTextColors().getDefaultColor());
                        revealView(weekGroup, weekAnimator);
                        if (!editMode) {
                            ScrollView scrollView = (ScrollView) root.findViewById(R.id.schedule_presence_scrollview);
                            scrollView.smoothScrollTo(0, recurrenceEndLayout.getBottom());
                            checkWeekDay(startCalendar.get(Calendar.DAY_OF_WEEK));
                        }
                        break;

                    // Monthly, yearly and any other position collapse the day row with an
                    // animation.
                    case 3:
                        collapseView(weekGroup);
                        break;

                    case 4:
                        collapseView(weekGroup);
                        break;
                    default:
                        collapseView(weekGroup);
                        break;
                }

                // Every change of recurrence is validated again, showing or clearing the
                // recurrence errors.
                isScheduleValid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                isScheduleValid();
            }

        });


        recurrenceEndButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                recurrenceEndDatePicker.show(getFragmentManager(), "end_date");
            }
        });

        dateFormatSymbols = DateFormatSymbols.getInstance();


        // toggle buttons run Monday to Sunday; each tag is the day's bit in the recurrence mask
        for (int i = 0; i < weekGroup.getChildCount(); i++) {

            // getShortWeekdays is indexed by the Calendar day constants, Sunday 1 to Saturday 7,
            // so the labels follow the locale while the order stays Monday first.
            String o = "";

            // Tag values: Monday 2, Tuesday 4, and so on doubling to Saturday 64, with Sunday 1.
            // These match the mask bits tested in populateFromEvent and ORed in the OK handler.
            int day = -1;
            switch (i) {
                case 0:
                    day = 2;
                    o = dateFormatSymbols.getShortWeekdays()[Calendar.MONDAY];
                    break;

                case 1:
                    day = 4;
                    o = dateFormatSymbols.getShortWeekdays()[Calendar.TUESDAY];
                    break;

                case 2:
                    day = 8;
                    o = dateFormatSymbols.getShortWeekdays()[Calendar.WEDNESDAY];
                    break;

                case 3:
                    day = 16;
                    o = dateFormatSymbols.getShortWeekdays()[Calendar.THURSDAY];
                    break;

                case 4:
                    day = 32;
                    o = dateFormatSymbols.getShortWeekdays()[Calendar.FRIDAY];
                    break;

                case 5:
                    day = 64;
                    o = dateFormatSymbols.getShortWeekdays()[Calendar.SATURDAY];
                    break;

                case 6:
                    day = 1;
                    o = dateFormatSymbols.getShortWeekdays()[Calendar.SUNDAY];
                    break;
                default:
                    break;
            }

            ((ToggleButton) weekGroup.getChildAt(i)).setTextOn(o);
            ((ToggleButton) weekGroup.getChildAt(i)).setTextOff(o);
            ((ToggleButton) weekGroup.getChildAt(i)).setText(o);
            ((ToggleButton) weekGroup.getChildAt(i)).setTag(day);
        }


        // Tapping the title scrolls the form back to the top.
        root.findViewById(R.id.add_scheduled_presence_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollView scrollView = (ScrollView) root.findViewById(R.id.schedule_presence_scrollview);
                scrollView.smoothScrollTo(0, 0);
            }
        });

        // The button is visible only in edit mode, so presenceEvent is set when it is clicked.
        // Recurring events go through the menu first, and the others go straight to the
        // confirmation.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenceEvent.getRecurrence() != null) {
                    showItemMenu(presenceEvent);
                } else {
                    showDeleteConfirmation();
                }

            }
        });

        // Position 0 hides the note field, which also means no note is sent. Position 1 shows it,
        // clears the nothing-selected error and moves focus into the field.
        noteOptionsSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                switch (position) {
                    case 0:
                        noteEdit.setVisibility(View.GONE);
                        break;

                    case 1:
                        activityRoleError.setVisibility(View.GONE);
                        TextView view1 = ((TextView) noteOptionsSpinner.getSelectedView().findViewById(android.R.id.text1));
                        tintSelectionErrors(false);
                        noteEdit.setVisibility(View.VISIBLE);
                        if (!noteEdit.hasFocus()) {
                            noteEdit.requestFocus();
                        }
                        break;

                    default:
                        recurrenceEndButton.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Filling from the event comes last, because it needs the adapters, pickers, toggle tags
        // and listeners set up above.
        if (editMode) {
            deleteButton.setVisibility(View.VISIBLE);
            populateFromEvent();
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        hideKeyboardOnTouch();

        // The zone row and its caption are hidden unless the HasTimeZones config value is true; it
        // defaults to false.
        if (!AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.HasTimeZones, false)) {
            timeZoneView.setVisibility(View.GONE);
            root.findViewById(R.id.timezone_textview).setVisibility(View.GONE);
        }

        if (!activityEnabled) {
            activitySpinner.setEnabled(false);

        } else {
            activitySpinner.setEnabled(true);
        }

        if (!roleEnabled) {
            roleSpinner.setEnabled(false);
        } else {
            roleSpinner.setEnabled(true);
        }

        if (!noteEnabled) {
            noteOptionsSpinner.setEnabled(false);
        } else {
            noteOptionsSpinner.setEnabled(true);
        }

        // The picker setup differs between tablets and phones, as NetworkUtils.isTablet reports.
        if (NetworkUtils.isTablet(getActivity())) {
            startDatePicker.a0();
            endDatePicker.a0();
            recurrenceEndDatePicker.a0();
            startTimePicker.f0();
            endTimePicker.f0();
        } else {
            startDatePicker.b0();
            endDatePicker.b0();
            recurrenceEndDatePicker.b0();
            startTimePicker.g0();
            endTimePicker.g0();
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard each time the dialog resumes.
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() returns null when the fragment is not shown as a dialog, and then no window
        // animation is set.
        if (getDialog() == null)
            return;

        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }

    /**
     * Returns whether the end lies strictly after the start. If it does not, the end is moved to
     * start plus the old gap, or to start plus 5 minutes when the gap is 0 or less, and valid
     * stays false. When a recurrence is chosen, isScheduleValid's result replaces valid, so after
     * a correction the return value comes from that check alone.
     */
    private boolean adjustEndTime(long timeDelta) {

        boolean valid = false;

        if (!endCalendar.getTime().before(startCalendar.getTime()) && !endCalendar.getTime().equals(startCalendar.getTime())) {
            startTimeError.setVisibility(View.GONE);
            endDateView.setTextColor(nameEdit.getTextColors().getDefaultColor());
            startDateView.setTextColor(nameEdit.getTextColors().getDefaultColor());
            endTimeView.setTextColor(nameEdit.getTextColors().getDefaultColor());
            startTimeView.setTextColor(nameEdit.getTextColors().getDefaultColor());
            valid = true;
        } else {
            // Example: start moved from 9:00 to 11:00 with a one-hour gap, so the end becomes
            // 12:00. Only the end date label is redrawn here; callers redraw the end time.
            if (timeDelta > 0) {
                endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + timeDelta);
            } else {
                endCalendar.setTime(startCalendar.getTime());
                endCalendar.add(Calendar.MINUTE, 5);
            }
            endDateView.setText(DateFormat.format("EEE", endCalendar.getTime()) + ", " + DateFormat.getMediumDateFormat(getActivity()).format(endCalendar.getTime()));

            if (endCalendar.getTime().equals(startCalendar.getTime())) {
                startTimeError.setVisibility(View.VISIBLE);
                startTimeError.setText(getString(R.string.start_and_end_time_the_same_validation_message));
            }
        }

        if (recurrenceSpinner.getSelectedItemPosition() > 0) {
            valid = isScheduleValid();
        }

        return valid;
    }
    /**
     * With enabled true, the selected text of each enabled spinner turns to the warning colour;
     * with false, it goes back to the name field's default colour. Disabled spinners are skipped.
     * getSelectedView() has to be non-null, so this needs the spinners to be laid out.
     */
    private void tintSelectionErrors(final boolean enabled) {
        if (enabled) {
            if (roleEnabled) {
                TextView view1 = ((TextView) roleSpinner.getSelectedView().findViewById(android.R.id.text1));
                view1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_warning));
            }
            if (activityEnabled) {

                TextView view1 = ((TextView) activitySpinner.getSelectedView().findViewById(android.R.id.text1));
                view1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_warning));
            }
            if (noteEnabled) {
                TextView view1 = ((TextView) noteOptionsSpinner.getSelectedView().findViewById(android.R.id.text1));
                view1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_warning));
            }
        } else {
            if (roleEnabled) {
                TextView view1 = ((TextView) roleSpinner.getSelectedView().findViewById(android.R.id.text1));
                view1.setTextColor(nameEdit.getTextColors().getDefaultColor());
            }

            if (activityEnabled) {
                TextView view1 = ((TextView) activitySpinner.getSelectedView().findViewById(android.R.id.text1));
                view1.setTextColor(nameEdit.getTextColors().getDefaultColor());
            }
            if (noteEnabled) {
                TextView view1 = ((TextView) noteOptionsSpinner.getSelectedView().findViewById(android.R.id.text1));
                view1.setTextColor(nameEdit.getTextColors().getDefaultColor());
            }
        }
    }
    /**
     * Changes the end's hour and minute and keeps its date. If the end is no longer after the
     * start, it returns to start plus the previous gap. Example: start 9:00, end 10:00, pick 8:00
     * for the end: it is before the start, so the end goes back to 10:00.
     */
    private RadialTimePickerDialogFragment.h_2 endTimeListener = new RadialTimePickerDialogFragment.h_2() {

        @Override
        public void a(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

            long timeDelta = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            endCalendar.set(Calendar.MINUTE, minute);

            adjustEndTime(timeDelta);

            endTimeView.setText(DateFormat.getTimeFormat(getActivity()).format(endCalendar.getTime()));
            c_2.a(endTimeView, 0.95f, 1.05f).g();
        }
    };

    /**
     * Changes the start's hour and minute. Example: start 9:00, end 10:00: picking 11:00 moves the
     * end to 12:00, while picking 8:00 leaves the end at 10:00 and makes the event two hours long.
     * Both time labels and the zone label are redrawn afterwards.
     */
    private RadialTimePickerDialogFragment.h_2 startTimeListener = new RadialTimePickerDialogFragment.h_2() {

        @Override
        public void a(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

            long timeDelta = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            startCalendar.set(Calendar.MINUTE, minute);

            adjustEndTime(timeDelta);
            startTimeView.setText(DateFormat.getTimeFormat(getActivity()).format(startCalendar.getTime()));
            endTimeView.setText(DateFormat.getTimeFormat(getActivity()).format(endCalendar.getTime()));

            c_2.a(startTimeView, 0.95f, 1.05f).g();

            a_2 timeZoneHelper = new a_2(
                    getActivity(),
                    timeZoneId,
                    startCalendar.getTimeInMillis());
            timeZoneInfo = timeZoneHelper.a(timeZoneHelper.a(timeZoneId));
            timeZoneView.setText(timeZoneInfo.f + ", " + timeZoneInfo.a(getActivity()));
        }
    };

    /**
     * Maps Calendar day constants to toggles in Monday-first order: Monday (2) to child 0,
     * Saturday (7) to child 5, Sunday (1) to child 6. Values outside 1 to 7 are ignored, and no
     * toggle is ever unchecked here.
     */
    private void checkWeekDay(int day) {
        if (day < Calendar.SUNDAY || day > Calendar.SATURDAY) {
            return;
        }

        if (day == Calendar.SUNDAY) {
            ((ToggleButton) weekGroup.getChildAt(6)).setChecked(true);
            return;
        }

        ((ToggleButton) weekGroup.getChildAt(day - 2)).setChecked(true);

    }
    /**
     * Makes the view visible before the animator grows it from height 0.
     */
    private void revealView(final View revealView, final ValueAnimator valueAnimator) {
        revealView.setVisibility(View.VISIBLE);
        valueAnimator.start();
    }

    /**
     * Animates from the current height to 0 and sets the view to GONE only when the animation
     * ends; a cancelled animation leaves the view visible.
     */
    private void collapseView(final ViewGroup view) {
        ValueAnimator valueAnimator = ExpandAnimations.createHeightAnimator
                (view, view.getHeight(), 0);
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Changes the given calendar in place and returns it. The minutes always move forward to the
     * next half hour, even when already on one: 10:45 becomes 11:00 and 11:00 becomes 11:30.
     * Seconds are left unchanged.
     */
    private Calendar roundToHalfHour(Calendar value) {
        int leftovers = value.get(Calendar.MINUTE) % 30;
        value.add(Calendar.MINUTE, 30 - leftovers);
        return value;
    }
    /**
     * Rebuilt on every showItemMenu call; the menu's click handler reads from it by index.
     */
    private ArrayList<ScheduleMenuItem> menuItems = null;
    /**
     * Row of the delete menu. The click handler dispatches on code, and ScheduleMenuAdapter shows
     * label.
     */
    class ScheduleMenuItem {
        public static final int MENU_ITEM_EDIT = 101;
        public static final int MENU_ITEM_DELETE = 104;
        public static final int MENU_ITEM_CANCEL = 103;
        public static final int MENU_ITEM_DELETE_ALL_OCCURRENCES = 100;
        String label;

        int code;

        public ScheduleMenuItem(String label, int code, String eventId) {
            this.label = label;
            this.code = code;
        }
    }


    /**
     * Puts each item's label into the text1 view of the row created by the base adapter.
     */
    class ScheduleMenuAdapter extends ArrayAdapter<ScheduleMenuItem> {
        private ArrayList<ScheduleMenuItem> items;

        public ScheduleMenuAdapter(Context context, int textViewResourceId, ArrayList<ScheduleMenuItem> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView nameView = (TextView) v.findViewById(android.R.id.text1);
            nameView.setText(items.get(position).label);
            return v;
        }
    }

    /**
     * Puts a NO_ROLE_SET placeholder at position 0 in front of the given roles; role selection and
     * the OK handler rely on that position and id.
     */
    public static class RoleSpinnerAdapter extends ArrayAdapter<Role> {

        public RoleSpinnerAdapter(final Context context, final int resource, final Collection<Role> initialItems) {
            super(context, resource);

            LinkedList<Role> roleList = new LinkedList<>(initialItems);
            roleList.add(0, new Role("NO_ROLE_SET", getContext().getString(R.string.do_not_change_role)));
            addAll(roleList);
        }


        @Override
        public View getDropDownView(final int position, final View smsView, final ViewGroup parent) {
            View view = smsView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.modal_view_spinner_dropdown_item, null);

            }

            Role item = super.getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());

            // Converts 10 dp to pixels for the top and bottom padding; at a density of 2.0 that is
            // 20 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
            view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);

            return view;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.modal_view_spinner_item, null);
            }

            Role item = super.getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());

            // Placeholder rows skip the c_2 call that real roles get.
            if (!"NO_ROLE_SET".equals(item.getId())) {
                j objectAnimator = c_2.a(view, 0.95f, 1.05f);
                objectAnimator.d(100);
                objectAnimator.g();
            }

            return view;
        }
    }

    /**
     * Puts a NO_ACTIVITY_SET placeholder at position 0 in front of the given activities, and shows
     * a green or red icon for real activities depending on isAvailable().
     */
    public static class UserActivitySpinnerAdapter extends ArrayAdapter<UserActivity> {

        public UserActivitySpinnerAdapter(final Context context, final int resource, final Collection<UserActivity> initialItems) {
            super(context, resource);

            LinkedList<UserActivity> activityList = new LinkedList<>(initialItems);
            activityList.add(0, new UserActivity("NO_ACTIVITY_SET", getContext().getString(R.string.do_not_change_acticity), false));
            addAll(activityList);
        }


        @Override
        public View getDropDownView(final int position, final View smsView, final ViewGroup parent) {
            UserActivity item = super.getItem(position);

            View view = smsView;
            // The placeholder always gets a freshly inflated row, because no icon is set for it
            // and a recycled row could still carry one. For real activities the icon padding is
            // (int) 2f * 4, which is 8 px.
            if (view == null || "NO_ACTIVITY_SET".equals(item.getId())) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.modal_view_spinner_dropdown_item, null);

            }
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());

            if (!"NO_ACTIVITY_SET".equals(item.getId())) {
                if (item.isAvailable()) {
                    ((TextView) view.findViewById(android.R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_presence_green, 0, 0, 0);
                } else {
                    ((TextView) view.findViewById(android.R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_presence_red, 0, 0, 0);
                }
                ((TextView) view.findViewById(android.R.id.text1)).setCompoundDrawablePadding((int) 2f * 4);
            }
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
            view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), padding);

            return view;
        }

        @Override
        public View getView(final int position, final View smsView, final ViewGroup parent) {
            View view = smsView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.modal_view_spinner_item, null);
            }

            UserActivity item = super.getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());

            // The icon is set by availability and then removed for the placeholder, because
            // getView reuses recycled rows that may still carry an icon.
            if (item.isAvailable()) {
                ((TextView) view.findViewById(android.R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_presence_green, 0, 0, 0);
            } else if (!item.isAvailable()) {
                ((TextView) view.findViewById(android.R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_presence_red, 0, 0, 0);
            }

            if ("NO_ACTIVITY_SET".equals(item.getId())) {
                ((TextView) view.findViewById(android.R.id.text1)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (!"NO_ACTIVITY_SET".equals(item.getId())) {
                j objectAnimator = c_2.a(view, 0.95f, 1.05f);
                objectAnimator.d(100);
                objectAnimator.g();
            }

            return view;
        }
    }

}
