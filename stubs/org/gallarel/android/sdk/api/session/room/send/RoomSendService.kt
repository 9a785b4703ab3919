// Stand-in for the chat SDK (not served): sends events to one room of the in-memory homeserver.
package org.gallarel.android.sdk.api.session.room.send

import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.session.room.timeline.getTextEditableContent
import org.gallarel.android.sdk.internal.InMemoryHomeServer

class RoomSendService internal constructor(private val room: InMemoryHomeServer.StoredRoom, private val userId: String) {

    /** Sends an "m.room.message" with [text] as its body; returns the new event's id. */
    fun sendTextMessage(text: CharSequence, msgType: String = "m.text"): String =
        InMemoryHomeServer.append(room, userId, "m.room.message", mapOf("msgtype" to msgType, "body" to text.toString())).eventId

    /** Sends [replyText] as a reply to [eventReplied]: the body quotes the replied message ("> <sender> text"). */
    fun replyToMessage(eventReplied: TimelineEvent, replyText: CharSequence): String {
        val quoted = eventReplied.getTextEditableContent(false).lines().joinToString("\n") { "> " + it }
            .replaceFirst("> ", "> <${eventReplied.root.senderId}> ")
        return InMemoryHomeServer.append(room, userId, "m.room.message", mapOf("msgtype" to "m.text",
            "body" to "$quoted\n\n$replyText",
            "m.relates_to" to mapOf("m.in_reply_to" to mapOf("event_id" to eventReplied.eventId)))).eventId
    }

    /** Deletes [event] for every member: it stays in the timeline without its content. */
    fun redactEvent(event: Event, reason: String?) {
        val index = room.timeline.indexOfFirst { it.eventId == event.eventId }
        require(index >= 0) { "M_NOT_FOUND: event ${event.eventId}" }
        room.timeline[index] = room.timeline[index].let { it.copy(root = it.root.copy(content = emptyMap(), redacted = true)) }
        InMemoryHomeServer.changed()
    }

    /** Sends a message that could not be sent again, as a new event in place of the failed one. */
    fun resendTextMessage(localEcho: TimelineEvent): String {
        room.timeline.removeIf { it.eventId == localEcho.eventId }
        return sendTextMessage(localEcho.getTextEditableContent(false), localEcho.root.content?.get("msgtype") as? String ?: "m.text")
    }
}

/** A message being written in a room, kept until it is sent or deleted. */
sealed class UserDraft(open val content: String) {
    data class Regular(override val content: String) : UserDraft(content)
}

/** The draft this user keeps in one room. */
class DraftService internal constructor(private val room: InMemoryHomeServer.StoredRoom, private val userId: String) {
    suspend fun saveDraft(draft: UserDraft) {
        room.drafts[userId] = draft
    }

    suspend fun deleteDraft() {
        room.drafts.remove(userId)
    }

    fun getDraft(): UserDraft? = room.drafts[userId]
}
