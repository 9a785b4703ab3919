// Stand-in for the chat SDK (not served): the homeserver side kept in memory for this process, shared by
// every session: accounts, rooms with their members and timelines, and each user's push rules.
package org.gallarel.android.sdk.internal

import com.squareup.moshi.Moshi
import java.util.UUID
import org.gallarel.android.sdk.api.session.room.model.relation.ReactionContent
import org.gallarel.android.sdk.api.session.room.model.relation.ReactionInfo
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import java.util.concurrent.CopyOnWriteArrayList

internal object InMemoryHomeServer {

    class StoredRoom(val roomId: String, val isDirect: Boolean) {
        /** userId to (membership, display name, avatar url) */
        val members = ConcurrentHashMap<String, Member>()
        val timeline = CopyOnWriteArrayList<TimelineEvent>()
        /** userId to the number of events that user has not read yet */
        val unreadCounts = ConcurrentHashMap<String, Int>()
        @Volatile
        var name: String = ""
        @Volatile
        var avatarUrl: String? = null
        /** userId to the id of the last event that user has read */
        val readMarkers = ConcurrentHashMap<String, String>()
        /** userId to the message that user is writing */
        val drafts = ConcurrentHashMap<String, org.gallarel.android.sdk.api.session.room.send.UserDraft>()

        fun reactionsOf(eventId: String): List<TimelineEvent> =
            timeline.filter { reactionOf(it.root)?.eventId == eventId }
    }

    /** Event contents are read and written by the model classes' generated JSON adapters. */
    private val reactionContent by lazy { Moshi.Builder().build().adapter(ReactionContent::class.java) }

    /** The relation of a reaction event's content, or null for another event. */
    fun reactionOf(event: Event): ReactionInfo? =
        if (event.type == "m.reaction") event.content?.let { reactionContent.fromJsonValue(it)?.relatesTo } else null

    /** The content of a reaction with [key] to [eventId]. */
    @Suppress("UNCHECKED_CAST")
    fun reactionContentOf(eventId: String, key: String): Map<String, Any?> =
        reactionContent.toJsonValue(ReactionContent(ReactionInfo("m.annotation", eventId, key))) as Map<String, Any?>

    /**
     * Appends an event sent by [senderId], who must have joined; every other joined member has one more unread
     * event, except for reactions, which room lists do not count.
     */
    fun append(room: StoredRoom, senderId: String, type: String, content: Map<String, Any?>): TimelineEvent {
        check(room.members[senderId]?.membership == Membership.JOIN) { "M_FORBIDDEN: $senderId has not joined ${room.roomId}" }
        val last = room.timeline.lastOrNull()?.root?.originServerTs ?: 0L
        val event = TimelineEvent(room.roomId, Event(type, "$" + UUID.randomUUID().toString().replace("-", ""), senderId,
            maxOf(System.currentTimeMillis(), last + 1), content))
        room.timeline.add(event)
        if (type == "m.room.message") {
            room.members.forEach { (id, member) ->
                if (id != senderId && member.membership == Membership.JOIN) room.unreadCounts.merge(id, 1, Int::plus)
            }
        }
        changed()
        return event
    }

    data class Member(val membership: Membership, val displayName: String?, val avatarUrl: String?)

    /** Raw push rule as the homeserver keeps it: actions are plain JSON values. */
    data class StoredPushRule(val ruleId: String, var enabled: Boolean, var actions: List<Any>)

    val rooms = ConcurrentHashMap<String, StoredRoom>()

    /** Bumped on every change to the rooms, so room lists can follow them. */
    val changes = MutableStateFlow(0L)

    fun changed() {
        changes.update { it + 1 }
    }
    private val overrideRules = ConcurrentHashMap<String, MutableList<StoredPushRule>>()
    private val devices = ConcurrentHashMap<String, MutableSet<String>>()

    /** A login of [userId] on [deviceId]: the user, now one of the app's users, joins the rooms it is invited to. */
    fun registerDevice(userId: String, deviceId: String) {
        devices.getOrPut(userId) { ConcurrentHashMap.newKeySet() }.add(deviceId)
        rooms.values.forEach { room -> room.members.computeIfPresent(userId) { _, m -> if (m.membership == Membership.INVITE) m.copy(membership = Membership.JOIN) else m } }
        changed()
    }

    /**
     * The membership of [userId] once invited: a user who logged in with the app is joined at once (the app itself
     * joins no room), anyone else stays invited until its first login.
     */
    fun invited(userId: String) = Member(if (devices[userId].isNullOrEmpty()) Membership.INVITE else Membership.JOIN,
        userId.removePrefix("@").substringBefore(':'), null)

    fun removeDevice(userId: String, deviceId: String) {
        devices[userId]?.remove(deviceId)
    }

    /** A new account starts with the server's default override rules, which keep edits and reactions silent. */
    fun overrideRules(userId: String): MutableList<StoredPushRule> =
        overrideRules.getOrPut(userId) {
            CopyOnWriteArrayList(
                listOf(
                    StoredPushRule(".m.rule.suppress_edits", true, listOf("dont_notify")),
                    StoredPushRule(".m.rule.reaction", true, listOf("dont_notify"))
                )
            )
        }
}
