/*
 * Lambda-style factory that applies a configuration block to a fresh RoomMemberQueryParams
 * builder.
 */
package org.gallarel.android.sdk.api.session.room.members

fun roomMemberQueryParams(init: RoomMemberQueryParams.Builder.() -> Unit = {}): RoomMemberQueryParams {
    return RoomMemberQueryParams.Builder().apply(init).build()
}
