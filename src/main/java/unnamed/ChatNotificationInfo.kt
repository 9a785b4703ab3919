package unnamed

/** What a chat push says about one event, as the chat notification is built from it. */
data class ChatNotificationInfo(
    val roomId: String? = null,
    val eventId: String? = null,
    /** The message event this one refers to (an edit's original); equals eventId for a plain message. */
    val messageEventId: String? = null,
    val relatesToEventId: String? = null,
    val type: String? = null,
    val msgType: String? = null,
    val sender: String? = null,
    val senderName: String? = null,
    val body: String? = null,
    val reactionKey: String? = null,
    /** "true" when the message replies to this user. */
    val replyToMe: String? = null,
    val title: String? = null,
    val fallbackTitle: String? = null
)
