package com.evrizo.mobile.android.chat.data

import java.util.Date
import org.gallarel.android.sdk.api.session.room.timeline.ReadReceipt
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import unnamed.MediaInfo
import unnamed.Reaction
import unnamed.ReactionsOverview
import unnamed.ReplyPreview

/**
 * One row of a chat: a message (text, reply or file), the room's creation, or a header (day, new
 * messages, members added, removed or left), with what the row shows of it.
 */
data class MessageWrapper(
    val roomId: String,
    val eventId: String,
    val messageType: MessageType,
    /** The text of a message, or the header's sentence. */
    var baseHeaderTxt: String,
    /** True for other members' messages. */
    val isStartOfBlock: Boolean,
    val timeStamp: Date?,
    val eventSender: String,
    val senderId: String,
    val timelineEvent: TimelineEvent?,
    val readReceipts: List<ReadReceipt>,
    var isMyMessage: Boolean,
    var messageStatus: MessageStatus,
    /** The quick reactions with this message's counts. */
    val reactions: List<Reaction>?,
    val reactionSummary: ReactionsOverview?,
    val editCloakEntity: Boolean = false,
    /** False for an edit of an earlier message. */
    val isFirstEdition: Boolean = true,
    /** The message a reply quotes. */
    val guessedUrl: ReplyPreview? = null,
    val mediaInfo: MediaInfo? = null
) {
    enum class MessageType {
        NONE,
        MESSAGE,
        REPLY_MESSAGE,
        MEDIA_MESSAGE,
        CREATED,
        HEADER_CHAT,
        HEADER_NEW_MESSAGES,
        HEADER_MEMBER_ADDED,
        HEADER_MEMBER_REMOVED,
        HEADER_MEMBER_LEFT
    }
}
