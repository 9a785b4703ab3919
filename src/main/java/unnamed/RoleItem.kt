package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One presence role of the user configuration. */
@Parcelize
data class RoleItem(var id: String? = null, var name: String? = null, var displayName: String? = null) : Parcelable
