/*
 * Holds the state for picking chat participants: a search query stream, lists of selected and
 * pending participants, and loading and selection flags. Directory contacts become
 * invite-membership ParticipantInfo objects by merging each contact with details from the chat
 * repository and a Matrix id built from the configured homeserver. Each new query pushed through
 * search() feeds participantsFlow, while selection checks match participants by id across both
 * lists.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepositoryImpl
import com.evrizo.mobile.android.rx.services.directory.DirectoryContactsManager
import androidx.compose.runtime.mutableStateListOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import org.gallarel.android.sdk.api.session.room.model.Membership
import unnamed.ContactDto
import unnamed.ParticipantInfo

class AddParticipantsViewModel(
    val chatRepository : ChatServiceRepositoryImpl,
    private val contactsDirectoryRepository: DirectoryContactsRepositoryImpl
) : ViewModel() {
    private val _searchQuery = MutableStateFlow("")
    val searchQueryFlow = _searchQuery.asStateFlow()

    internal val _refresh = MutableStateFlow(false)
    val refreshFlow = _refresh.asStateFlow()

    val participants = mutableStateListOf<ParticipantInfo>()
    val pendingParticipants = mutableStateListOf<ParticipantInfo>()

    val isLoading : MutableState<Boolean> = mutableStateOf(false)
    var hasSelection = false
    var hasSearched = false

    internal suspend fun createParticipantsList(
        query: String
    ): Flow<List<ParticipantInfo>> = DirectoryContactsManager.getDirectoryContactsAsFlow(query).flatMapLatest { contacts ->
        flowOf(contacts.filter { !it.localpart().isNullOrEmpty() }.map { createParticipantsWrapper(it) })
    }

    private suspend fun createParticipantsWrapper(
        contact: ContactDto
    ): ParticipantInfo {
        // Non-null because createParticipantsList filters out contacts without a localpart.
        val localpart = contact.localpart()!!
        // Matrix user id in the form @localpart:homeserver
        val matrixID = if (localpart.isNotEmpty()) {
            // The config singleton is created on first use; the homeserver then defaults to an
            // empty string when unset, so localpart "abc" with homeserver "hs" gives "@abc:hs".
            if (MobileConfig.instance == null) {
                MobileConfig.instance = MobileConfig()
            }
            "@$localpart:${MobileConfig.instance!!.getString(MobileConfig.Keys.MatrixHomeServer, "")}"
        } else {
            null
        }!!
        val contactID = contact.contactId()!!
        val contactDTO = chatRepository.getContactInfo(contactID, isChatContact = false)
        // The repository's image wins; the directory contact's avatar URL is used only when the
        // repository has no contact or no image.
        val avatarUri = contactDTO?.imageUri ?: contact.avatarUrl()
        return ParticipantInfo(
            membership = Membership.INVITE,
            userId = matrixID,
            id = contactID,
            displayName = contactDTO?.displayName ?: "",
            firstName = contactDTO?.firstname ?: "",
            lastName = contactDTO?.lastname ?: "",
            presenceRes = 0,
            libphoneAvatarUri = avatarUri,
            areMeContact = contactDTO
        )
    }

    /**
     * A new query cancels the search still running for the previous one, and the upstream work
     * runs on the IO dispatcher.
     */
    val participantsFlow: Flow<List<ParticipantInfo>> = searchQueryFlow
        .flatMapLatest {
            searchParticipants(it)
        }.flowOn(Dispatchers.IO)

    fun search(query: String) {
        _searchQuery.value = query
    }

    /**
     * Matches by id, so a different instance for the same contact still counts as checked.
     */
    fun checked(p: ParticipantInfo) = participants.any { it.id == p.id }

    fun delete(participant: ParticipantInfo) {
        // Removal relies on ParticipantInfo equality rather than on id, and the selection flag is
        // cleared once nothing is left.
        participants.remove(participant)
        if (participants.isEmpty()) hasSelection = false
    }

    fun hasPendingInvites(): Boolean {
        return participants.any { it.membership == Membership.INVITE }
    }

    /**
     * True when the id appears in either the selected or the pending list.
     */
    fun containsParticipant(p: ParticipantInfo) = participants.any { it.id == p.id } || pendingParticipants.any { it.id == p.id }
}
