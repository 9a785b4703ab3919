/*
 * Sends one room's participant list into a producer. If the session has the room, its members
 * become participants, which are stored on the cached room wrapper and sent; otherwise
 * initialValue is sent.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import kotlinx.coroutines.channels.ProducerScope
import org.gallarel.android.sdk.api.session.getRoom
import unnamed.ParticipantInfo

internal suspend fun ChatServiceRepositoryImpl.streamParticipants(
    producer: ProducerScope<ArrayList<ParticipantInfo>>,
    roomId: String,
    isDirect: Boolean,
    forceUserList: Boolean,
    initialValue: ArrayList<ParticipantInfo>,
) {
    val room = session?.getRoom(roomId)
    if (room != null) {
        val participants = getRoomMembers2(room, isDirect)
        val items = getParticipantWrapper(participants, forceUserList)
        // This only writes when a wrapper for roomId is already cached.
        ChatServiceRepositoryImpl.roomDataWrapperCache[roomId]?.participants = (items as ArrayList<ParticipantInfo>)
        // trySend does not suspend, and its result is ignored.
        producer.trySend(items)
    } else {
        producer.trySend(initialValue)
    }
}
