// Stand-in for the chat SDK (not served): a room event as the homeserver stores it.
package org.gallarel.android.sdk.api.session.events.model

data class Event(
    val type: String,
    val eventId: String,
    val senderId: String,
    val originServerTs: Long,
    val content: Map<String, Any?>? = null,
    val stateKey: String? = null,
    val prevContent: Map<String, Any?>? = null,
    /** Where a sent event is on its way to the homeserver; events the homeserver holds are SYNCED. */
    val sendState: SendState = SendState.SYNCED,
    /** True once a member deleted it: its content is gone. */
    val redacted: Boolean = false
) {
    fun isRedacted(): Boolean = redacted

    /** Events are not encrypted here, so the clear type is the type. */
    fun getClearType(): String = type

    fun resolvedPrevContent(): Map<String, Any?>? = prevContent
}

/** A message carrying a file: an image, audio, video or other file. */
fun Event.isAttachmentMessage(): Boolean =
    type == "m.room.message" && content?.get("msgtype") in setOf("m.image", "m.audio", "m.video", "m.file")

enum class SendState { SENDING, UNDELIVERED, SYNCED }
