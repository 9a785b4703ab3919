package com.evrizo.mobile.android

import android.text.format.DateUtils
import java.util.Date

/** Day labels of the group call log. */
object DateTimeUtils {
    /** The day of [date] with the month abbreviated; [withWeekday] adds the weekday, [withYear] the year. */
    @JvmStatic
    fun formatDay(date: Date?, withWeekday: Boolean, withYear: Boolean): String {
        if (date == null) return ""
        var flags = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH
        flags = flags or if (withYear) DateUtils.FORMAT_SHOW_YEAR else DateUtils.FORMAT_NO_YEAR
        if (withWeekday) flags = flags or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_WEEKDAY
        return DateUtils.formatDateTime(EvrizoApplication.getInstance(), date.time, flags)
    }
}
