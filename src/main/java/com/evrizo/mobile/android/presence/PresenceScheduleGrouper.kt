/*
 * Expands fetched presence events into per-day rows for one calendar month. groupEvents walks each
 * day of the month once per event, makes a row for every day the event overlaps, and marks the row
 * as a one-day event, its first day, its last day or a day in between. The result is stored in
 * eventsByDay and also returned, and source keeps the input list. Each call replaces both fields.
 */
package com.evrizo.mobile.android.presence

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import com.evrizo.mobile.android.CursorUtils
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TreeMap

/**
 * Lays scheduled presences out by day for the calendar: each day of the shown month that an event covers gets
 * one row of it, keyed by the day ("yyyy-MM-dd", so the map runs in date order).
 */
class PresenceScheduleGrouper {
    /**
     * The list given to the last groupEvents call.
     */
    @JvmField var source: List<PresenceEvent>? = null
    /**
     * Replaced rather than cleared on each call, so a map returned earlier is not changed by a
     * later call.
     */
    @JvmField var eventsByDay: TreeMap<String, ArrayList<PresenceScheduleEvent>> = TreeMap()

    /** One row: times as shown; [timed] rows belong to an event of several days. */
    class PresenceScheduleEvent {
        @JvmField var groupKey: String? = null
        @JvmField var eventId: String? = null
        @JvmField var ownerId: String? = null
        @JvmField var title: String? = null
        @JvmField var activityId: String? = null
        @JvmField var showPresence = false
        @JvmField var roleId: String? = null
        @JvmField var note: String? = null
        @JvmField var startTime: String? = null
        @JvmField var endTime: String? = null
        @JvmField var endDate: String? = null
        @JvmField var timed = false
        @JvmField var hasEndDate = false
        @JvmField var continuesFromPrevious = false
        @JvmField var allDay = false
        @JvmField var fromExchange = false
        @JvmField var recurring = false
        @JvmField var today = false
        @JvmField var dayLabel: String? = null
    }

    /** The rows of [month] (0-based) of [year]; events without a readable start or end are left out. */
    fun groupEvents(events: ArrayList<PresenceEvent>, context: Context, month: Int, year: Int): TreeMap<String, ArrayList<PresenceScheduleEvent>> {
        source = events
        eventsByDay = TreeMap()
        // Time and date formats follow the device locale and its 12/24-hour setting.
        val time = DateFormat.getTimeFormat(context)
        val date = DateFormat.getMediumDateFormat(context)
        val now = Date()
        for (event in events) {
            val start = CursorUtils.parseDate(event.startTime) ?: continue
            val end = CursorUtils.parseDate(event.endTime) ?: continue
            // A fresh calendar per event, at midnight on day 1 of the month in the default time
            // zone; month is 0-based, so month 1 of 2024 starts at 1 Feb 2024.
            val day = Calendar.getInstance().apply { set(year, month, 1, 0, 0, 0); set(Calendar.MILLISECOND, 0) }
            // The day is advanced before the overlap test, so the continue below still moves on;
            // the loop stops once the calendar rolls into the next month, e.g. after 29 Feb 2024.
            while (day.get(Calendar.MONTH) == month) {
                val dayStart = day.time
                day.add(Calendar.DAY_OF_MONTH, 1)
                val nextDay = day.time
                // An event overlaps [dayStart, nextDay) when it starts before the next midnight
                // and ends after this one. An event from Mon 22:00 to Tue 00:00 therefore gets a
                // row on Monday only.
                if (!start.before(nextDay) || !end.after(dayStart)) continue
                val row = PresenceScheduleEvent()
                row.eventId = event.id; row.ownerId = event.dateKey; row.title = event.name
                row.activityId = event.activityId; row.showPresence = !event.activityId.isNullOrEmpty()
                row.roleId = event.roleId; row.note = event.note
                // Any type other than "INTERNAL", compared without case, counts as coming from
                // Exchange.
                row.fromExchange = !"INTERNAL".equals(event.type, ignoreCase = true); row.recurring = event.recurrence != null
                // The shown times are those of the whole event, not clipped to this day.
                row.startTime = time.format(start); row.endTime = time.format(end); row.endDate = date.format(end)
                row.today = DateUtils.isToday(dayStart.time)
                row.dayLabel = DateUtils.formatDateTime(context, dayStart.time, DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE)
                val startsToday = !start.before(dayStart)
                // Ending exactly at the next midnight still counts as ending on this day.
                val endsToday = end.before(nextDay) || end == nextDay
                // Example: 09:00 to 17:00 on one day sets no flag. Mon 20:00 to Wed 08:00 gives
                // Monday timed and hasEndDate, Tuesday allDay, and Wednesday timed.
                // continuesFromPrevious is set only on today's row of an event that has already
                // started.
                when {
                    startsToday && endsToday -> {}
                    startsToday -> { row.timed = true; row.hasEndDate = true }
                    endsToday -> { row.timed = true; row.continuesFromPrevious = row.today && start.before(now) }
                    else -> row.allDay = true
                }
                // "%tF" with Locale.ROOT gives "yyyy-MM-dd" in ASCII digits, so the TreeMap's
                // string order matches date order.
                eventsByDay.getOrPut(String.format(Locale.ROOT, "%tF", dayStart)) { ArrayList() }.add(row)
            }
        }
        return eventsByDay
    }

    companion object {
        /**
         * A shared grouper slot; it is null until it is assigned.
         */
        @JvmField var instance: PresenceScheduleGrouper? = null
    }
}
