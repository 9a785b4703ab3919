// Stand-in for the chat SDK (not served): the members of one room, filtered by a query; invites and removals.
package org.gallarel.android.sdk.api.session.room.members

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.map
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.internal.InMemoryHomeServer

class MembershipService internal constructor(
    private val room: InMemoryHomeServer.StoredRoom,
    private val userId: String
) {
    fun getRoomMembers(queryParams: RoomMemberQueryParams): List<RoomMemberSummary> =
        room.members.entries
            .filter { (id, member) ->
                (!queryParams.excludeSelf || id != userId) &&
                    member.membership in queryParams.memberships &&
                    queryParams.userId.matches(id) &&
                    queryParams.displayName.matches(member.displayName) &&
                    queryParams.avatarUrl.matches(member.avatarUrl)
            }
            .map { (id, member) -> RoomMemberSummary(member.membership, id, member.displayName, member.avatarUrl) }

    /** The members matching [queryParams], again after every change. */
    fun getRoomMembersLive(queryParams: RoomMemberQueryParams): LiveData<List<RoomMemberSummary>> =
        InMemoryHomeServer.changes.map { getRoomMembers(queryParams) }.asLiveData()

    /** Invites [invitedUserId]; only a joined member may invite, and not someone already in the room. */
    suspend fun invite(invitedUserId: String, reason: String? = null) {
        check(room.members[userId]?.membership == Membership.JOIN) { "M_FORBIDDEN: not joined to ${room.roomId}" }
        require(invitedUserId.startsWith("@") && invitedUserId.contains(':')) { "M_INVALID_PARAM: bad user id $invitedUserId" }
        check(room.members[invitedUserId]?.membership?.isActive() != true) { "M_FORBIDDEN: $invitedUserId is already in the room" }
        room.members[invitedUserId] = InMemoryHomeServer.invited(invitedUserId)
        InMemoryHomeServer.changed()
    }

    /** Removes (kicks) [removedUserId]: its membership becomes LEAVE. */
    suspend fun remove(removedUserId: String, reason: String? = null) {
        check(room.members[userId]?.membership == Membership.JOIN) { "M_FORBIDDEN: not joined to ${room.roomId}" }
        val member = room.members[removedUserId] ?: throw NoSuchElementException("M_NOT_FOUND: $removedUserId")
        room.members[removedUserId] = member.copy(membership = Membership.LEAVE)
        InMemoryHomeServer.changed()
    }
}
