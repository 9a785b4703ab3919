package unnamed

import android.content.Context
import java.util.Locale
import java.util.TimeZone

/** Finds a time zone by id and describes it as of [time] (0: now). */
class ZoneLookup(private val context: Context?, private val zoneId: String?, time: Long) {
    private val time = if (time > 0) time else System.currentTimeMillis()

    /** The zone [id]; GMT for an id that names none. */
    fun findZone(id: String?): TimeZone = TimeZone.getTimeZone(id ?: "GMT")

    private val ids = TimeZone.getAvailableIDs()

    /** The place of zone [id] among the device's zones; -1 when it names none. */
    fun indexOf(id: String?): Int = ids.indexOf(id)

    fun get(index: Int): ZoneInfo = toZoneInfo(findZone(ids[index]))

    fun toZoneInfo(zone: TimeZone): ZoneInfo =
        ZoneInfo(zone.id, zone.getDisplayName(zone.inDaylightTime(java.util.Date(time)), TimeZone.LONG, Locale.getDefault()), time)
}
