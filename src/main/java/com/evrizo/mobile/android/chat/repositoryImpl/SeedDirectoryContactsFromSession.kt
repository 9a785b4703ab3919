/*
 * Fills contactIdCache and evrizoIdByRoomId from joined direct rooms by resolving each room's
 * direct user to a contact id. Rooms missing any piece are skipped.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.roomSummaryQueryParams

internal suspend fun ChatServiceRepositoryImpl.seedDirectoryContactsFromSession(session: Session) {
    val dmRooms = session.roomService()
        .getRoomSummaries(roomSummaryQueryParams { memberships = listOf(Membership.JOIN) })
        .filter { it.isDirect }
    for (room in dmRooms) {
        // A room with no direct user is skipped. For "@bob:host" the local part is "bob", while
        // "@:host" is blank and also skipped.
        val memberMatrixId = room.directUserId ?: continue
        // Local part of a Matrix id such as "@user:server"
        val evrizoId = memberMatrixId.substringAfter("@").substringBefore(":").takeUnless { it.isBlank() } ?: continue
        // A cache hit avoids the repository call. With no repository or no matching contact, the
        // room is skipped.
        val contactId = (contactIdCache[memberMatrixId]
            ?: contactRepository?.getEvrizoCoreContactByMatrixId(memberMatrixId)?.id
            ?: continue)
        contactIdCache[memberMatrixId] = contactId
        evrizoIdByRoomId[contactId] = evrizoId
    }
}
