/*
 * Holds the start and end times of an event being created and keeps them consistent as the user
 * edits them. The date and time pickers write back through their confirm listeners, which receive
 * the same startCalendar or endCalendar instance. adjustTimes then reconciles the pair, limiting
 * the length and preserving or resetting the duration. For recurring events, calculateEndDay
 * derives the recurrence end date from the occurrence count. updateViews formats everything into
 * the binding's inputs.
 */
package unnamed;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.RecurrenceRangeType;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.rx.services.events.model.Reminder;
import com.evrizo.mobile.android.evrizo.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

public class CreateEventViewModel extends ViewModel {
    /**
     * Supplies the locale date and time formats and string resources; formatDate, formatTime,
     * getRecurrenceText, getReminderText and updateViews all dereference it.
     */
    public FragmentActivity activity;
    public BaseBindingImpl binding;
    /**
     * While this is null, showDatePicker and showTimePicker return without showing anything.
     */
    public FragmentManager fragmentManager;
    public Date originalStartDate = null;
    /**
     * startCalendar and endCalendar are the shared mutable state: the pickers hand these same
     * instances to their listeners, adjustTimes rewrites them, and the formatters read them.
     */
    public Calendar startCalendar = Calendar.getInstance();
    public Calendar endCalendar = Calendar.getInstance();
    public ZoneInfo zoneInfo;
    public CreateEventFragment fragment;

    // Midnight in UTC of the calendar's local date, as the date picker expects it.
    public static long toUtcMidnight(final Calendar calendar) {
        final Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the hour, minute, second and millisecond fields, so only the year, month
        // and day set next count. Without it the current UTC time of day would leak into the
        // result.
        instance.clear();
        instance.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return instance.getTimeInMillis();
    }

    /**
     * The earliest selectable day is the day of startCalendar if the start is already in the past,
     * otherwise today. For example, when editing an event that started two days ago, those two
     * days stay pickable. The initial selection is the later of the edited calendar's day and that
     * earliest day, so it never lands on a disabled day.
     */
    public final void showDatePicker(final boolean isStart) {
        final FragmentManager fragmentManager = this.fragmentManager;
        if (fragmentManager == null) {
            return;
        }
        final Calendar calendar = isStart ? this.startCalendar : this.endCalendar;
        long openAt = 0L;
        final MaterialDatePicker.Builder<Long> pickerBuilder = MaterialDatePicker.Builder.datePicker();
        final long selectedDay = toUtcMidnight(calendar);
        final Date now = new Date();
        long time;
        if (this.startCalendar.getTime().before(now)) {
            time = this.startCalendar.getTimeInMillis();
        }
        else {
            time = now.getTime();
        }
        final Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        final long earliestDay = toUtcMidnight(instance);
        // Both values are UTC midnights from toUtcMidnight, so Math.max compares whole days.
        pickerBuilder.setSelection(Math.max(selectedDay, earliestDay));
        final CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
        // DateValidatorPointForward disables every day before earliestDay in the picker grid.
        constraintsBuilder.setValidator(DateValidatorPointForward.from(earliestDay));
        // openAt stays 0 only when both day values are 0; otherwise the picker opens on the month
        // of the chosen selection.
        if (Math.max(selectedDay, earliestDay) != 0L) {
            openAt = Math.max(selectedDay, earliestDay);
        }
        constraintsBuilder.setOpenAt(openAt);
        pickerBuilder.setCalendarConstraints(constraintsBuilder.build());
        final MaterialDatePicker<Long> picker = pickerBuilder.build();
        // The listener receives the same calendar instance chosen above, so confirming a day
        // updates startCalendar or endCalendar directly.
        picker.addOnPositiveButtonClickListener(new DatePickerConfirmListener(this, calendar, isStart));
        String tag;
        if (isStart) {
            tag = "create_event_start_date_picker";
        }
        else {
            tag = "create_event_end_date_picker";
        }
        picker.show(fragmentManager, tag);
    }

