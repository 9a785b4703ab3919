// Stand-in for the chat SDK (not served): a live window on one room's timeline, newest event first, that
// grows backwards by paging; its listeners hear of every change of the room on the main thread.
package org.gallarel.android.sdk.api.session.room.timeline

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.gallarel.android.sdk.internal.InMemoryHomeServer

data class TimelineSettings(val initialSize: Int, val buildReadReceipts: Boolean = true, val useLiveSenderInfo: Boolean = true)

class Timeline internal constructor(private val room: InMemoryHomeServer.StoredRoom, private val userId: String, settings: TimelineSettings) {

    enum class Direction { FORWARDS, BACKWARDS }

    interface Listener {
        fun onTimelineUpdated(snapshot: List<TimelineEvent>) = Unit
        fun onTimelineFailure(throwable: Throwable) = Unit
        fun onNewTimelineEvents(eventIds: List<String>) = Unit
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    @Volatile
    private var size = settings.initialSize
    private var job: Job? = null
    private var known: Set<String>? = null

    fun addListener(listener: Listener): Boolean = listeners.add(listener)

    fun removeAllListeners() = listeners.clear()

    /** Publishes the window now and after every change of the homeserver, on the main thread. */
    fun start() {
        if (job == null) job = CoroutineScope(Dispatchers.Main).launch { InMemoryHomeServer.changes.collect { publish() } }
    }

    fun dispose() {
        job?.cancel()
        job = null
    }

    /** Starts over from the live end (a null [eventId]) or around [eventId]. */
    fun restartWithEventId(eventId: String?) {
        eventId?.let { id -> size = maxOf(size, shown().size - shown().indexOfFirst { it.eventId == id }) }
        publish()
    }

    fun hasMoreToLoad(direction: Direction): Boolean = direction == Direction.BACKWARDS && size < shown().size

    /** Extends the window by [count] older events; returns the new snapshot. */
    suspend fun awaitPaginate(direction: Direction, count: Int): List<TimelineEvent> {
        if (direction == Direction.BACKWARDS) size += count
        return snapshot()
    }

    /** Reactions and edits are summed up on the events they relate to, so they are not shown themselves. */
    private fun shown() = room.timeline.filter { it.root.type != "m.reaction" && !it.isEdition() }

    fun snapshot(): List<TimelineEvent> {
        val service = TimelineService(room, userId)
        return shown().takeLast(size).reversed().mapNotNull { service.getTimelineEvent(it.eventId) }
    }

    private fun publish() {
        val snapshot = snapshot()
        val ids = snapshot.map { it.eventId }
        val new = known?.let { old -> ids.filter { it !in old } }.orEmpty()
        known = ids.toSet()
        if (new.isNotEmpty()) listeners.forEach { it.onNewTimelineEvents(new) }
        listeners.forEach { it.onTimelineUpdated(snapshot) }
    }
}
