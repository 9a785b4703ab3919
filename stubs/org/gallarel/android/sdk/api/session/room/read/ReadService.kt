// Stand-in for the chat SDK (not served): read markers of one room; the homeserver keeps one a user.
package org.gallarel.android.sdk.api.session.room.read

import org.gallarel.android.sdk.internal.InMemoryHomeServer

class ReadService internal constructor(private val room: InMemoryHomeServer.StoredRoom, private val userId: String) {

    enum class MarkAsReadParams { READ_RECEIPT, READ_MARKER, BOTH }

    /** Marks every event of the room read: the marker moves to the newest event, nothing stays unread. */
    suspend fun markAsRead(params: MarkAsReadParams = MarkAsReadParams.BOTH) {
        room.timeline.lastOrNull()?.let { setReadMarker(it.eventId) }
    }

    suspend fun setReadReceipt(eventId: String, threadId: String) = setReadMarker(eventId)

    /** Moves this user's marker to [eventId] (never back) and recounts what stays unread after it. */
    suspend fun setReadMarker(fullyReadEventId: String) {
        val index = room.timeline.indexOfFirst { it.eventId == fullyReadEventId }
        require(index >= 0) { "M_NOT_FOUND: event $fullyReadEventId" }
        if (index <= markerIndex()) return
        room.readMarkers[userId] = fullyReadEventId
        room.unreadCounts[userId] = room.timeline.drop(index + 1).count { it.root.type == "m.room.message" && it.root.senderId != userId }
        InMemoryHomeServer.changed()
    }

    /** True for the user's own events and for events at or before the user's read marker. */
    fun isEventRead(eventId: String): Boolean {
        val index = room.timeline.indexOfFirst { it.eventId == eventId }
        if (index < 0) return false
        return room.timeline[index].root.senderId == userId || index <= markerIndex()
    }

    fun getUserReadReceipt(userId: String): String? = room.readMarkers[userId]

    private fun markerIndex(): Int = room.readMarkers[userId]?.let { id -> room.timeline.indexOfFirst { it.eventId == id } } ?: -1
}
