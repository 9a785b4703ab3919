// Stand-in for the chat SDK (not served): the reactions of one event, grouped by key.
package org.gallarel.android.sdk.api.session.room.model

data class EventAnnotationsSummary(val reactionsSummary: List<ReactionAggregatedSummary>)

data class ReactionAggregatedSummary(
    val key: String,
    val count: Int,
    val addedByMe: Boolean,
    val firstTimestamp: Long,
    /** Ids of the reaction events. */
    val sourceEvents: List<String>,
    /** Reactions not yet confirmed by the homeserver: none, the homeserver answers at once. */
    val localEchoEvents: List<String> = emptyList()
)
