// Stand-in for the chat SDK (not served): a user's membership in a room.
package org.gallarel.android.sdk.api.session.room.model

enum class Membership {
    NONE, INVITE, JOIN, KNOCK, LEAVE, BAN;

    fun isActive(): Boolean = this == INVITE || this == JOIN

    companion object {
        fun all(): List<Membership> = values().toList()
    }
}
