package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One presence activity of the user configuration: its id, display name, whether it means available,
 * and the number calls are diverted to while it is set (null for none).
 */
@Parcelize
class ActivityItem @JvmOverloads constructor(
    val id: String?,
    val name: String?,
    val isAvailable: Boolean,
    var diversionNumber: String? = null,
) : Parcelable {
    fun hasDiversion(): Boolean = !diversionNumber.isNullOrEmpty()

    override fun toString(): String = name ?: ""
}
