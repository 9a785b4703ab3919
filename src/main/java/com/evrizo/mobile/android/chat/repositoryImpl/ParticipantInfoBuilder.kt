/*
 * Turns one room member summary into a ParticipantInfo, using the shared participantCache keyed by
 * user id. On a cache miss or a forced rebuild, it looks up a contact through the contact
 * repository. If none is found, it falls back to getContactInfo and, for the own member only, to
 * fetchContactDTO. It then derives the avatar, presence icon and display name, taking contact data
 * over the member summary. On a cache hit, it returns a copy with only the membership refreshed.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import android.util.Log
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.evrizo.R
import kotlinx.coroutines.flow.first
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import unnamed.Logger2
import unnamed.ParticipantInfo

internal suspend fun ChatServiceRepositoryImpl.buildParticipantInfo(
    forceUserList: Boolean,
    roomMemberSummary: RoomMemberSummary,
): ParticipantInfo? {
    var contact: ContactDTO?

    // A forced user list always rebuilds the participant instead of using the cache.
    if (forceUserList || !ChatServiceRepositoryImpl.participantCache.containsKey(roomMemberSummary.userId)) {
        // The own member is the user's own contact, under the user's address (as the group editor adds the user).
        val own = roomMemberSummary.userId == session?.myUserId
        val evrizoId = if (own) MobileConfig.getInstance().getUserAddress() else getEvrizoContactId(roomMemberSummary.userId)
        // Without forcing, one direct lookup is made; forcing instead suspends until the contact
        // flow emits its first value.
        contact = if (!forceUserList) {
            contactRepository?.getEvrizoCoreContact(evrizoId)
        } else {
            contactRepository?.getEvrizoCoreContactAsFlow(evrizoId)?.first()
        }
        if (contact != null) {
            // A contact with a null id is returned but not stored in contactCache.
            contact.id?.let { ChatServiceRepositoryImpl.contactCache.put(it, contact) }
        } else {
            contact = getContactInfo(evrizoId, forceUserList)
                ?: if (own) contactRepository?.fetchContactDTO(evrizoId, roomMemberSummary.userId) else null
        }

        val url = contact?.imageUri ?: roomMemberSummary.avatarUrl
        // Zero means no icon. It stays zero with no contact or no presence, or when the contact is
        // not in a call and activityAccess is null or "NONE"; being in a call wins over
        // availability.
        var iconId = 0
        contact?.let { contact ->
            contact.presence?.let {
                if (contact.incall) iconId = R.drawable.ic_line_state
                else if (it.activityAccess != null && it.activityAccess != "NONE")
                    iconId = if (it.isAvailable) R.drawable.ic_presence_green
                    else R.drawable.ic_presence_red
            }
        }
        val displayName = contact?.displayName ?: roomMemberSummary.displayName.toString()
        Logger2.d(Log.DEBUG, logTag, "roomMember is $displayName")
        val participantInfo =
            ParticipantInfo(
                roomMemberSummary.membership,
                roomMemberSummary.userId,
                evrizoId,
                displayName,
                contact?.firstname ?: "",
                contact?.lastname ?: "",
                iconId,
                url,
                contact
            )
        // Storing the result here lets later calls without forceUserList skip every repository
        // lookup for this user.
        ChatServiceRepositoryImpl.participantCache[roomMemberSummary.userId] = participantInfo
        return participantInfo
    } else {
        // Reuse the cached participant, refreshing only its membership.
        val participantInfo = ChatServiceRepositoryImpl.participantCache[roomMemberSummary.userId]
        // The copy keeps every other cached field and leaves the cached entry unchanged, so
        // membership changes are never written back to the cache.
        return participantInfo?.copy(
            membership = roomMemberSummary.membership
        )
    }
}
