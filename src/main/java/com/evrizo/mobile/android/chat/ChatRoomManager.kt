package com.evrizo.mobile.android.chat

import com.evrizo.mobile.android.chat.data.MessageStatus
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.util.ChatMessageUtils
import java.util.concurrent.ConcurrentHashMap
import org.gallarel.android.sdk.api.query.QueryStringValue
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.room.members.RoomMemberQueryParams
import org.gallarel.android.sdk.api.session.room.model.Membership
import unnamed.ParticipantInfo

/**
 * The direct chat rooms of the current chat session, keyed by the other user's chat id and kept
 * once found or created.
 */
class ChatRoomManager {
    private val directRooms = ConcurrentHashMap<String, RoomDataWrapper>()

    fun getCachedDirectRoom(contactId: String): RoomDataWrapper? =
        ChatMessageUtils.getMatrixId(contactId)?.let { directRooms[it] }

    /** The room this user already shares with the contact, or null (also without a session). */
    suspend fun findDirectRoom(contactId: String): RoomDataWrapper? {
        val session = MatrixConfigManager.currentSession ?: return null
        val otherUserId = ChatMessageUtils.getMatrixId(contactId) ?: return null
        val roomId = session.roomService().getExistingDirectRoomWithUser(otherUserId) ?: return null
        return wrap(session, roomId, otherUserId, contactId)
    }

    /** The contact's user name on the chat server: the local part of its address. */
    fun getMatrixUserName(contactId: String): String? =
        contactId.substringBefore('@').lowercase().takeIf { it.isNotEmpty() }

    /** Creates a direct room with [matrixId]; null without a session or when the server refuses. */
    suspend fun createDirectRoom(matrixId: String): RoomDataWrapper? {
        val session = MatrixConfigManager.currentSession ?: return null
        val roomId = try {
            session.roomService().createDirectRoom(matrixId)
        } catch (e: IllegalArgumentException) {
            return null
        }
        return wrap(session, roomId, matrixId, null)
    }

    private fun wrap(session: Session, roomId: String, otherUserId: String, contactId: String?): RoomDataWrapper? {
        val room = session.roomService().getRoom(roomId) ?: return null
        val summary = room.roomSummary() ?: return null
        val members = room.membershipService().getRoomMembers(
            RoomMemberQueryParams(QueryStringValue.NoCondition, Membership.all(), QueryStringValue.NoCondition, false, QueryStringValue.NoCondition)
        )
        val participants = members.mapTo(ArrayList()) { member ->
            ParticipantInfo(member.membership, member.userId, if (member.userId == otherUserId) contactId ?: "" else "",
                member.displayName ?: member.userId, null, null, 0, member.avatarUrl, null)
        }
        val other = members.firstOrNull { it.userId == otherUserId }
        val wrapper = RoomDataWrapper(
            roomId = roomId,
            displayName = other?.displayName ?: otherUserId,
            latestEventTimeStamp = null,
            typingUsers = emptyList(),
            messageStatus = MessageStatus.NONE,
            participants = participants,
            contactInfo = null,
            evrizoContactId = contactId,
            isDirect = summary.isDirect,
            membership = summary.membership,
            lastMessageSenderName = null
        )
        directRooms[otherUserId] = wrapper
        return wrapper
    }
}
