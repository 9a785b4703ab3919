// Stand-in for the chat SDK (not served): a room event as the homeserver stores it.
package org.gallarel.android.sdk.api.session.events.model

data class Event(
    val type: String,
    val eventId: String,
    val senderId: String,
    val originServerTs: Long,
    val content: Map<String, Any?>? = null
)
