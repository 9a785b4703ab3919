// Stand-in for the chat SDK (not served): an event of a room's timeline, with the reactions it got.
package org.gallarel.android.sdk.api.session.room.timeline

import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.room.model.EventAnnotationsSummary
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import org.gallarel.android.sdk.api.session.room.model.relation.ReplyToContent

data class TimelineEvent(
    val roomId: String,
    val root: Event,
    /** Reactions to this event, as the reading user sees them; null when it has none. */
    val annotations: EventAnnotationsSummary? = null,
    /** The members whose read marker is on this event. */
    val readReceipts: List<ReadReceipt> = emptyList(),
    val senderInfo: SenderInfo = SenderInfo(root.senderId),
    /** The body of the newest edit of this event, null when it was never edited. */
    val editedBody: String? = null
) {
    val eventId: String get() = root.eventId
}

/** Who sent an event. */
data class SenderInfo(val userId: String, val displayName: String? = null) {
    val disambiguatedDisplayName: String get() = displayName ?: userId
}

data class ReadReceipt(val roomMember: RoomMemberSummary, val originServerTs: Long)

private fun TimelineEvent.content(): Map<String, Any?>? = root.content.takeIf { root.type == "m.room.message" }

fun TimelineEvent.getLastMessageContent(): Map<String, Any?>? = content()

/** The relation of a message: what it replies to or which message it edits. */
fun TimelineEvent.getRelationContent(): RelationDefaultContent? =
    (content()?.get("m.relates_to") as? Map<*, *>)?.let { rel ->
        RelationDefaultContent(rel["rel_type"] as? String, rel["event_id"] as? String,
            ((rel["m.in_reply_to"] as? Map<*, *>)?.get("event_id") as? String)?.let { ReplyToContent(it) })
    }

fun TimelineEvent.isReply(): Boolean = getRelationContent()?.inReplyTo?.eventId != null

fun TimelineEvent.isEdition(): Boolean = getRelationContent()?.type == "m.replace"

fun TimelineEvent.hasBeenEdited(): Boolean = editedBody != null

/** The body to show, the newest edit's when edited; [withFallback] keeps a reply's quoted fallback. */
fun TimelineEvent.getTextEditableContent(withFallback: Boolean): String =
    editedBody ?: (content()?.get(if (withFallback) "formatted_body" else "body") ?: content()?.get("body")) as? String ?: ""
