// Stand-in for the chat SDK (not served): the members of one room, filtered by a query.
package org.gallarel.android.sdk.api.session.room.members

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
}
