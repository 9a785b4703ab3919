package unnamed

import android.content.Context
import java.util.TimeZone

/** A time zone as the schedule editor shows it: its [id], its [name] and its offset from GMT at [time]. */
class ZoneInfo(@JvmField val id: String, @JvmField val name: String, private val time: Long) {
    /** "GMT+01:00" (the offset in force at the time it was looked up). */
    fun getOffsetText(context: Context?): String {
        val minutes = TimeZone.getTimeZone(id).getOffset(time) / 60_000
        val sign = if (minutes < 0) "-" else "+"
        return String.format(java.util.Locale.ROOT, "GMT%s%02d:%02d", sign, Math.abs(minutes) / 60, Math.abs(minutes) % 60)
    }
}
