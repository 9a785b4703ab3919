/*
 * Converts a timeline snapshot with buildMessageList and replaces messagesLive's value with the
 * result, dropping earlier entries.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent

internal fun ChatViewRepositoryImpl.applyLoadedMessagesCopy(
    snapshot: List<TimelineEvent>,
) {
    messagesLive.value = buildMessageList(snapshot)
}
