/*
 * Builds the chat message list from a timeline snapshot and publishes it by replacing
 * messagesLive's value.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent

internal fun ChatViewRepositoryImpl.applyLoadedMessages(
    snapshot: List<TimelineEvent>,
) {
    messagesLive.value = buildMessageList(snapshot)
}
