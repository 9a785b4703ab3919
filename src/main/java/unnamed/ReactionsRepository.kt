package unnamed

import org.gallarel.android.sdk.api.session.room.Room

/** Adds and takes back the user's reactions to a chat message. */
interface ReactionsRepository {
    fun sendReaction(room: Room?, targetEventId: String, reaction: String)
    suspend fun undoReaction(room: Room?, targetEventId: String, reaction: String)

    companion object {
        /** The quick reactions every message row offers, none given yet. */
        val defaultReactions: List<Reaction> = listOf("\uD83D\uDC4D", "\u2764\uFE0F", "\uD83D\uDE02", "\uD83D\uDE2E", "\uD83D\uDE22", "\uD83D\uDE4F")
            .map { Reaction(it, 0, 0L, false) }
    }
}