    /**
     * previousCalendar holds the value before the edit and selectedCalendar the new one.
     * startChanged says which end was edited. The edit is applied first, then the pair is
     * repaired. The end is moved if it is not strictly after the start, or if the span exceeds
     * 35100000 ms. For example, with start 10:00 and end 11:00, moving the start to 12:00 gives a
     * duration of 1 h and an end that is no longer after the start, so the end becomes 13:00.
     */
    public final void adjustTimes(final Calendar previousCalendar, final Calendar selectedCalendar, final boolean startChanged, final boolean keepDuration) {
        long duration = 0L;
        boolean movedToEarlierDay = false;
        boolean endAfterStart;
        // The duration is measured against the old start, so moving the start can carry the end
        // along with it.
        if (startChanged) {
            duration = this.endCalendar.getTimeInMillis() - previousCalendar.getTimeInMillis();
            endAfterStart = this.endCalendar.getTime().after(selectedCalendar.getTime());
            this.endCalendar.getTimeInMillis();
            selectedCalendar.getTimeInMillis();
            this.startCalendar.setTime(selectedCalendar.getTime());
        }
        else {
            // With an end edit, the duration is the old span. The after() test is strict, so an
            // end equal to the start counts as not after it.
            final long previousDuration = previousCalendar.getTimeInMillis() - this.startCalendar.getTimeInMillis();
            endAfterStart = selectedCalendar.getTime().after(this.startCalendar.getTime());
            selectedCalendar.getTimeInMillis();
            this.startCalendar.getTimeInMillis();
            // Set when the new end falls in an earlier year or day of year than before.
            if (previousCalendar.get(Calendar.YEAR) > selectedCalendar.get(Calendar.YEAR) || previousCalendar.get(Calendar.DAY_OF_YEAR) > selectedCalendar.get(Calendar.DAY_OF_YEAR)) {
                movedToEarlierDay = true;
            }
            // The new end is applied before the checks below, which may overwrite it again.
            this.endCalendar.setTime(selectedCalendar.getTime());
            duration = previousDuration;
        }
        // 35100000 ms is the longest allowed meeting (9 h 45 min)
        final boolean withinMaxDuration = this.endCalendar.getTimeInMillis() - this.startCalendar.getTimeInMillis() <= 35100000L;
        // withinMaxDuration was computed once, before any repair. The second block therefore acts
        // on the span as it was right after the edit, even if the first block already moved the
        // end.
        if (!withinMaxDuration || !endAfterStart) {
            if (!endAfterStart) {
                // A moved start, or a caller asking to keep the duration, re-anchors the end on
                // the start. An end edited without keepDuration falls back to start plus 60
                // minutes instead.
                if (keepDuration || startChanged) {
                    if (movedToEarlierDay) {
                        // When the edited end jumped to an earlier day, the end becomes start plus
                        // one hour. If that would cross into another day of year, for example a
                        // start at 23:30, it becomes start plus 5 minutes instead.
                        final Calendar instance = Calendar.getInstance();
                        instance.setTimeInMillis(this.startCalendar.getTimeInMillis() + 3600000L);
                        if (instance.get(Calendar.DAY_OF_YEAR) != this.startCalendar.get(Calendar.DAY_OF_YEAR)) {
                            instance.setTimeInMillis(this.startCalendar.getTimeInMillis());
                            instance.add(Calendar.MINUTE, 5);
                        }
                        this.endCalendar.setTime(instance.getTime());
                    }
                    else {
                        // duration may be zero or negative here, since it is not defaulted in this
                        // path.
                        this.endCalendar.setTimeInMillis(this.startCalendar.getTimeInMillis() + duration);
                    }
                }
                else {
                    this.endCalendar.setTime(this.startCalendar.getTime());
                    this.endCalendar.add(Calendar.MINUTE, 60);
                }
            }
            if (!withinMaxDuration) {
                // With keepDuration, a duration of zero or less falls back to one hour. The
                // warning shows only when the end was edited, not when the start was moved.
                if (keepDuration) {
                    long newDuration = duration;
                    if (duration <= 0L) {
                        newDuration = 3600000L;
                    }
                    this.endCalendar.setTimeInMillis(this.startCalendar.getTimeInMillis() + newDuration);
                    if (!startChanged) {
                        EvrizoAlertsManager.showAlert(R.string.meeting_time_warning, 1);
                    }
                }
                else if (startChanged) {
                    this.endCalendar.setTimeInMillis(this.startCalendar.getTimeInMillis() + duration);
                }
                else {
                    // The edited end was too far out, so it is clamped to the longest span. For
                    // example, start 10:00 and end 20:30 exceed 9 h 45 min, so the end becomes
                    // 19:45 and the warning is shown.
                    EvrizoAlertsManager.showAlert(R.string.meeting_time_warning, 1);
                    this.endCalendar.setTimeInMillis(this.startCalendar.getTimeInMillis() + 35100000L);
                }
            }
        }
        else if (this.endCalendar.getTime().equals(this.startCalendar.getTime())) {
            this.endCalendar.add(Calendar.MINUTE, 5);
        }
        else {
            // A valid start edit still shifts the end to keep the old duration, with one hour used
            // when that duration is zero or less. A valid end edit is left as chosen.
            final boolean isStart = startChanged;
            if (isStart) {
                if (duration <= 0L) {
                    duration = 3600000L;
                }
                this.endCalendar.setTimeInMillis(this.startCalendar.getTimeInMillis() + duration);
            }
        }
    }

