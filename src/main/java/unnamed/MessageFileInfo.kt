package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The file a chat message carries: its name and type. */
@Parcelize
data class MessageFileInfo(val fileName: String, val mimeType: String?) : Parcelable
