/*
 * Loads one wrapper per summary concurrently, each in its own child coroutine, and waits for all
 * of them. Results keep the input list's order, and a failure in one cancels the rest.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.gallarel.android.sdk.api.session.room.model.RoomSummary

internal suspend fun ChatServiceRepositoryImpl.loadRoomDataWrappers(
    roomSummaries: List<RoomSummary>,
): List<RoomDataWrapper> = coroutineScope {
    roomSummaries
        .map { room -> async { loadRoomDataWrapper(room) } }
        .awaitAll()
}
