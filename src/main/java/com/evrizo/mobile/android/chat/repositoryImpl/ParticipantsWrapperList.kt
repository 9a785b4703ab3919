/*
 * Maps room members to participants in parallel, one child coroutine per member.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import unnamed.ParticipantInfo

// Builds the participants of all room members concurrently.
internal suspend fun ChatServiceRepositoryImpl.buildParticipantsWrapperList(
    roomMembersList: List<RoomMemberSummary>,
    forceUserList: Boolean,
): List<ParticipantInfo> = coroutineScope {
    // awaitAll keeps member order, and filterNotNull drops members with no result; one failure
    // cancels the others and is rethrown.
    roomMembersList.map { member ->
        async { buildParticipantInfo(forceUserList, member) }
    }.awaitAll().filterNotNull()
}
