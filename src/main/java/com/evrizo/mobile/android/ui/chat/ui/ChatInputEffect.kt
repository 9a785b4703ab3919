/*
 * Rebuilds the chat input value and, when there is text or a reply target, focuses the field and
 * shows the software keyboard.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.evrizo.mobile.android.chat.data.MessageWrapper

suspend inline fun ChatInputEffect(
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    messageEditState: State<MessageWrapper?>,
    input: MutableState<TextFieldValue>,
    messageReplyState: State<MessageWrapper?>
) {
    // In edit mode the edited message's baseHeaderTxt replaces the typed text, or an empty string
    // if it is null; otherwise the current input text is kept.
    val text = (if (messageEditState.value != null) messageEditState.value?.baseHeaderTxt ?: "" else input.value.text)
    val isRequestFocus = text.isNotEmpty() || messageReplyState.value != null
    // The selection collapses at the end, so text "hello" puts the cursor at 5.
    input.value = TextFieldValue(
        text = text, selection = TextRange(text.length)
    )
    if (isRequestFocus) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }
}
