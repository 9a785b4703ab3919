// Stand-in for the chat SDK (not served): reactions ("m.annotation" relations) of one room.
package org.gallarel.android.sdk.api.session.room.relation

import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.internal.InMemoryHomeServer

class RelationService internal constructor(private val room: InMemoryHomeServer.StoredRoom, private val userId: String) {

    /** Adds this user's reaction [reaction] to [targetEventId]; a reaction the user already gave is not added twice. */
    fun sendReaction(targetEventId: String, reaction: String) {
        requireNotNull(room.timeline.firstOrNull { it.eventId == targetEventId }) { "M_NOT_FOUND: event $targetEventId" }
        if (room.reactionsOf(targetEventId).any { it.root.senderId == userId && InMemoryHomeServer.reactionOf(it.root)?.key == reaction }) return
        InMemoryHomeServer.append(room, userId, "m.reaction", InMemoryHomeServer.reactionContentOf(targetEventId, reaction))
    }

    /** Redacts this user's reaction [reaction] to [targetEventId], if there is one. */
    fun undoReaction(targetEventId: String, reaction: String) {
        val mine = room.reactionsOf(targetEventId)
            .firstOrNull { it.root.senderId == userId && InMemoryHomeServer.reactionOf(it.root)?.key == reaction } ?: return
        room.timeline.remove(mine)
        InMemoryHomeServer.changed()
    }

    /** Replaces the text of [targetEvent] (an "m.replace" relation); the timeline shows the newest text on the event itself. */
    fun editTextMessage(targetEvent: TimelineEvent, msgType: String, newBodyText: CharSequence, newFormattedBodyText: CharSequence?, compatibilityBodyText: String) {
        InMemoryHomeServer.append(room, userId, "m.room.message", mapOf("msgtype" to msgType, "body" to "$compatibilityBodyText $newBodyText",
            "m.new_content" to mapOf("msgtype" to msgType, "body" to newBodyText.toString()),
            "m.relates_to" to mapOf("rel_type" to "m.replace", "event_id" to targetEvent.eventId)))
    }
}
