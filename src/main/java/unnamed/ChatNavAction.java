package unnamed;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.evrizo.mobile.android.chat.data.RoomDataWrapper;
import com.evrizo.mobile.android.evrizo.R;

/** From the contacts list to the chat of a room: the chat list, which opens the room. */
public final class ChatNavAction implements NavDirections {
    public final RoomDataWrapper room;

    public ChatNavAction(RoomDataWrapper room) {
        this.room = room;
    }

    @Override
    public int getActionId() {
        return R.id.chat_nav_graph;
    }

    @Override
    public Bundle getArguments() {
        Bundle args = new Bundle();
        // The chat list's arguments (ChatListNavArgs): it opens the room once the session is ready.
        args.putString("roomId", room.getRoomId());
        args.putParcelable("contactDTO", room.getContactInfo());
        return args;
    }
}
