/*
 * Turns calendar Event records into EventView display objects and localized recurrence sentences,
 * and also into RFC 5545 rule text. findNextOccurrence expands the event's recurrence rule with
 * the lib-recur iterator from one day before now. It returns the first occurrence whose start or
 * end is still in the future, built through buildEventView, which fills its text from
 * getRecurrenceText. getRecurrenceText picks a string resource by recurring type, interval and
 * whether an end date exists, then fills it with the helpers for weekday lists, dates, month names
 * and week positions. buildRecurrenceRule maps the same fields into an RRULE string.
 */
package unnamed;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.rx.services.events.model.DaysOfWeek;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;
import com.evrizo.mobile.android.rx.services.events.model.RecurrenceRangeType;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.rx.services.events.model.WeekPosition;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.adapter.EventView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.Weekday;
import org.dmfs.rfc5545.recur.Freq;
import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

/**
 * Has no fields and only static methods; all localized text comes from the resources of
 * EvrizoApplication's instance.
 */
public final class EventsUtil {

    /**
     * Copies the stored start and end into the view through cleared Calendars. It sets the
     * recurrence text with convertDateTime false, so the recurrence end date goes through
     * CursorUtils.parseDate rather than toCalendar with the event's time zone. For recurring
     * events, findNextOccurrence then overwrites both dates with the occurrence's own.
     */
    public static EventView buildEventView(Event eventObject) {
        EventView eventView = new EventView(eventObject);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(CursorUtils.parseDate(eventObject.getStartDate()));
        eventView.setStartDate(calendar.getTime());

        calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(CursorUtils.parseDate(eventObject.getEndDate()));
        eventView.setEndDate(calendar.getTime());

        eventView.setFormattedRecurrenceText(getRecurrenceText(eventObject, false));

        return eventView;
    }

    /**
     * Joins the localized names of the given weekday codes with ", "; null or an empty list gives
     * an empty string. Example: ["MO", "TU"] sets i to 1 and appends the monday string, then ", "
     * because 1 < 2, then i becomes 2 and the tuesday string is appended with no separator.
     */
    public static String formatDaysOfWeek(List<String> daysOfWeek) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        if (daysOfWeek != null && daysOfWeek.size() > 0) {
            for (String day : daysOfWeek) {
                i++;
                DaysOfWeek weekday = DaysOfWeek.stringToEnum(day);
                // A code that stringToEnum maps to null, or an enum constant outside these cases,
                // appends no name, but the separator check below still counts it.
                if (weekday != null) switch (weekday) {
                    case MO:
                        result.append(EvrizoApplication.Companion.getInstance().getString(R.string.monday));
                        break;
                    case TU:
                        result.append(EvrizoApplication.Companion.getInstance().getString(R.string.tuesday));
                        break;
                    case WE:
                        result.append(EvrizoApplication.Companion.getInstance().getString(R.string.wednesday));
                        break;
                    case TH:
                        result.append(EvrizoApplication.Companion.getInstance().getString(R.string.thursday));
                        break;
                    case FR:
                        result.append(EvrizoApplication.Companion.getInstance().getString(R.string.friday));
                        break;
                    case SA:
                        result.append(EvrizoApplication.Companion.getInstance().getString(R.string.saturday));
                        break;
                    case SU:
                        result.append(EvrizoApplication.Companion.getInstance().getString(R.string.sunday));
                        break;
                    case Day:
                        result.append(EvrizoApplication.Companion.getInstance().getString(R.string.enumarated_day_of_month));
                        break;
                    default:
                        break;
                }

                // Counts by position in the input list, not by names written, so ["MO", unmapped,
                // "FR"] still yields two separators with an empty slot between them.
                if (i < daysOfWeek.size()) {
                    result.append(", ");
                }
            }
        }

