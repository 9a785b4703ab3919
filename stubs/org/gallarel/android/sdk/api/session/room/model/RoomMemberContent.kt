// Stand-in for the chat SDK's model (not served): the content of "m.room.member" and "m.room.create" events.
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json

data class RoomMemberContent(val membership: Membership, @Json(name = "displayname") val displayName: String? = null)
