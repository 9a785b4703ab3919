// Stand-in for the chat SDK (not served): one room of the in-memory homeserver.
package org.gallarel.android.sdk.api.session.room

import org.gallarel.android.sdk.api.session.room.members.MembershipService
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.internal.InMemoryHomeServer

class Room internal constructor(private val stored: InMemoryHomeServer.StoredRoom, private val userId: String) {
    val roomId: String get() = stored.roomId

    fun roomSummary(): RoomSummary? {
        val me = stored.members[userId] ?: return null
        return RoomSummary(stored.roomId, stored.isDirect, me.membership, stored.unreadCounts[userId] ?: 0)
    }

    fun membershipService(): MembershipService = MembershipService(stored, userId)
}
