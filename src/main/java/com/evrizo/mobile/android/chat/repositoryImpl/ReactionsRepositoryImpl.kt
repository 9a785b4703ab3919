/*
 * Adds and removes reactions on a room event through the room's relation service, logging every
 * call with its arguments first. Both operations return early when the room is null. Each service
 * call runs inside runCatching, and its result is ignored, so a thrown exception never reaches the
 * caller. Only the undo path is a suspend function.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import android.util.Log
import org.gallarel.android.sdk.api.session.room.Room
import unnamed.Logger2
import unnamed.ReactionsRepository

class ReactionsRepositoryImpl: ReactionsRepository {

    override fun sendReaction(room: Room?, targetEventId: String, reaction: String) {
        Logger2.d(Log.DEBUG, "ReactionsRepositoryImpl", "sendReaction() called with: room = $room, targetEventId = $targetEventId, reaction = $reaction")
        // The log line comes before this check, so attempts without a room are still recorded.
        if (room == null) return

        runCatching {
            room.relationService().sendReaction(targetEventId = targetEventId, reaction = reaction)
        }
    }

    override suspend fun undoReaction(room: Room?, targetEventId: String, reaction: String) {
        Logger2.d(Log.DEBUG, "ReactionsRepositoryImpl", "undoReaction() called with: room = $room, targetEventId = $targetEventId, reaction = $reaction")
        if (room == null) return

        runCatching {
            room.relationService().undoReaction(targetEventId = targetEventId, reaction = reaction)
        }
    }
}
