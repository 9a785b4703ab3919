/*
 * Ties read tracking to the chat list's first visible row: message rows needing a read marker get
 * one sent, other non-header rows update the last visible event, and onListUpdated runs at the
 * end.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import kotlin.jvm.internal.Ref
import unnamed.Logger2
import unnamed.ParticipantsState

suspend fun syncReadMarkers(
    scrollState: LazyListState,
    fragmentPaused: Ref.BooleanRef,
    viewModel: ChatViewViewModel,
    jumpToBottomButtonEnabledState: ParticipantsState<Boolean>,
    firstVisibleItemIndexState: ParticipantsState<Int>,
    unreadMessageCountState: ParticipantsState<Int>,
    messageListState: ParticipantsState<List<MessageWrapper>?>
) {
    // E.g. first visible index 4, 2 unread and the jump button off qualifies; index 0 or zero
    // unread skips it.
    if (!jumpToBottomButtonEnabledState.value && firstVisibleItemIndexState.value != 0 && unreadMessageCountState.value > 0) {
        LazyListState.k(scrollState, 0)
    }
    // fragmentPaused is read at call time; while it is true no marker is sent and no visible event
    // is recorded.
    if (!fragmentPaused.element) {
        // getOrNull yields null for a null list or an index past the end, such as 5 in a 3-item
        // list.
        val visibleMessage = messageListState.value?.getOrNull(firstVisibleItemIndexState.value)
        if (visibleMessage != null) {
            val eventId = visibleMessage.eventId
            when (visibleMessage.type) {
                MessageWrapper.MessageType.MESSAGE,
                MessageWrapper.MessageType.REPLY_MESSAGE,
                MessageWrapper.MessageType.MEDIA_MESSAGE -> {
                    if (visibleMessage.needsReadMarker) {
                        Logger2.d(
                            3,
                            "ChatViewUi",
                            "going to send readMarker for eventId $eventId and Message is ${visibleMessage.message}"
                        )
                        viewModel.sendReadMarker(eventId)
                    } else {
                        viewModel.updateLastVisibleEvent(eventId)
                    }
                }

                MessageWrapper.MessageType.HEADER_CHAT,
                MessageWrapper.MessageType.HEADER_NEW_MESSAGES -> {
                    // Header rows are not tracked
                }

                else -> {
                    viewModel.updateLastVisibleEvent(eventId)
                }
            }
        }
    }
    // Runs whether paused or not and even when no row was found.
    viewModel.onListUpdated()
}
