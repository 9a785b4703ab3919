// Stand-in for the chat SDK (not served): a room's state events (name, avatar) as one member sets them.
package org.gallarel.android.sdk.api.session.room.state

import android.net.Uri
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.internal.InMemoryHomeServer

class StateService internal constructor(
    private val room: InMemoryHomeServer.StoredRoom,
    private val userId: String
) {
    private fun checkJoined() {
        check(room.members[userId]?.membership == Membership.JOIN) { "M_FORBIDDEN: not joined to ${room.roomId}" }
    }

    suspend fun updateName(name: String) {
        checkJoined()
        room.name = name
        InMemoryHomeServer.changed()
    }

    /** Sets the room's avatar to the image at [avatarUri] (kept as its uri, no media upload here). */
    suspend fun updateAvatar(avatarUri: Uri, fileName: String) {
        checkJoined()
        room.avatarUrl = avatarUri.toString()
        InMemoryHomeServer.changed()
    }

    suspend fun deleteAvatar() {
        checkJoined()
        room.avatarUrl = null
        InMemoryHomeServer.changed()
    }
}
