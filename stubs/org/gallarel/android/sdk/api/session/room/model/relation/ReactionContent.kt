// Stand-in for the chat SDK's model (the SDK is not served): the content of an "m.reaction" event,
// built and written by the first commit's ReactionContentJsonAdapter, ReactionInfoJsonAdapter and
// ReplyToContentJsonAdapter.
package org.gallarel.android.sdk.api.session.room.model.relation

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReactionContent(val relatesTo: ReactionInfo? = null)

@JsonClass(generateAdapter = true)
data class ReactionInfo(
    val type: String?,
    val eventId: String,
    val key: String,
    val inReplyTo: ReplyToContent? = null,
    val option: Int? = null,
    val isFallingBack: Boolean? = null
)

@JsonClass(generateAdapter = true)
data class ReplyToContent(val eventId: String? = null)

/** The "m.relates_to" of a message: a reply ("m.in_reply_to") or an edit (rel_type "m.replace"). */
data class RelationDefaultContent(val type: String?, val eventId: String?, val inReplyTo: ReplyToContent? = null)
