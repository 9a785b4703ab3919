package unnamed

import android.os.Bundle
import androidx.navigation.NavDirections
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.evrizo.R

/** From the chat list to the chat of a room. */
class OpenChatAction(val room: RoomDataWrapper) : NavDirections {
    override val actionId: Int get() = R.id.chatViewFragment

    override val arguments: Bundle get() = Bundle().apply { putParcelable("roomDataWrapper", room) }
}
