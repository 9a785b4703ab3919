// Stand-in for the chat SDK (not served): an event of a room's timeline, with the reactions it got.
package org.gallarel.android.sdk.api.session.room.timeline

import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.room.model.EventAnnotationsSummary

data class TimelineEvent(
    val roomId: String,
    val root: Event,
    /** Reactions to this event, as the reading user sees them; null when it has none. */
    val annotations: EventAnnotationsSummary? = null
) {
    val eventId: String get() = root.eventId

    val senderInfo: SenderInfo get() = SenderInfo(root.senderId)
}

/** Who sent an event. */
data class SenderInfo(val userId: String)
