package unnamed

/** One reaction key on a message: how often it was given, first when, whether by this user, by whom. */
data class Reaction(
    val key: String,
    val count: Int,
    val firstTimestamp: Long,
    val addedByMe: Boolean,
    val userIds: List<String> = emptyList()
)

/**
 * The reactions a message row shows: the visible ones (most given first), where this user's is among
 * them (-1 when not), whether it is among the first three, how many are summed up (at most 4), their
 * total (at most 999) and the total of all.
 */
data class ReactionsOverview(
    val reactions: List<Reaction>,
    val myReactionIndex: Int,
    val isMyReactionInTop: Boolean,
    val shownCount: Int,
    val shownTotal: Int,
    val total: Int
)

/** The quoted message above a reply: its text, event, sender id and name, and file if it is one. */
data class ReplyPreview(
    val text: String,
    val eventId: String,
    val senderId: String,
    val senderName: String?,
    val mediaInfo: MediaInfo?
)

/** A file message: its type ("m.image", "m.file", ...), its name and where it is stored. */
data class MediaInfo(val type: String, val name: String, val url: String?)

/** The reactions of a row without any: an empty list to add to. */
class ReceiptListFactory {
    fun create(): ArrayList<Reaction> = ArrayList()
}
