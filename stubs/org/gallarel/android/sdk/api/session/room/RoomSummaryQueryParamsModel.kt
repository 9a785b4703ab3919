// Stand-in for the chat SDK (not served): the filter of a room summary query (the first commit's
// RoomSummaryQueryParams.kt adds the roomSummaryQueryParams builder functions).
package org.gallarel.android.sdk.api.session.room

import org.gallarel.android.sdk.api.query.RoomCategoryFilter
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomSummary

data class RoomSummaryQueryParams(
    val memberships: List<Membership>,
    val includeType: List<String?>?,
    val excludeType: List<String?>?,
    val roomCategoryFilter: RoomCategoryFilter?
) {
    /** Rooms of this store have no room type (a type is set on spaces only). */
    internal fun matches(summary: RoomSummary, roomType: String? = null): Boolean =
        summary.membership in memberships &&
            (includeType == null || roomType in includeType) &&
            (excludeType == null || roomType !in excludeType) &&
            when (roomCategoryFilter) {
                RoomCategoryFilter.ONLY_DM -> summary.isDirect
                RoomCategoryFilter.ONLY_ROOMS -> !summary.isDirect
                else -> true
            }

    class Builder {
        var memberships: List<Membership> = Membership.all()
        var includeType: List<String?>? = null
        var excludeType: List<String?>? = listOf("m.space")
        var roomCategoryFilter: RoomCategoryFilter? = RoomCategoryFilter.ALL

        fun build() = RoomSummaryQueryParams(memberships, includeType, excludeType, roomCategoryFilter)
    }
}
