package com.evrizo.mobile.android.presence

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One scheduled presence (an occurrence of it in a fetched range): what it sets (activity, role, note) from
 * start to end in its time zone; [type] is its source ("INTERNAL" when made in the app, else e.g. Exchange).
 * [dateKey] is the start of this occurrence, [recurrence] the rule of a recurring one.
 */
@Parcelize
data class PresenceEvent(
    var id: String? = null,
    var name: String? = null,
    var type: String = "INTERNAL",
    var startTime: String? = null,
    var endTime: String? = null,
    var activityId: String? = null,
    var roleId: String? = null,
    var note: String? = null,
    var timeZoneId: String? = null,
    var recurrence: Recurrence? = null,
    var dateKey: String? = null,
) : Parcelable {
    /** The list shows an event under its name. */
    fun getTitle(): String? = name

    fun getRecurrenceRule(): Recurrence? = recurrence
}
