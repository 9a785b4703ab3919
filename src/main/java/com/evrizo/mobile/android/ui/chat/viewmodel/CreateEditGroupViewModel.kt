/*
 * Holds the state of a group chat while it is created or edited, published through groupState and
 * read through groupStateFlow. isRoomReady chooses between two paths: before the room exists,
 * name, participant and avatar edits are only written into the local state and set dirty; once it
 * is ready, participant and avatar changes go to the room through the chat session.
 * fetchMemberList collects the room's live member list and rebuilds the participants and display
 * name from it, which is how room-side invites and removals come back into the state. The
 * room-backed calls read roomId from the state with !!, so roomId must be set before isRoomReady
 * is true or they fail.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl
import com.evrizo.mobile.android.chat.util.ChatMessageUtils
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepositoryImpl
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.gallarel.android.sdk.api.query.QueryStringValue
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.room.members.RoomMemberQueryParams
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import unnamed.Logger2
import unnamed.ParticipantInfo

class CreateEditGroupViewModel(
    val chatRepository: ChatServiceRepositoryImpl,
    private val contactsRepository: DirectoryContactsRepositoryImpl
) : ViewModel() {
    /**
     * Last member list received by fetchMemberList, kept so each new emission can be compared
     * against it.
     */
    private var memberSummaries: List<RoomMemberSummary> = emptyList()
    /**
     * Public and mutable, so callers can write the state directly; groupStateFlow is the read-only
     * view of the same flow.
     */
    val groupState: MutableStateFlow<GroupDataWrapper> = MutableStateFlow(GroupDataWrapper())
    val groupStateFlow: StateFlow<GroupDataWrapper> = groupState.asStateFlow()

    /**
     * True only while a room avatar update or delete started by setAvatar is running.
     */
    private val avatarLoading = MutableStateFlow(false)
    val avatarLoadingFlow = avatarLoading.asStateFlow()
    /**
     * This class only ever sets this to true, whenever a local edit is made.
     */
    var dirty = false
    /**
     * Not set in this class; callers must switch it once the room exists.
     */
    var isRoomReady = false
    /**
     * Written only by the local path: addParticipants sets it from the list size, and
     * removeParticipant clears it when fewer than two remain.
     */
    val hasMultipleMembers = MutableLiveData<Boolean>()
    val loadingState: MutableState<Boolean> = mutableStateOf(false)

    private val logTag = "CreateEditGroupViewModel"
    fun fetchCurrentUser() {
        viewModelScope.launch {
            // getUserAddress is later called with !!, so the config is created if it is missing.
            if (MobileConfig.instance == null) {
                MobileConfig.instance = MobileConfig()
            }



            // Returns with no participant added if either the directory contact or its localpart
            // is missing.
            val directoryContact =
                contactsRepository.getDirectoryContact(MobileConfig.instance!!.getUserAddress())
                    ?: return@launch

            val localPart = directoryContact.localpart() ?: return@launch

            if (MobileConfig.instance == null) {
                MobileConfig.instance = MobileConfig()
            }
            val contactFromServer =
                chatRepository.getContactInfo(MobileConfig.instance!!.getUserAddress(), true)
            val participant: ArrayList<ParticipantInfo> = ArrayList()
            // Prefers a non-empty image from the server contact and falls back to the directory
            // avatar.
            val uri = if (contactFromServer != null && !contactFromServer.imageUri.isNullOrEmpty()) {
                contactFromServer.imageUri
            } else directoryContact.avatarUrl
            participant.add(
                ParticipantInfo(
                    membership = Membership.INVITE,
                    userId = if (localPart.isNotEmpty()) {
                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = MobileConfig()
                        }
                        "@$localPart:${
                            MobileConfig.instance!!.getString(
                                MobileConfig.Keys.MatrixHomeServer,
                                ""
                            )
                        }"
                    } else "",
                    id = MobileConfig.instance!!.getUserAddress(),
                    displayName = contactFromServer?.displayName ?: directoryContact.label ?: "",
                    firstName = contactFromServer?.firstname ?: "",
                    lastName = contactFromServer?.lastname ?: "",
                    presenceRes = 0,
                    libphoneAvatarUri = uri,
                    areMeContact = contactFromServer
                )
            )
            // On the local path this replaces the whole participant list with this one entry; on
            // the room path it sends the current user an invite.
            addParticipants(participant)
        }
    }

    fun fetchMemberList(roomId: String) {
        viewModelScope.launch {
            // Fails with an exception if the session is null or the room is not found. The query
            // covers invited, joined and left members, and collection runs until viewModelScope is
            // cancelled.
            val roomFlow =
                chatRepository.session?.getRoom(roomId)!!
                    .membershipService()
                    .getRoomMembersLive(
                        RoomMemberQueryParams(
                            QueryStringValue.IsNotEmpty,
                            listOf(
                                Membership.INVITE,
                                Membership.JOIN,
                                Membership.LEAVE
                            ),
                            QueryStringValue.IsNotEmpty,
                            false,
                            QueryStringValue.NoCondition
                        )
                    ).asFlow()
            roomFlow.collect { memberList ->
                run {
                    // Counts as unchanged only when sizes match and every old member has a new
                    // entry with the same id, avatar, display name and active flag. For example,
                    // two members where one only renamed gives true.
                    val isRoomMemberSummaryChanged = !(memberSummaries.size == memberList.size &&
                            memberSummaries.all { member1 ->
                                memberList.any { member2 ->
                                    member1.userId == member2.userId &&
                                            member1.avatarUrl == member2.avatarUrl &&
                                            member1.displayName == member2.displayName &&
                                            member1.membership.isActive() == member2.membership.isActive()
                                }
                            })
                    // Stored before the rebuild, so the next emission is compared against this
                    // list.
                    memberSummaries = memberList

                    Logger2.log(
                        Log.DEBUG,
                        logTag,
                        "isRoomMemberSummaryChanged $isRoomMemberSummaryChanged"
                    )

                    if (isRoomMemberSummaryChanged) {
                        // Wrappers are built from every member, including those who left.
                        val participants = chatRepository.getParticipantWrapper(
                            members = memberList,
                            skipUserCheck = false
                        )
                        // Only active memberships are kept in the state's participant list.
                        val updatedParticipants = ArrayList<ParticipantInfo>().apply {
                            addAll(participants.filter { it.membership.isActive() })
                        }

                        groupState.update {

                            // The name is built from all participants, the state keeps only active ones
                            val name = ChatMessageUtils.getGroupDisplayName(
                                it.name,
                                isCreatingRoom = false,
                                participantName = null,
                                participants = participants,
                                currentUserId = it.roomId!!
                            )
                            // A blank computed name keeps the previous displayName.
                            if (name.trim().isNotEmpty()) it.copy(
                                displayName = name,
                                participants = updatedParticipants,
                            ) else it.copy(participants = updatedParticipants)
                        }
                    }
                }
            }
        }
    }

    /**
     * onLeaveGroup runs only if leaving succeeds; any failure, including a missing roomId, is
     * caught and dropped without logging.
     */
    fun leaveGroup(onLeaveGroup: () -> Unit) {
        viewModelScope.launch {
            runCatching { chatRepository.leaveRoom(groupStateFlow.value.roomId!!) }.onSuccess { onLeaveGroup() }
        }
    }

    private fun applyAvatar(uri: Uri?) {
        groupState.update { it.copy(avatarUri = uri) }
        // Once the room exists the avatar is already stored on the server, so only local edits
        // mark the state dirty.
        if (!isRoomReady) dirty = true
    }

    /** Before the room exists the name is only kept here; it is set when the group is created. */
    fun setGroupName(name: String) {
        groupState.update { it.copy(name = name) }
        // Unlike applyAvatar, this marks dirty even when the room is ready.
        dirty = true
    }

    fun updateGroupName(name: String, showDialog: MutableState<Boolean>) {
        viewModelScope.launch {
            runCatching {
                val room =
                    chatRepository.session?.getRoom(groupStateFlow.value.roomId!!)
                // If the session or room is null, this block still completes without error, so the
                // local name is updated anyway.
                room?.stateService()?.updateName(name)
            }.onSuccess {
                // The display name is recomputed from the participants currently in the state,
                // using the new name.
                groupState.update {
                    val groupName = ChatMessageUtils.getGroupDisplayName(
                        name,
                        isCreatingRoom = false,
                        participantName = null,
                        participants = it.participants,
                        currentUserId = it.roomId ?: ""
                    )
                    it.copy(
                        name = name,
                        displayName = groupName
                    )
                }
            }.onFailure {
                Logger2.error(
                    logTag,
                    "Failed to update group name in room: ${groupStateFlow.value.roomId}, ${it.message}"
                )
            }
            // Closes the dialog after either outcome.
            showDialog.value = false
        }
    }


    // add/invite
    fun addParticipants(participantsWrapperList: ArrayList<ParticipantInfo>) {
        Logger2.log(
            Log.DEBUG,
            logTag,
            participantsWrapperList.toString()
        )
        // Room path: invites are sent, but the state is not changed here.
        if (isRoomReady) {
            viewModelScope.launch {
                // Only entries with INVITE membership get an invite; all other entries are
                // ignored.
                participantsWrapperList
                    .filter { participantInfo ->
                        participantInfo.membership == Membership.INVITE && participantInfo.membership != Membership.JOIN
                    }.map { participantWrapper ->
                        Logger2.log(
                            Log.DEBUG,
                            "userInvite",
                            "Sending invite to ${participantWrapper.displayName}"
                        )
                        // Each invite runs in its own async, and awaitAll waits for all of them.
                        // Because each failure is caught inside its own block, one failed invite
                        // is logged and does not cancel the others.
                        async {
                            runCatching {
                                val room =
                                    chatRepository.session?.getRoom(groupStateFlow.value.roomId!!)
                                room?.membershipService()?.invite(participantWrapper.userId)
                            }.onFailure {
                                Logger2.error(
                                    logTag,
                                    "Failed to add user: ${participantWrapper.displayName}, in room: ${groupStateFlow.value.roomId}"
                                )
                            }
                        }
                    }.awaitAll()
            }
            return
        }
        // Local path: the given list replaces the previous participants instead of being appended
        // to them.
        groupState.update { it.copy(participants = participantsWrapperList) }
        dirty = true
        // Two or more entries set true; one or none set false.
        if (participantsWrapperList.size > 1) {
            hasMultipleMembers.value = true
        } else {
            hasMultipleMembers.value = false
        }
    }

    fun removeParticipant(participantsWrapper: ParticipantInfo) {
        if (isRoomReady) {
            viewModelScope.launch {
                // Room path: the member is removed with a fixed reason, and failures are only
                // logged.
                runCatching {
                    chatRepository.session?.getRoom(groupStateFlow.value.roomId!!)?.membershipService()
                        ?.remove(participantsWrapper.userId, "removing user from the group")
                }.onFailure {
                    Logger2.error(
                        logTag,
                        "Failed to remove user: ${participantsWrapper.displayName}, from room: ${groupStateFlow.value.roomId}, ${it.message}"
                    )
                }
            }
        } else {
            // The local path works on a copy and removes the first entry equal to the given one,
            // then recomputes the display name from what remains.
            val newList = ArrayList(groupStateFlow.value.participants)
            newList.remove(participantsWrapper)
            groupState.update {
                val name = ChatMessageUtils.getGroupDisplayName(
                    currentUserName = it.name,
                    isCreatingRoom = false,
                    participants = newList,
                    currentUserId = it.roomId ?: "",
                    participantName = null
                )
                it.copy(participants = newList, displayName = name)
            }
            // This only clears the flag; going from 2 to 1 participant sets it to false.
            if (groupStateFlow.value.participants.size < 2) {
                hasMultipleMembers.value = false
            }
        }
    }

    fun setAvatar(imageUri: Uri?) {
        if (isRoomReady) {
            // Set before the coroutine starts, so observers see loading at once.
            avatarLoading.value = true
            viewModelScope.launch {
                try {
                    // A null uri deletes the room avatar instead of uploading one.
                    if (imageUri != null) chatRepository.updateRoomAvatar(
                        uri = imageUri,
                        roomId = groupStateFlow.value.roomId!!
                    ) else chatRepository.deleteRoomAvatar(
                        roomId = groupStateFlow.value.roomId!!
                    )
                    // The state takes the new avatar only after the server call returns without
                    // throwing.
                    applyAvatar(imageUri)
                    Logger2.log(
                        Log.DEBUG,
                        logTag,
                        "on Success of set avatar"
                    )
                } catch (e: CancellationException) {
                    // Rethrown so that cancelling the scope is not reported as a failed avatar
                    // change.
                    throw e
                } catch (e: Exception) {
                    Logger2.log(
                        Log.DEBUG,
                        logTag,
                        "on Failure of set avatar ${e.message}"
                    )
                } finally {
                    // Cleared after success, failure or cancellation alike.
                    avatarLoading.value = false
                }
            }
        } else {
            // Before the room exists, the avatar is only stored locally.
            applyAvatar(imageUri)
        }
    }
}
