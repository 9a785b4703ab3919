// Stand-in for the chat SDK (not served): an event of a room's timeline.
package org.gallarel.android.sdk.api.session.room.timeline

import org.gallarel.android.sdk.api.session.events.model.Event

data class TimelineEvent(
    val roomId: String,
    val root: Event
) {
    val eventId: String get() = root.eventId
}
