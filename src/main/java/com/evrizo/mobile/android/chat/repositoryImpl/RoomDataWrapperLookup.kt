/*
 * Returns the RoomDataWrapper for a room summary, keeping roomSummaryCache and
 * roomDataWrapperCache in step by room id.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import org.gallarel.android.sdk.api.session.room.model.RoomSummary

internal suspend fun ChatServiceRepositoryImpl.lookupRoomDataWrapper(
    roomSummary: RoomSummary,
): RoomDataWrapper? {
    var roomDataWrapper: RoomDataWrapper? = null
    // An unchanged summary can reuse the cached wrapper.
    if (roomSummary == ChatServiceRepositoryImpl.roomSummaryCache[roomSummary.roomId]) {
        roomDataWrapper = ChatServiceRepositoryImpl.roomDataWrapperCache[roomSummary.roomId]
        if (roomDataWrapper != null) {
            return roomDataWrapper
        }
    } else {
        // The summary is cached before the build, so a failed build is retried on the next call.
        ChatServiceRepositoryImpl.roomSummaryCache[roomSummary.roomId] = roomSummary
    }
    // A null result leaves any older wrapper in the cache.
    roomDataWrapper = getRoomDataWrapper(roomSummary.roomId, roomSummary, false) ?: return null
    ChatServiceRepositoryImpl.roomDataWrapperCache[roomDataWrapper.roomId] = roomDataWrapper
    return roomDataWrapper
}
