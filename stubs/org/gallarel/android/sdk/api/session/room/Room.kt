// Stand-in for the chat SDK (not served): one room of the in-memory homeserver.
package org.gallarel.android.sdk.api.session.room

import org.gallarel.android.sdk.api.session.room.members.MembershipService
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.read.ReadService
import org.gallarel.android.sdk.api.session.room.relation.RelationService
import org.gallarel.android.sdk.api.session.room.send.RoomSendService
import org.gallarel.android.sdk.api.session.room.send.DraftService
import org.gallarel.android.sdk.api.util.Optional
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.map
import org.gallarel.android.sdk.api.session.room.timeline.TimelineService
import org.gallarel.android.sdk.internal.InMemoryHomeServer

class Room internal constructor(private val stored: InMemoryHomeServer.StoredRoom, private val userId: String) {
    val roomId: String get() = stored.roomId

    fun roomSummary(): RoomSummary? {
        val me = stored.members[userId] ?: return null
        val others = stored.members.filterKeys { it != userId }
        val directUserId = if (stored.isDirect) others.keys.firstOrNull() else null
        val displayName = stored.name.ifEmpty { others.values.mapNotNull { it.displayName }.sorted().joinToString(", ") }
        val latest = stored.timeline.lastOrNull { it.root.type == "m.room.message" }
        return RoomSummary(stored.roomId, stored.isDirect, me.membership, stored.unreadCounts[userId] ?: 0,
            displayName, stored.name, latest, directUserId, readMarkerId = stored.readMarkers[userId])
    }

    fun membershipService(): MembershipService = MembershipService(stored, userId)

    fun relationService(): RelationService = RelationService(stored, userId)

    fun timelineService(): TimelineService = TimelineService(stored, userId)

    fun readService(): ReadService = ReadService(stored, userId)

    fun sendService(): RoomSendService = RoomSendService(stored, userId)

    fun draftService(): DraftService = DraftService(stored, userId)

    fun stateService(): org.gallarel.android.sdk.api.session.room.state.StateService =
        org.gallarel.android.sdk.api.session.room.state.StateService(stored, userId)

    /** This room's summary, again after every change. */
    fun getRoomSummaryLive(): LiveData<Optional<RoomSummary>> = InMemoryHomeServer.changes.map { Optional.from(roomSummary()) }.asLiveData()
}
