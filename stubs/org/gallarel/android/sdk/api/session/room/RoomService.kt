// Stand-in for the chat SDK (not served): the rooms of the in-memory homeserver as one user sees them.
package org.gallarel.android.sdk.api.session.room

import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.internal.InMemoryHomeServer

class RoomService internal constructor(private val userId: String) {

    /** Null for an unknown room and for a room the user never belonged to. */
    fun getRoom(roomId: String): Room? =
        InMemoryHomeServer.rooms[roomId]?.takeIf { it.members.containsKey(userId) }?.let { Room(it, userId) }

    fun getRoomSummary(roomId: String): RoomSummary? = getRoom(roomId)?.roomSummary()

    /** The summaries of the rooms this user belongs to, again after every change. */
    fun getRoomSummariesFlow(): Flow<List<RoomSummary>> =
        InMemoryHomeServer.changes.map {
            InMemoryHomeServer.rooms.values.mapNotNull { stored ->
                stored.takeIf { it.members.containsKey(userId) }?.let { Room(it, userId).roomSummary() }
            }
        }

    /** The direct room this user shares with [otherUserId] and is still in, or null. */
    fun getExistingDirectRoomWithUser(otherUserId: String): String? =
        InMemoryHomeServer.rooms.values.firstOrNull { room ->
            room.isDirect && room.members[userId]?.membership?.isActive() == true && room.members.containsKey(otherUserId)
        }?.roomId

    /** Creates a direct room with this user joined and [otherUserId] invited; returns its id. */
    suspend fun createDirectRoom(otherUserId: String): String {
        require(otherUserId.startsWith("@") && otherUserId.contains(':')) { "M_INVALID_PARAM: bad user id $otherUserId" }
        val roomId = "!" + UUID.randomUUID().toString().replace("-", "") + ":" + userId.substringAfter(':')
        val room = InMemoryHomeServer.StoredRoom(roomId, isDirect = true)
        room.members[userId] = InMemoryHomeServer.Member(Membership.JOIN, userId.removePrefix("@").substringBefore(':'), null)
        room.members[otherUserId] = InMemoryHomeServer.Member(Membership.INVITE, otherUserId.removePrefix("@").substringBefore(':'), null)
        InMemoryHomeServer.rooms[roomId] = room
        InMemoryHomeServer.changed()
        return roomId
    }
}
