package com.evrizo.mobile.android.presence

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The repetition of a scheduled presence: [frequency] (a [frec] ordinal) until [until] (none: for ever), on the weekday bits [byDays] (Sunday 1 ... Saturday 64). */
@Parcelize
data class Recurrence(var frequency: Int = 0, var until: String? = null, var byDays: Int = 0) : Parcelable {
    @Suppress("EnumEntryName", "ClassName")
    enum class frec { DAILY, WEEKLY, MONTHLY, YEARLY }
}
