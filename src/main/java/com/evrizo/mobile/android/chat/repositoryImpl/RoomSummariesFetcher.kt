/*
 * Fetches room summaries from the session's room service, with query params built from
 * RoomSummaryQueryInit(2); the invoke operator lets callers use an instance like a function.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import kotlinx.coroutines.CoroutineScope
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.room.roomSummaryQueryParams
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import unnamed.RoomSummaryQueryInit

internal class RoomSummariesFetcher(private val session: Session) {

    suspend operator fun invoke(scope: CoroutineScope): List<RoomSummary> {
        // The service's list is returned as is, with no extra filtering or sorting here.
        return session.roomService().getRoomSummaries(roomSummaryQueryParams(RoomSummaryQueryInit(2)))
    }
}
