package com.evrizo.mobile.android.chat.repositoryImpl

import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.MessageStatus
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.util.ChatMessageUtils
import com.evrizo.mobile.android.contacts.core.repository.ContactRepository
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.gallarel.android.sdk.api.query.QueryStringValue
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.room.members.RoomMemberQueryParams
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import android.net.Uri
import org.gallarel.android.sdk.api.session.room.roomSummaryQueryParams
import unnamed.CreateRoomParams
import unnamed.Logger2
import unnamed.ParticipantInfo

/**
 * The chat rooms of the current chat session as the chat screens show them: one RoomDataWrapper a
 * room, kept in the caches below until its room summary changes.
 */
class ChatServiceRepositoryImpl {

    /** Where contacts are looked up; without one, rooms show the chat server's names only. */
    var contactRepository: ContactRepository? = null

    val logTag = "ChatServiceRepositoryImpl"

    val session: Session? get() = MatrixConfigManager.currentSession

    private val roomDataWrappers = MutableStateFlow<List<RoomDataWrapper>?>(null)

    /** The room list, newest activity first; null until it was loaded once. */
    val roomDataWrappersStateFlow: StateFlow<List<RoomDataWrapper>?> = roomDataWrappers.asStateFlow()

    fun getCurrentSession(): Session? = MatrixConfigManager.currentSession

    /** Rebuilds the room list from the session's rooms the user is in or invited to. */
    suspend fun forceRefreshChatList() {
        val session = session ?: return
        val summaries = session.roomService()
            .getRoomSummaries(roomSummaryQueryParams { memberships = listOf(Membership.JOIN, Membership.INVITE) })
        roomDataWrappers.value = summaries.mapNotNull { lookupRoomDataWrapper(it) }.sortedWith(LatestEventTimeComparator())
    }

    /** Without a network the list is built from the joined rooms the session already holds. */
    suspend fun loadOfflineChatList() {
        roomDataWrappers.value = loadOfflineWrappers(session ?: return)
    }

    /** The contact behind an Evrizo id, from the local contacts; null when it is not known. */
    suspend fun getContactInfo(evrizoId: String, isChatContact: Boolean): ContactDTO? {
        contactCache[evrizoId]?.let { return it }
        val repository = contactRepository ?: return null
        val contact = if (isChatContact) repository.getEvrizoCoreContactByMatrixId(evrizoId)
        else repository.getEvrizoCoreContact(evrizoId)
        contact?.let { contactCache[evrizoId] = it }
        return contact
    }

    /** Creates a group room with the given name, inviting the participants; null on failure. */
    suspend fun createRoom(createRoomParams: CreateRoomParams): RoomDataWrapper? {
        val session = session ?: return null
        return try {
            val roomId = session.roomService().createRoom(createRoomParams.name, createRoomParams.participants.map { it.userId })
            getRoomDataWrapper(roomId, null, true)
        } catch (t: Throwable) {
            Logger2.warn(logTag, "createRoom failed: ${t.message}")
            null
        }
    }

    /** Creates a direct room with [invitedUserId], or returns the one this user already has with them. */
    suspend fun createDirectRoom(invitedUserId: String): RoomDataWrapper? {
        val session = session ?: return null
        return try {
            val roomId = session.roomService().getExistingDirectRoomWithUser(invitedUserId)
                ?: session.roomService().createDirectRoom(invitedUserId)
            getRoomDataWrapper(roomId, null, true)
        } catch (t: Throwable) {
            Logger2.warn(logTag, "createDirectRoom failed: ${t.message}")
            null
        }
    }

    suspend fun leaveRoom(roomId: String) {
        try {
            session?.roomService()?.leaveRoom(roomId)
            roomDataWrapperCache.remove(roomId)
            roomSummaryCache.remove(roomId)
            forceRefreshChatList()
        } catch (t: Throwable) {
            Logger2.warn(logTag, "leaveRoom failed: ${t.message}")
            throw t
        }
    }

    /**
     * Builds the wrapper of a room from its summary (read from the session when [roomSummary] is null):
     * members, latest message and unread count. Null when the session has no such room.
     */
    suspend fun getRoomDataWrapper(roomId: String, roomSummary: RoomSummary?, forceUserList: Boolean): RoomDataWrapper? {
        val room = session?.getRoom(roomId) ?: return null
        val summary = roomSummary ?: room.roomSummary() ?: return null
        val members = room.membershipService().getRoomMembers(
            RoomMemberQueryParams(QueryStringValue.NoCondition, Membership.all(), QueryStringValue.NoCondition, false, QueryStringValue.NoCondition)
        )
        val participants = ArrayList(buildParticipantsWrapperList(members, forceUserList))
        val latest = summary.latestPreviewableEvent
        val evrizoContactId = summary.directUserId?.let { getEvrizoContactId(it) }
        return RoomDataWrapper(
            roomId = roomId,
            displayName = summary.displayName,
            name = summary.name,
            unreadCount = summary.notificationCount,
            latestEventTimeStamp = latest?.root?.originServerTs,
            typingUsers = emptyList(),
            messageStatus = MessageStatus.NONE,
            participants = participants,
            contactInfo = evrizoContactId?.let { contactCache[it] },
            evrizoContactId = evrizoContactId,
            isDirect = summary.isDirect,
            lastMessage = latest?.let { ChatMessageUtils.getMessageBody(it) }.orEmpty(),
            membership = summary.membership,
            lastMessageSenderName = latest?.let { event -> participants.firstOrNull { it.userId == event.root.senderId }?.displayName }
        ).also { it.wrapper = summary }
    }

    /** The members as participants with their contacts; [skipUserCheck] rebuilds the cached ones. */
    suspend fun getParticipantWrapper(members: List<RoomMemberSummary>, skipUserCheck: Boolean): List<ParticipantInfo> =
        buildParticipantsWrapperList(members, skipUserCheck)

    /** Sets the image at [uri] as the room's avatar. */
    suspend fun updateRoomAvatar(uri: Uri, roomId: String) {
        session!!.getRoom(roomId)!!.stateService().updateAvatar(uri, uri.lastPathSegment ?: "avatar")
    }

    suspend fun deleteRoomAvatar(roomId: String) {
        session!!.getRoom(roomId)!!.stateService().deleteAvatar()
    }

    /** The Evrizo id of a chat user: the local part of "@user:server". */
    fun getEvrizoContactId(userId: String): String = userId.substringAfter("@").substringBefore(":")

    /** Contact ids of direct-room partners by chat user id, and their Evrizo ids by contact id. */
    val contactIdCache = ConcurrentHashMap<String, String>()
    val evrizoIdByRoomId = ConcurrentHashMap<String, String>()

    companion object {
        val participantCache = ConcurrentHashMap<String, ParticipantInfo>()
        val roomSummaryCache = ConcurrentHashMap<String, RoomSummary>()
        val roomDataWrapperCache = ConcurrentHashMap<String, RoomDataWrapper>()
        val contactCache = ConcurrentHashMap<String, ContactDTO>()
    }
}
