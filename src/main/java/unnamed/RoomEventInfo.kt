package unnamed

/** What a chat push tells about one room event, as FirebaseMessageReceiver reads it from the push's data. */
data class RoomEventInfo(
    val messageType: String?,
    val senderDisplayName: String?,
    val collapseKey: String?,
    val roomName: String?,
    val sender: String?,
    val unread: String?,
    val type: String?,
    val eventId: String?,
    val message: String?,
    val messageReaction: String?,
    val messageReply: String?,
    val roomId: String?,
    val fallbackRoomName: String?,
    /** The event this one relates to (the message a reaction or an edit points at). */
    val relatesToEventId: String?
)
