/*
 * Wraps RoomSummaryQueryParams.Builder in lambda-style factories; with the default empty block,
 * the builder's own defaults pass through unchanged.
 */
package org.gallarel.android.sdk.api.session.room

import org.gallarel.android.sdk.api.query.RoomCategoryFilter

fun roomSummaryQueryParams(init: RoomSummaryQueryParams.Builder.() -> Unit = {}): RoomSummaryQueryParams {
    return RoomSummaryQueryParams.Builder().apply(init).build()
}

fun spaceSummaryQueryParams(init: RoomSummaryQueryParams.Builder.() -> Unit = {}): RoomSummaryQueryParams {
    return roomSummaryQueryParams {
        // The caller's block runs first, so the three assignments below override anything it set
        // for type and category.
        init(this)
        includeType = listOf("m.space")
        excludeType = null
        roomCategoryFilter = RoomCategoryFilter.ONLY_ROOMS
    }
}
