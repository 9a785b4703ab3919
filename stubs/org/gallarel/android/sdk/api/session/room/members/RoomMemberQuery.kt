// Stand-in for the chat SDK (not served): the filter of a room member query (the first commit's
// RoomMemberQueryParams.kt adds the roomMemberQueryParams builder function).
package org.gallarel.android.sdk.api.session.room.members

import org.gallarel.android.sdk.api.query.QueryStringValue
import org.gallarel.android.sdk.api.session.room.model.Membership

data class RoomMemberQueryParams(
    val userId: QueryStringValue,
    val memberships: List<Membership>,
    val displayName: QueryStringValue,
    val excludeSelf: Boolean,
    val avatarUrl: QueryStringValue
) {
    class Builder {
        var userId: QueryStringValue = QueryStringValue.NoCondition
        var memberships: List<Membership> = Membership.all()
        var displayName: QueryStringValue = QueryStringValue.NoCondition
        var excludeSelf: Boolean = false
        var avatarUrl: QueryStringValue = QueryStringValue.NoCondition

        fun build() = RoomMemberQueryParams(userId, memberships, displayName, excludeSelf, avatarUrl)
    }
}
