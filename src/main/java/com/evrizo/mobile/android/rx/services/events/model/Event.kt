package com.evrizo.mobile.android.rx.services.events.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A meeting as the back end's events API serves it (GET/POST/PUT <api>/events). Dates are ISO
 * UTC texts ("2026-12-16T09:30:00Z"); the recurrence is both the rule's fields and its RRULE text.
 */
@Parcelize
data class Event(
    var id: String? = null,
    var title: String? = null,
    var notes: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var timeZone: String? = null,
    var eventEndDate: String? = null,
    var recurringType: RecurringType = RecurringType.NONE,
    var recurrenceRule: String? = null,
    var recurrenceRangeType: RecurrenceRangeType = RecurrenceRangeType.NONE,
    var recurrenceEndDate: String? = null,
    var occurrences: Int = 0,
    var interval: Int = 0,
    var daysOfWeek: MutableList<String>? = null,
    var dayOfMonth: Int = 0,
    var month: Int = 0,
    var weekPosition: WeekPosition = WeekPosition.NONE,
    var organiser: EventParticipant? = null,
    /** The user's own entry among the participants. */
    var participant: EventParticipant? = null,
    var participants: MutableList<EventParticipant>? = ArrayList(),
    var webMeetAllowed: Boolean = false,
    var dialInNumbers: String? = null,
    var pinCode: String? = null,
    var belrazoBinderId: String? = null,
    var firstReminder: Int = 0,
    var secondReminder: Int = 0,
) : Parcelable {
    fun isWebMeetAllowed(): Boolean = webMeetAllowed
    fun getEventParticipants(): MutableList<EventParticipant>? = participants
    fun getNumberOfOccurrences(): Int = occurrences
    /** The meeting as the events API takes it (POST/PUT <api>/events). */
    fun toJson(): String = com.google.gson.Gson().toJson(this)
    fun toLogString(): String = "Event{id=$id, title=$title, start=$startDate, end=$endDate, zone=$timeZone, type=$recurringType, rule=$recurrenceRule}"
}

@Parcelize
data class EventParticipant(
    var id: String? = null,
    var name: String? = null,
    var displayName: String? = null,
    var label: String? = null,
) : Parcelable {
    /** A copy of [other], to be changed without touching the original. */
    constructor(other: EventParticipant) : this(other.id, other.name, other.displayName, other.label)

    companion object {
        /** The display name, else the name (an address). */
        @JvmStatic
        fun getDisplayName(participant: EventParticipant): String? = participant.displayName?.takeIf { it.isNotEmpty() } ?: participant.name

        /** "Display name (address)", or the address alone. */
        @JvmStatic
        fun buildLabel(participant: EventParticipant): String? =
            if (participant.displayName.isNullOrEmpty()) participant.name else "${participant.displayName} (${participant.name})"
    }
}

/** The body of GET <api>/events. */
data class EventsList(var events: MutableList<Event> = ArrayList())

enum class RecurringType { NONE, DAILY, WEEKLY, MONTHLY, MONTHLY_ABSOLUTE, MONTHLY_RELATIVE, YEARLY, YEARLY_ABSOLUTE, YEARLY_RELATIVE }

enum class RecurrenceRangeType { NONE, END_DATE, NUMBERED }

enum class WeekPosition { NONE, FIRST, SECOND, THIRD, FOURTH, LAST }

enum class DaysOfWeek {
    MO, TU, WE, TH, FR, SA, SU, Day;

    companion object {
        /** "MO".."SU" or "Day"; anything else is null. */
        @JvmStatic
        fun stringToEnum(text: String?): DaysOfWeek? = entries.firstOrNull { it.name == text }
    }
}

/** A reminder before a meeting, by its minutes. */
enum class Reminder(val minutes: Int) {
    NONE(0), FIVE(5), TEN(10), FIFTEEN(15), TWENTY(20), TWENTY_FIVE(25), THIRTY(30);

    companion object {
        /** Unknown minutes give NONE. */
        @JvmStatic
        fun valueOf(minutes: Int): Reminder = entries.firstOrNull { it.minutes == minutes } ?: NONE
    }
}
