// Stand-in for the chat SDK (not served): reads the events of one room's timeline.
package org.gallarel.android.sdk.api.session.room.timeline

import org.gallarel.android.sdk.api.session.room.model.EventAnnotationsSummary
import org.gallarel.android.sdk.api.session.room.model.ReactionAggregatedSummary
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.internal.InMemoryHomeServer

class TimelineService internal constructor(private val room: InMemoryHomeServer.StoredRoom, private val userId: String) {

    fun createTimeline(eventId: String?, settings: TimelineSettings): Timeline = Timeline(room, userId, settings)

    /**
     * The event with its reactions summed up by key (in the order they were first given), its newest edit,
     * the read markers on it and its sender's name; null if unknown.
     */
    fun getTimelineEvent(eventId: String): TimelineEvent? {
        val event = room.timeline.firstOrNull { it.eventId == eventId } ?: return null
        val reactions = room.reactionsOf(eventId).groupBy { InMemoryHomeServer.reactionOf(it.root)!!.key }
        val edit = room.timeline.lastOrNull { it.getRelationContent()?.let { rel -> rel.type == "m.replace" && rel.eventId == eventId } == true }
        val receipts = room.readMarkers.filterValues { it == eventId }.keys.map { id ->
            val member = room.members[id]
            ReadReceipt(RoomMemberSummary(member!!.membership, id, member.displayName, member.avatarUrl), event.root.originServerTs)
        }
        return event.copy(
            annotations = if (reactions.isEmpty()) null else EventAnnotationsSummary(reactions.map { (key, events) ->
                ReactionAggregatedSummary(key, events.size, events.any { it.root.senderId == userId },
                    events.minOf { it.root.originServerTs }, events.map { it.eventId })
            }),
            readReceipts = receipts,
            senderInfo = SenderInfo(event.root.senderId, room.members[event.root.senderId]?.displayName),
            editedBody = (edit?.root?.content?.get("m.new_content") as? Map<*, *>)?.get("body") as? String
        )
    }
}
