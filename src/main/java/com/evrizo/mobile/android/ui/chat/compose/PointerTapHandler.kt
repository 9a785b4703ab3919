/*
 * Listens for presses on the chat view and, on each one, sends an Update event with a null payload
 * to the view model.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import com.evrizo.mobile.android.ui.chat.ui.ChatViewEvent
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import unnamed.PointerInputScope

class PointerTapHandler(
    private val viewModel: ChatViewViewModel
) : PointerInputEventHandler {
    override suspend fun invoke(pointerInputScope: PointerInputScope) {
        // Only onPress is supplied, so the event fires as soon as a press begins, and taps and
        // long presses get no separate handling.
        pointerInputScope.detectTapGestures(
            onPress = {
                viewModel.sendEvent(ChatViewEvent.Update(null))
            }
        )
    }
}
