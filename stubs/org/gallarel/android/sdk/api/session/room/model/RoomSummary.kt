// Stand-in for the chat SDK (not served): what a room list shows about a room.
package org.gallarel.android.sdk.api.session.room.model

data class RoomSummary(
    val roomId: String,
    val isDirect: Boolean,
    val membership: Membership,
    /** Events in the room this user has not read yet. */
    val notificationCount: Int = 0
)
