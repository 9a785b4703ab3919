// Stand-in for the chat SDK (not served): reactions ("m.annotation" relations) of one room.
package org.gallarel.android.sdk.api.session.room.relation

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
}
