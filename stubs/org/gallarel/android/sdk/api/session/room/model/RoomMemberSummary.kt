// Stand-in for the chat SDK (not served): one member of a room.
package org.gallarel.android.sdk.api.session.room.model

data class RoomMemberSummary(
    val membership: Membership,
    val userId: String,
    val displayName: String? = null,
    val avatarUrl: String? = null
)
