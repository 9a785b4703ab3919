/*
 * Applies the chosen reaction option to a message through the view model, then scrolls the list to
 * its bottom, in that order.
 */
package com.evrizo.mobile.android.ui.chat.compose

import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import unnamed.BottomScrollState
import unnamed.LoadOptions

suspend fun applyReactionAndScroll(
    viewModel: ChatViewViewModel,
    reactionOption: LoadOptions,
    message: MessageWrapper,
    bottomState: BottomScrollState
) {
    viewModel.applyReaction(reactionOption, message)
    bottomState.scrollToBottom()
}
