// Stand-in for the chat SDK (not served): what a room list shows about a room.
package org.gallarel.android.sdk.api.session.room.model

import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent

data class RoomSummary(
    val roomId: String,
    val isDirect: Boolean,
    val membership: Membership,
    /** Events in the room this user has not read yet. */
    val notificationCount: Int = 0,
    /** The room's name, or for a room without one the other members' names. */
    val displayName: String = "",
    /** The name set on the room; empty when none is set. */
    val name: String = "",
    /** The newest event a room list can show, null in a room without one. */
    val latestPreviewableEvent: TimelineEvent? = null,
    /** For a direct room, the other user; else null. */
    val directUserId: String? = null,
    /** For a direct room, the other user's presence as the server reports it; null when it reports none. */
    val userPresence: String? = null,
    /** The last event this user has read; null before the first. */
    val readMarkerId: String? = null
) {
    /** Whether the room holds a message a room list can show. */
    val isHaveMessages: Boolean get() = latestPreviewableEvent != null

    val hasNewMessages: Boolean get() = notificationCount > 0
}
