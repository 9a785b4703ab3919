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

    fun setOnTimeZoneSelectedListener(listener: OnTimeZoneSelectedListener?) {
        this.listener = listener
    }

    fun show(activity: FragmentActivity?) {
        activity ?: return
        val lookup = ZoneLookup(activity, null, 0L)
        val zones = TimeZone.getAvailableIDs().map { lookup.toZoneInfo(lookup.findZone(it)) }.sortedBy { it.name }
        AlertDialog.Builder(activity)
            .setItems(zones.map { it.name + ", " + it.getOffsetText(activity) }.toTypedArray()) { _, which ->
                listener?.onTimeZoneSelected(zones[which])
            }
            .show()
    }
}
