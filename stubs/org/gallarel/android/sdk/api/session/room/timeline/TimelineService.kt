// Stand-in for the chat SDK (not served): reads the events of one room's timeline.
package org.gallarel.android.sdk.api.session.room.timeline

import org.gallarel.android.sdk.api.session.room.model.EventAnnotationsSummary
import org.gallarel.android.sdk.api.session.room.model.ReactionAggregatedSummary
import org.gallarel.android.sdk.internal.InMemoryHomeServer

class TimelineService internal constructor(private val room: InMemoryHomeServer.StoredRoom, private val userId: String) {

    /** The event with its reactions summed up by key, in the order they were first given; null if unknown. */
    fun getTimelineEvent(eventId: String): TimelineEvent? {
        val event = room.timeline.firstOrNull { it.eventId == eventId } ?: return null
        val reactions = room.reactionsOf(eventId).groupBy { InMemoryHomeServer.reactionOf(it.root)!!.key }
        if (reactions.isEmpty()) return event
        return event.copy(annotations = EventAnnotationsSummary(reactions.map { (key, events) ->
            ReactionAggregatedSummary(key, events.size, events.any { it.root.senderId == userId },
                events.minOf { it.root.originServerTs }, events.map { it.eventId })
        }))
    }
}
