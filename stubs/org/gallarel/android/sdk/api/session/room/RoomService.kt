// Stand-in for the chat SDK (not served): the rooms of the in-memory homeserver as one user sees them.
package org.gallarel.android.sdk.api.session.room

import java.util.UUID
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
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

    /** The summaries of this user's rooms that match [queryParams], as they are now. */
    fun getRoomSummaries(queryParams: RoomSummaryQueryParams): List<RoomSummary> =
        InMemoryHomeServer.rooms.values.mapNotNull { Room(it, userId).roomSummary()?.takeIf(queryParams::matches) }

    /** The summaries of this user's rooms that match [queryParams], again after every change. */
    fun getRoomSummariesLive(queryParams: RoomSummaryQueryParams): LiveData<List<RoomSummary>> =
        InMemoryHomeServer.changes.map { getRoomSummaries(queryParams) }.asLiveData()

    /** Leaves the room: this user's membership becomes LEAVE. */
    suspend fun leaveRoom(roomId: String, reason: String? = null) {
        val room = InMemoryHomeServer.rooms[roomId] ?: throw NoSuchElementException("M_NOT_FOUND: room $roomId")
        val me = room.members[userId] ?: throw IllegalStateException("M_FORBIDDEN: not in room $roomId")
        room.members[userId] = me.copy(membership = Membership.LEAVE)
        InMemoryHomeServer.changed()
    }

    /** Creates a group room named [name] with this user joined and [invitedUserIds] invited; returns its id. */
    suspend fun createRoom(name: String, invitedUserIds: List<String>): String {
        invitedUserIds.forEach { require(it.startsWith("@") && it.contains(':')) { "M_INVALID_PARAM: bad user id $it" } }
        val room = InMemoryHomeServer.StoredRoom(newRoomId(), isDirect = false)
        room.name = name
        room.members[userId] = InMemoryHomeServer.Member(Membership.JOIN, localPart(userId), null)
        invitedUserIds.filter { it != userId }.forEach { room.members[it] = InMemoryHomeServer.invited(it) }
        InMemoryHomeServer.rooms[room.roomId] = room
        InMemoryHomeServer.changed()
        return room.roomId
    }

    /** Accepts an invite: this user's membership becomes JOIN. */
    suspend fun joinRoom(roomId: String) {
        val room = InMemoryHomeServer.rooms[roomId] ?: throw NoSuchElementException("M_NOT_FOUND: room $roomId")
        val me = room.members[userId]?.takeIf { it.membership == Membership.INVITE || it.membership == Membership.JOIN }
            ?: throw IllegalStateException("M_FORBIDDEN: not invited to $roomId")
        room.members[userId] = me.copy(membership = Membership.JOIN)
        InMemoryHomeServer.changed()
    }

    private fun newRoomId() = "!" + UUID.randomUUID().toString().replace("-", "") + ":" + userId.substringAfter(':')

    private fun localPart(id: String) = id.removePrefix("@").substringBefore(':')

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
        room.members[otherUserId] = InMemoryHomeServer.invited(otherUserId)
        InMemoryHomeServer.rooms[roomId] = room
        InMemoryHomeServer.changed()
        return roomId
    }
}