        return result.toString();
    }

    /**
     * Uses the user's short date format for the application context, so the result follows the
     * device locale and date settings.
     */
    public static String formatDate(Date date) {
        java.text.DateFormat format = DateFormat.getDateFormat(EvrizoApplication.Companion.getInstance());
        return format.format((Object) date);
    }

    /**
     * month is 1-based: 1 reads entry 0 of the months array, and 0 or a negative value returns an
     * empty string. A value past the array length throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonthName(int month) {
        String result = "";
        String[] monthArray = EvrizoApplication.Companion.getInstance().getResources().getStringArray(R.array.months);

        if (month > 0) {
            result = monthArray[month -1];
        }

        return result;
    }

    /**
     * Uses the enum ordinal as a 1-based index into week_position. The constant with ordinal 0
     * yields an empty string, and ordinal n reads entry n - 1. weekPosition must not be null,
     * since ordinal() is called on it.
     */
    public static String getWeekPositionName(WeekPosition weekPosition) {
        String result = "";
        String[] weekPositionsArray = EvrizoApplication.Companion.getInstance().getResources().getStringArray(R.array.week_position);

        if (weekPosition.ordinal() > 0) {
            result = weekPositionsArray[weekPosition.ordinal() - 1];
        }

        return result;
    }

    /**
     * Returns null when the event has no participant, the rule cannot be parsed, or no occurrence
     * is still running or upcoming. A recurring event gets the found occurrence's start and end. A
     * non-recurring or rule-less event keeps its stored dates.
     */
    public static EventView findNextOccurrence(Event eventObject){
        Logger2.log(Log.DEBUG, "EventsUtil", "getNextOccurrence -> " + eventObject.getRecurringType() + " , EventObject : " + eventObject.toString());
        EventView eventView = null;

        EventParticipant eventParticipant = eventObject.getParticipant();

        if (eventParticipant != null) {
            String recurrenceRule = eventObject.getRecurrenceRule();
            // TimeZone.getTimeZone returns GMT for an ID it does not recognize, and that zone then
            // anchors the iterator.
            TimeZone timeZone = TimeZone.getTimeZone(eventObject.getTimeZone());

            Date dateStart = CursorUtils.parseDate(eventObject.getStartDate());
            // The stored first instance gives the length added to every occurrence start. Example:
            // 10:00 to 11:30 is 5,400,000 ms, so an occurrence starting at 09:00 ends at 10:30.
            long eventDuration = CursorUtils.parseDate(eventObject.getEndDate()).getTime() - dateStart.getTime();

            // A recurring type with empty rule text takes the single-date path below, exactly like
            // RecurringType.NONE.
            if (eventObject.getRecurringType() != RecurringType.NONE &&
                    !TextUtils.isEmpty(recurrenceRule)) {
                try {
                    RecurrenceRule eventRecurrenceRule = new RecurrenceRule(recurrenceRule);
                    Date startDate = CursorUtils.parseDate(eventObject.getStartDate());

                    // The rule is expanded from the event's first start, in the event's time zone.
                    RecurrenceRuleIterator iterator = eventRecurrenceRule
                            .iterator(new DateTime(timeZone, startDate.getTime()));

                    //Set the iterator to 1 day before today
                    Calendar todayCalendar = Calendar.getInstance();
                    todayCalendar.add(Calendar.DAY_OF_YEAR, -1);
                    // Going back a day rather than to now lets an occurrence that started within
                    // the last day, and is still running, be found through its end time.
                    iterator.fastForward(todayCalendar.getTimeInMillis());

                    // Stops at the first occurrence with a future start or end. If the rule runs
                    // out of instances first (COUNT or UNTIL reached), the loop ends and null is
                    // returned.
                    while (iterator.hasNext()) {
                        DateTime nextDateTime = iterator.nextDateTime();
                        Calendar start = Calendar.getInstance();
                        start.setTimeInMillis(nextDateTime.getTimestamp());
                        Calendar end = Calendar.getInstance();
                        end.setTimeInMillis(start.getTimeInMillis() + eventDuration);
                        if (isTimeRangeValid(start, end)) {
                            // buildEventView fills in the text and the stored dates; the two
                            // setters then replace the dates with this occurrence's.
                            eventView = buildEventView(eventObject);
                            eventView.setStartDate(start.getTime());
                            eventView.setEndDate(end.getTime());
                            break;
                        }
                    }
                } catch (InvalidRecurrenceRuleException | IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            } else {
                // Single-date path: start comes from the stored start time and end from start plus
                // the stored length.
                DateTime dateTime = new DateTime(dateStart.getTime());
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(dateTime.getTimestamp());
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(start.getTimeInMillis() + eventDuration);
                // The view is returned only while the event has not fully ended, and it keeps the
                // dates set by buildEventView.
                if(isTimeRangeValid(start, end)) {
                    eventView = buildEventView(eventObject);
                }

            }
        }

        return eventView;
    }

    /**
     * Returns an empty string when no case matches, for example NONE, WEEKLY with an interval of 0
     * or less, or a monthly type with neither a day of month nor a week position. With
     * convertDateTime true, the end date goes through CursorUtils.toCalendar with the event's time
     * zone; with false it is parsed as stored.
     */
    public static String getRecurrenceText(Event eventObject, boolean convertDateTime) {
        String recurrenceText = "";

        Date date = null;
        // date stays null without an end date; every branch that passes it to formatDate is
        // guarded by the same non-empty check.
        if (!TextUtils.isEmpty(eventObject.getRecurrenceEndDate())) {
            if(convertDateTime) {
                date = CursorUtils.toCalendar(eventObject.getRecurrenceEndDate(), eventObject.getTimeZone()).getTime();
            } else {
                date = CursorUtils.parseDate(eventObject.getRecurrenceEndDate());
            }
        }

        switch (eventObject.getRecurringType()) {
            case DAILY:
                if (!TextUtils.isEmpty(eventObject.getRecurrenceEndDate())) {
                    // Any interval not above 1, including 0, uses the every-day strings. Example:
                    // interval 3 with an end date fills occurs_every_x_days with 3 and the
                    // formatted date.
                    if (eventObject.getInterval() > 1) {
                        recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_x_days), eventObject.getInterval(), formatDate(date));
                    } else {
                        recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_day), formatDate(date));
                    }
                } else {
                    if (eventObject.getInterval() > 1) {
                        recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_x_days_no_end), eventObject.getInterval());
                    } else {
                        recurrenceText = EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_day_no_end);
                    }
                }
                break;
            case WEEKLY:
                // Interval 1 and interval above 1 are tested separately, so unlike DAILY an
                // interval of 0 or less leaves the text empty.
                if (eventObject.getInterval() == 1) {

                    if (TextUtils.isEmpty(eventObject.getRecurrenceEndDate())) {
                        recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_week_x_days_no_end_time),
                                formatDaysOfWeek(eventObject.getDaysOfWeek()));
                    } else {
                        recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_week_x_days),
                                formatDaysOfWeek(eventObject.getDaysOfWeek()), formatDate(date));
                    }

                } else if (eventObject.getInterval() > 1) {
                    if (TextUtils.isEmpty(eventObject.getRecurrenceEndDate())) {
                        recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_x_week_days_no_end_time),
                                eventObject.getInterval(),
                                formatDaysOfWeek(eventObject.getDaysOfWeek()));
                    } else {
                        recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_x_week_days),
                                eventObject.getInterval(),
                                formatDaysOfWeek(eventObject.getDaysOfWeek()),
                                formatDate(date));
                    }
                }
                break;
            case MONTHLY:
            case MONTHLY_ABSOLUTE:
            case MONTHLY_RELATIVE:
                // All three monthly types share one layout. A positive day of month wins over a
                // week position. Example: interval 2, day 15, no end date fills
                // occurs_x_months_on_x_day_no_end with 2 and 15.
                if (TextUtils.isEmpty(eventObject.getRecurrenceEndDate())) {
                    if (eventObject.getInterval() == 1) {
                        if (eventObject.getDayOfMonth() > 0) {
                            recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_month_on_x_day_no_end),
                                    eventObject.getDayOfMonth());
                        } else if (eventObject.getWeekPosition() != WeekPosition.NONE) {
                            recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_month_on_weekday_no_end),
                                    getWeekPositionName(eventObject.getWeekPosition()),
                                    formatDaysOfWeek(eventObject.getDaysOfWeek()));
                        }
                    } else {
                        if (eventObject.getDayOfMonth() > 0) {
                            recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_x_months_on_x_day_no_end),
                                    eventObject.getInterval(),
                                    eventObject.getDayOfMonth());
                        } else if (eventObject.getWeekPosition() != WeekPosition.NONE) {
                            recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_x_monthz_on_x_day_no_end),
                                    eventObject.getInterval(),
                                    getWeekPositionName(eventObject.getWeekPosition()),
                                    formatDaysOfWeek(eventObject.getDaysOfWeek()));
                        }
                    }
                } else {
                    if (eventObject.getInterval() == 1) {
                        if (eventObject.getDayOfMonth() > 0) {
                            recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_month_on_x_day_with_end),
                                    eventObject.getDayOfMonth(), formatDate(date));
                        } else if (eventObject.getWeekPosition() != WeekPosition.NONE) {
                            recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_month_on_weekday_with_end),
                                    getWeekPositionName(eventObject.getWeekPosition()),
                                    formatDaysOfWeek(eventObject.getDaysOfWeek()),
                                    formatDate(date));
                        }
                    } else {
                        if (eventObject.getDayOfMonth() > 0) {
                            recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_x_months_on_x_day_with_end),
                                    eventObject.getInterval(),
                                    eventObject.getDayOfMonth(),
                                    formatDate(date));
                        } else if (eventObject.getWeekPosition() != WeekPosition.NONE) {
                            recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_x_monthz_on_x_day_with_end),
                                    eventObject.getInterval(),
                                    getWeekPositionName(eventObject.getWeekPosition()),
                                    formatDaysOfWeek(eventObject.getDaysOfWeek()),
                                    formatDate(date));
                        }
                    }
                }
                break;
            case YEARLY:
            case YEARLY_ABSOLUTE:
            case YEARLY_RELATIVE:
                // Yearly types show the day-and-month form only when the week position is NONE and
                // both the day of month and the month are positive. Any other week position uses
                // the weekday form instead, where a month of 0 shows as an empty month name.
                if (TextUtils.isEmpty(eventObject.getRecurrenceEndDate())) {
                    if (eventObject.getInterval() == 1) {
                        if (eventObject.getWeekPosition() == WeekPosition.NONE) {
                            if (eventObject.getDayOfMonth() > 0 && eventObject.getMonth() > 0) {
                                recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_year_no_end_time),
                                        getMonthName(eventObject.getMonth()),
                                        eventObject.getDayOfMonth());
                            }
                        }
                        // Runs as its own if, but its condition excludes the one above, so at most
                        // one string is chosen.
                        if (eventObject.getWeekPosition() != WeekPosition.NONE) {
                            recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_year_on_the_no_end_time),
                                    getWeekPositionName(eventObject.getWeekPosition()),
                                    formatDaysOfWeek(eventObject.getDaysOfWeek()),
                                    getMonthName(eventObject.getMonth()));
                        }
                    } else {
                        if (eventObject.getWeekPosition() == WeekPosition.NONE) {
                            if (eventObject.getDayOfMonth() > 0 && eventObject.getMonth() > 0) {
                                recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_x_year_no_end_time),
                                        eventObject.getInterval(),
                                        getMonthName(eventObject.getMonth()),
                                        eventObject.getDayOfMonth());
                            }
                        }
                        if (eventObject.getWeekPosition() != WeekPosition.NONE) {
                            recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_x_year_on_the_no_end_time),
                                    eventObject.getInterval(),
                                    getWeekPositionName(eventObject.getWeekPosition()),
                                    formatDaysOfWeek(eventObject.getDaysOfWeek()),
                                    getMonthName(eventObject.getMonth()));
                        }
                    }
                } else {
                    // Same choice as the no-end branch, with the formatted end date as the last
                    // argument of each string.
                    if (eventObject.getInterval() == 1) {
                        if (eventObject.getWeekPosition() == WeekPosition.NONE) {
                            if (eventObject.getDayOfMonth() > 0 && eventObject.getMonth() > 0) {
                                recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_year_with_end_time),
                                        getMonthName(eventObject.getMonth()),
                                        eventObject.getDayOfMonth(),
                                        formatDate(date));
                            }
                        }
                        if (eventObject.getWeekPosition() != WeekPosition.NONE) {
                            recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_year_on_the_with_end_time),
                                    getWeekPositionName(eventObject.getWeekPosition()),
                                    formatDaysOfWeek(eventObject.getDaysOfWeek()),
                                    getMonthName(eventObject.getMonth()),
                                    formatDate(date));
                        }
                    } else {
                        if (eventObject.getWeekPosition() == WeekPosition.NONE) {
                            if (eventObject.getDayOfMonth() > 0 && eventObject.getMonth() > 0) {
                                recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_x_year_with_end_time),
                                        eventObject.getInterval(),
                                        getMonthName(eventObject.getMonth()),
                                        eventObject.getDayOfMonth(),
                                        formatDate(date));
                            }
                        }
                        if (eventObject.getWeekPosition() != WeekPosition.NONE) {
                            recurrenceText = String.format(EvrizoApplication.Companion.getInstance().getString(R.string.occurs_every_x_year_on_the_with_end_time),
                                    eventObject.getInterval(),
                                    getWeekPositionName(eventObject.getWeekPosition()),
                                    formatDaysOfWeek(eventObject.getDaysOfWeek()),
                                    getMonthName(eventObject.getMonth()),
                                    formatDate(date));
                        }
                    }
                }
                break;
        }

        return recurrenceText;
    }

    // A range is valid while its start or its end still lies in the future
    public static boolean isTimeRangeValid(Calendar start, Calendar end) {
        boolean isValid = false;
        // Both comparisons are strict, so a range ending exactly now is invalid. Example: a start
        // of yesterday 09:00 with an end one hour from now is valid through its end.
        if (start.getTimeInMillis() > System.currentTimeMillis() || end.getTimeInMillis() > System.currentTimeMillis()) {
            isValid = true;
        }

        Logger2.log(Log.DEBUG, "EventsUtil", "isTimeValid Start : " + CursorUtils.describe(start) + " , End : " + CursorUtils.describe(end) + " -> " + isValid);

        return isValid;
    }

    /**
     * The RRULE text of the event's recurrence fields (RFC 5545, through lib-recur), weeks starting
     * on [firstDayOfWeek] ("MO".."SU"); null for a single meeting.
     */
    public static String buildRecurrenceRule(Event event, String firstDayOfWeek) {
        RecurringType type = event.getRecurringType();
        if (type == RecurringType.NONE) {
            return null;
        }
        // DAILY and WEEKLY map directly. Any type whose name starts with MONTHLY (MONTHLY,
        // MONTHLY_ABSOLUTE, MONTHLY_RELATIVE) becomes MONTHLY, and every other type, including the
        // three yearly ones, becomes YEARLY.
        Freq freq = type == RecurringType.DAILY ? Freq.DAILY : type == RecurringType.WEEKLY ? Freq.WEEKLY
                : type.name().startsWith("MONTHLY") ? Freq.MONTHLY : Freq.YEARLY;
        RecurrenceRule rule = new RecurrenceRule(freq);
        // Only the RELATIVE types put a week position into BYDAY; the other monthly and yearly
        // types use BYMONTHDAY further down.
        boolean relative = type == RecurringType.MONTHLY_RELATIVE || type == RecurringType.YEARLY_RELATIVE;
        // LAST becomes -1, the RFC 5545 number for the last matching weekday in the period; other
        // positions use their ordinal as the weekday number. Example: MONTHLY_RELATIVE, a position
        // with ordinal 2 and days ["TU"] give the BYDAY entry 2TU.
        int position = event.getWeekPosition() == WeekPosition.LAST ? -1 : event.getWeekPosition().ordinal();
        List<RecurrenceRule.WeekdayNum> days = new ArrayList<>();
        // Weekdays are read only for weekly and relative rules, so the days list of an absolute
        // monthly or yearly event is ignored.
        if (event.getDaysOfWeek() != null && (freq == Freq.WEEKLY || relative)) {
            for (String day : event.getDaysOfWeek()) {
                DaysOfWeek weekday = DaysOfWeek.stringToEnum(day);
                // Day entries and codes that map to null are dropped. Weekly entries get position
                // 0, which is written without a number. Each name must match a lib-recur Weekday
                // constant, or Weekday.valueOf throws IllegalArgumentException.
                if (weekday != null && weekday != DaysOfWeek.Day) {
                    days.add(new RecurrenceRule.WeekdayNum(relative ? position : 0, Weekday.valueOf(weekday.name())));
                }
            }
        }
        try {
            // An empty list leaves BYDAY out of the rule.
            if (!days.isEmpty()) {
                rule.setByDayPart(days);
            }
            // BYMONTH is set only for yearly rules with a positive month. Example: YEARLY with
            // month 3 and day 15 gives BYMONTH=3 and BYMONTHDAY=15.
            if (freq == Freq.YEARLY && event.getMonth() > 0) {
                rule.setByPart(RecurrenceRule.Part.BYMONTH, event.getMonth());
            }
            if ((freq == Freq.MONTHLY || freq == Freq.YEARLY) && !relative && event.getDayOfMonth() > 0) {
                rule.setByPart(RecurrenceRule.Part.BYMONTHDAY, event.getDayOfMonth());
            }
        } catch (InvalidRecurrenceRuleException e) {
            return null;
        }
        // An interval of 1 or less is left unset, and RFC 5545 treats a missing INTERVAL as 1.
        if (event.getInterval() > 1) {
            rule.setInterval(event.getInterval());
        }
        // At most one bound is set. COUNT needs NUMBERED and a positive count, and UNTIL needs
        // END_DATE and a parsable end date. Any other range leaves the rule unbounded.
        if (event.getRecurrenceRangeType() == RecurrenceRangeType.NUMBERED && event.getOccurrences() > 0) {
            rule.setCount(event.getOccurrences());
        } else if (event.getRecurrenceRangeType() == RecurrenceRangeType.END_DATE && CursorUtils.parseDate(event.getRecurrenceEndDate()) != null) {
            // UNTIL is built from the parsed end instant, expressed in UTC.
            rule.setUntil(new DateTime(TimeZone.getTimeZone("UTC"), CursorUtils.parseDate(event.getRecurrenceEndDate()).getTime()));
        }
        // The week start falls back to MO when firstDayOfWeek is null or empty. Any other value
        // must be a Weekday name, or valueOf throws IllegalArgumentException.
        rule.setWeekStart(Weekday.valueOf(TextUtils.isEmpty(firstDayOfWeek) ? "MO" : firstDayOfWeek));
        // Example: WEEKLY, interval 2, days ["MO", "WE"], NUMBERED with 5 occurrences and week
        // start "MO" give FREQ=WEEKLY, INTERVAL=2, BYDAY=MO,WE, COUNT=5 and WKST=MO, in the part
        // order lib-recur writes.
        return rule.toString();
    }
}
