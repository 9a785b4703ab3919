package unnamed

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import java.util.TimeZone

/** Lets the user pick a time zone from the device's list (name and GMT offset); the pick goes to the listener. */
class TimeZonePicker {
    fun interface OnTimeZoneSelectedListener {
        fun onTimeZoneSelected(zone: ZoneInfo)
    }

    private var listener: OnTimeZoneSelectedListener? = null
    private var time = 0L

    /** "bundle_event_start_time": the offsets are shown as of that time (0: now). */
    fun setArguments(args: android.os.Bundle?) {
        time = args?.getLong("bundle_event_start_time") ?: 0L
    }

    fun setOnTimeZoneSelectedListener(listener: OnTimeZoneSelectedListener?) {
        this.listener = listener
    }

    fun show(activity: FragmentActivity?) {
        activity ?: return
        val lookup = ZoneLookup(activity, null, time)
        val zones = TimeZone.getAvailableIDs().map { lookup.toZoneInfo(lookup.findZone(it)) }.sortedBy { it.name }
        AlertDialog.Builder(activity)
            .setItems(zones.map { it.name + ", " + it.getOffsetText(activity) }.toTypedArray()) { _, which ->
                listener?.onTimeZoneSelected(zones[which])
            }
            .show()
    }
}
