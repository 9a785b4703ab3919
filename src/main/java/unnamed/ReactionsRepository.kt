package unnamed

import org.gallarel.android.sdk.api.session.room.Room

/** Adds and takes back the user's reactions to a chat message. */
interface ReactionsRepository {
    fun sendReaction(room: Room?, targetEventId: String, reaction: String)
    suspend fun undoReaction(room: Room?, targetEventId: String, reaction: String)
}
