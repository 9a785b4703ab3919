/*
 * Asks the view model to load messages with fixed load options where only the current event id
 * varies, then scrolls the list to its bottom.
 */
package com.evrizo.mobile.android.ui.chat.compose

import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import unnamed.BottomScrollState
import unnamed.LoadOptions

suspend fun loadMessagesAndScroll(
    viewModel: ChatViewViewModel,
    currentEventId: String,
    bottomState: BottomScrollState
) {
    viewModel.loadMessages(
        LoadOptions(
            0,
            30,
            0L,
            currentEventId,
            false
        )
    )
    bottomState.scrollToBottom()
}
