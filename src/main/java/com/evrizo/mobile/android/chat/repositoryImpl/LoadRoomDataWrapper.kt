package com.evrizo.mobile.android.chat.repositoryImpl

import com.evrizo.mobile.android.chat.data.MessageStatus
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import kotlinx.coroutines.withTimeoutOrNull
import org.gallarel.android.sdk.api.session.room.model.RoomSummary

/**
 * Never fails on a slow fetch. A cache hit for an unchanged summary returns first. A fetch that
 * times out or yields null returns a wrapper built from the summary alone, with no typing users,
 * participants, latest message or contact id.
 */
suspend fun ChatServiceRepositoryImpl.loadRoomDataWrapper(roomSummary: RoomSummary): RoomDataWrapper {
    // Return the cached wrapper if there is one and the summary has not changed since it was built.
    ChatServiceRepositoryImpl.roomDataWrapperCache[roomSummary.roomId]
        ?.takeIf { roomSummary == ChatServiceRepositoryImpl.roomSummaryCache[roomSummary.roomId] }?.let { return it }
    // Give up after 2 seconds and fall back to a wrapper built from the summary alone.
    withTimeoutOrNull(2_000L) { lookupRoomDataWrapper(roomSummary) }?.let { return it }

    // Fallback built only from the fields of the room summary
    return RoomDataWrapper(
        roomId               = roomSummary.roomId,
        displayName          = roomSummary.displayName,
        name                 = roomSummary.name,
        unreadCount          = roomSummary.notificationCount,
        latestEventTimeStamp = roomSummary.latestPreviewableEvent?.root?.originServerTs,
        typingUsers          = emptyList(),
        messageStatus        = MessageStatus.NONE,
        participants         = ArrayList(),
        contactInfo          = null,
        evrizoContactId      = null,
        lastMessageSenderName = null,
        isDirect             = roomSummary.isDirect,
        lastMessage          = "",
        membership           = roomSummary.membership,
    )
}
