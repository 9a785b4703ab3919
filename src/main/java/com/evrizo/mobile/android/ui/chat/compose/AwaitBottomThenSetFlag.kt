/*
 * Suspends on bottomState.d() and only after it returns sets scrollToBottomRequested to true.
 */
package com.evrizo.mobile.android.ui.chat.compose

import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import kotlinx.coroutines.flow.update
import unnamed.ni4

suspend fun awaitBottomThenSetFlag(bottomState: ni4, viewModel: ChatViewViewModel) {
    bottomState.d()
    viewModel.scrollToBottomRequested.update { true }
}
