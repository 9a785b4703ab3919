package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One presence activity of the user configuration: its id, display name and whether it means available. */
@Parcelize
class ActivityItem(val id: String?, val name: String?, val isAvailable: Boolean) : Parcelable {
    override fun toString(): String = name ?: ""
}