    /**
     * Runs only for events with a recurrence range type other than NONE, a non-empty recurrence
     * end date and a known zone id. It keeps the end's date but gives it the start's time of day.
     */
    public final void alignEndTimeToStart(final Event event) {
        if (event != null && event.getRecurrenceRangeType() != RecurrenceRangeType.NONE) {
            String timeZoneId = "";
            final ZoneInfo zoneInfo = this.zoneInfo;
            if (zoneInfo != null) {
                timeZoneId = zoneInfo.id;
            }
            // The zone id comes from zoneInfo, and an empty string is used when zoneInfo is null,
            // which skips the whole adjustment.
            if (!TextUtils.isEmpty(event.getRecurrenceEndDate()) && !TextUtils.isEmpty(timeZoneId)) {
                final Calendar rangeEnd = CursorUtils.parseInTimeZone(event.getRecurrenceEndDate(), timeZoneId);
                final Calendar startTime = CursorUtils.parseInTimeZone(event.getStartDate(), timeZoneId);
                // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, copied
                // from the start onto the range end.
                rangeEnd.set(11, startTime.get(11));
                rangeEnd.set(12, startTime.get(12));
                rangeEnd.set(13, startTime.get(13));
                rangeEnd.set(14, startTime.get(14));
                // Parsing used zoneInfo's id, but formatting uses the event's own time zone
                // string.
                event.setRecurrenceEndDate(CursorUtils.formatInTimeZone(rangeEnd, event.getTimeZone()));
            }
        }
    }

    /**
     * Derives the recurrence end date from the occurrence count. This requires a positive count, a
     * recurring type other than NONE, and non-empty time zone, start and end strings. Otherwise
     * the event is left untouched. On success the end date is stored, and alignEndTimeToStart then
     * fixes its time of day.
     */
    public final void calculateEndDay(final Event event) {
        if (event != null && event.getOccurrences() > 0) {
            final int occurrences = event.getOccurrences();
            Date date = null;
            if (occurrences > 0 && !TextUtils.isEmpty(event.getTimeZone()) && !TextUtils.isEmpty(event.getStartDate()) && !TextUtils.isEmpty(event.getEndDate())) {
                Logger2.log(Log.DEBUG, "EventsUtil", "calculateEndDayOfEvent -> " + event.getRecurringType() + " , EventObject : " + event.toLogString());
                Calendar endDayCalendar = null;
                if (event.getRecurringType() != RecurringType.NONE) {
                    // MobileConfig.instance is created lazily here if nothing has set it yet.
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    final MobileConfig config = MobileConfig.instance;
                    // The first day of the week from config, defaulting to "MO", goes into the
                    // rule that EventsUtil builds for this event.
                    final String rule = EventsUtil.buildRecurrenceRule(event, config.getString(MobileConfig.Keys.FirstDayOfWeek, "MO"));
                    try {
                        final RecurrenceRule recurrenceRule = new RecurrenceRule(rule);
                        final Calendar startTimeCalendar = Calendar.getInstance();
                        startTimeCalendar.setTime(CursorUtils.parseDate(event.getStartDate()));
                        // The iterator starts at the event's start instant, interpreted in the
                        // event's time zone.
                        final RecurrenceRuleIterator iterator = recurrenceRule.iterator(new DateTime(TimeZone.getTimeZone(event.getTimeZone()), startTimeCalendar.getTimeInMillis()));
                        // The first occurrences minus one instances are skipped; the loop below
                        // then keeps whatever the iterator yields last.
                        iterator.skip(occurrences - 1);
                        // The last occurrence decides the end day
                        DateTime dateTime = null;
                        while (iterator.hasNext()) {
                            dateTime = iterator.nextDateTime();
                        }
                        if (dateTime != null) {
                            final Date endDate = CursorUtils.parseDate(event.getEndDate());
                            final Calendar calendar = Calendar.getInstance();
                            calendar.clear();
                            calendar.setTime(endDate);
                            // The date comes from the last occurrence, and the time is then forced
                            // to midnight. Only the day of endDate survives in the computed value.
                            calendar.set(dateTime.getYear(), dateTime.getMonth(), dateTime.getDayOfMonth());
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            endDayCalendar = calendar;
                        }
                    }
                    catch (InvalidRecurrenceRuleException | IllegalArgumentException ex) {
                        // A rule that fails to parse, or an illegal argument, is only printed. The
                        // date stays null and the recurrence end date is not changed.
                        ex.printStackTrace();
                    }
                }
                if (endDayCalendar != null) {
                    date = endDayCalendar.getTime();
                }
            }
            if (date != null) {
                final Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                CursorUtils.normalize(instance);
                event.setRecurrenceEndDate(CursorUtils.formatDateTime(instance.getTime()));
                // alignEndTimeToStart runs afterwards, so the stored end date gets the start's
                // time of day rather than midnight.
                this.alignEndTimeToStart(event);
            }
        }
    }

