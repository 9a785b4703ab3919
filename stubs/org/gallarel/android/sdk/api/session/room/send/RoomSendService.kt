// Stand-in for the chat SDK (not served): sends events to one room of the in-memory homeserver.
package org.gallarel.android.sdk.api.session.room.send

import org.gallarel.android.sdk.internal.InMemoryHomeServer

class RoomSendService internal constructor(private val room: InMemoryHomeServer.StoredRoom, private val userId: String) {

    /** Sends an "m.room.message" with [text] as its body; returns the new event's id. */
    fun sendTextMessage(text: CharSequence, msgType: String = "m.text"): String =
        InMemoryHomeServer.append(room, userId, "m.room.message", mapOf("msgtype" to msgType, "body" to text.toString())).eventId
}
