// Stand-in for the chat SDK (not served): a user's membership in a room.
package org.gallarel.android.sdk.api.session.room.model

enum class Membership {
    NONE, INVITE, JOIN, KNOCK, LEAVE, BAN;

    fun isActive(): Boolean = this == INVITE || this == JOIN

    /** Out of the room: left, kicked, banned or knocking. */
    fun isLeft(): Boolean = this == LEAVE || this == KNOCK || this == BAN

    companion object {
        fun all(): List<Membership> = values().toList()
    }
}