    /**
     * Produces the abbreviated weekday, a comma, then the locale's medium date format for the
     * chosen calendar.
     */
    public final String formatDate(final boolean isStart) {
        Calendar calendar;
        if (isStart) {
            calendar = this.startCalendar;
        }
        else {
            calendar = this.endCalendar;
        }
        return DateFormat.format("EEE", calendar.getTime()) + ", " + DateFormat.getMediumDateFormat(this.activity).format(calendar.getTime());
    }

    /**
     * Uses the activity's locale time format, which follows the device's 12 or 24 hour setting.
     */
    public final String formatTime(final boolean isStart) {
        Calendar calendar;
        if (isStart) {
            calendar = this.startCalendar;
        }
        else {
            calendar = this.endCalendar;
        }
        return DateFormat.getTimeFormat(this.activity).format(calendar.getTime());
    }

    public final String getRecurrenceText() {
        String replaceAll;
        if (this.binding.event.getRecurringType() == RecurringType.NONE) {
            replaceAll = this.activity.getString(R.string.presence_activity_never_ends);
        }
        else {
            // Line breaks and the whitespace around them become single spaces. For example,
            // "Weekly\n  on Monday" becomes "Weekly on Monday".
            replaceAll = EventsUtil.getRecurrenceText(this.binding.event, true).replaceAll("\\s*\\n\\s*", " ").trim();
        }
        return replaceAll;
    }

    /**
     * Maps the Reminder matching the minute count onto the reminder_time array: FIVE to index 1 up
     * through THIRTY to index 6. Every other value uses index 0, so the array needs at least seven
     * entries.
     */
    public final String getReminderText(final int minutes) {
        final String[] stringArray = this.activity.getResources().getStringArray(R.array.reminder_time);
        switch (Reminder.valueOf(minutes)) {
            default: {
                return stringArray[0];
            }
            case THIRTY: {
                return stringArray[6];
            }
            case TWENTY_FIVE: {
                return stringArray[5];
            }
            case TWENTY: {
                return stringArray[4];
            }
            case FIFTEEN: {
                return stringArray[3];
            }
            case TEN: {
                return stringArray[2];
            }
            case FIVE: {
                return stringArray[1];
            }
        }
    }

    public final void showTimePicker(final boolean isStart) {
        final FragmentManager fragmentManager = this.fragmentManager;
        if (fragmentManager == null) {
            return;
        }
        final Calendar calendar = isStart ? this.startCalendar : this.endCalendar;
        final int minute = calendar.get(Calendar.MINUTE);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final MaterialTimePicker.Builder pickerBuilder = new MaterialTimePicker.Builder();
        pickerBuilder.setHour(hour);
        pickerBuilder.setMinute(minute);
        // The clock format follows the application-wide 24-hour setting, not the activity's.
        pickerBuilder.setTimeFormat(DateFormat.is24HourFormat(EvrizoApplication.Companion.getInstance()) ? TimeFormat.CLOCK_24H : TimeFormat.CLOCK_12H);
        pickerBuilder.setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK);
        final MaterialTimePicker picker = pickerBuilder.build();
        // The listener receives the picker itself so it can read the chosen hour and minute, plus
        // the calendar to write them into.
        picker.addOnPositiveButtonClickListener(new TimePickerConfirmClickListener(this, calendar, picker, isStart));
        picker.show(fragmentManager, isStart ? "create_event_start_time_picker" : "create_event_end_time_picker");
    }

    /**
     * Requires binding, activity and zoneInfo to be set.
     */
    public final void updateViews() {
        this.binding.startDateInput.setText(this.formatDate(true));
        this.binding.startTimeInput.setText(this.formatTime(true));
        this.binding.endDateInput.setText(this.formatDate(false));
        this.binding.endTimeInput.setText(this.formatTime(false));
        this.binding.timeZoneInput.setText(this.zoneInfo.name + ", " + this.zoneInfo.getOffsetText(this.activity));
        // calculateEndDay runs before the repeat text is built, so the text reflects a freshly
        // recomputed recurrence end date.
        this.calculateEndDay(this.binding.event);
        this.binding.repeatInput.setText(this.getRecurrenceText());
    }
}
