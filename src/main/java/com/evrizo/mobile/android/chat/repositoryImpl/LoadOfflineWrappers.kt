/*
 * Loads wrappers for the joined rooms in the session and returns them with the most recent
 * activity first. An empty summary list returns early, so the loader is never called.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.roomSummaryQueryParams

suspend fun ChatServiceRepositoryImpl.loadOfflineWrappers(session: Session) : List<RoomDataWrapper> {
    val roomSummaries = session.roomService()
        .getRoomSummaries(roomSummaryQueryParams { memberships = listOf(Membership.JOIN) })

    if (roomSummaries.isEmpty()) return emptyList()

    // Sorting after loading puts rooms with the newest event first and rooms without a timestamp
    // last.
    return loadRoomDataWrappers(roomSummaries).sortedWith(LatestEventTimeStampComparator)
}
