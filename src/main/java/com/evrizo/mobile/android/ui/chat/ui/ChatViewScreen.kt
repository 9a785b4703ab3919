/*
 * Renders a room's chat from the view model's state. The reply and edit flows decide the banner
 * above the input and the send icon, while the field's text lives only in this composable. On
 * start the saved draft fills an empty field, and on stop or disposal unsent text is handed back
 * as the draft. Sending and cancelling go to the view model, which clears its reply or edit
 * target, and the field is reset here.
 */
@file:JvmName("ChatViewScreen")

package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleStartEffect
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.chat.compose.ChatViewUI
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel

/**
 * The chat of a room: its name (with a call button for a contact with a number or a direct chat partner), the
 * messages ([ChatViewUI]), the message being answered or edited and the field to write in. What is written and not
 * sent stays as the draft.
 */
@Composable
fun ChatView(modifier: Modifier, model: ChatViewViewModel, onCall: () -> Unit, onForward: () -> Unit) {
    val replying = model.replyingTo.collectAsState()
    val editing = model.editingMessage.collectAsState()
    val input = remember { mutableStateOf(TextFieldValue()) }
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // The room is known once the screen has started (ChatViewFragment.onStart): its draft is read then and kept on leaving.
    LifecycleStartEffect(model) {
        // Only an empty field with no edit takes the draft, so text typed before a stop and
        // restart is not overwritten. The cursor goes after the last character, so a draft "hi"
        // gives a cursor at 2.
        if (input.value.text.isEmpty() && editing.value == null) model.draft.let { input.value = TextFieldValue(it, TextRange(it.length)) }
        onStopOrDispose { if (editing.value == null) model.saveDraft(input.value.text) }
    }
    // Re-runs whenever the edit or reply target changes. ChatInputEffect runs only while one of
    // them is set, so clearing both does nothing here.
    LaunchedEffect(editing.value, replying.value) {
        if (editing.value != null || replying.value != null) ChatInputEffect(focusRequester, keyboard, editing, input, replying)
    }
    Column(modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(model.initialRoomData.displayName, Modifier.weight(1f).padding(16.dp), style = MaterialTheme.typography.h6)
            // The call button shows when the contact has a preferred number or the room has an
            // evrizoContactId; both null or empty hide it.
            if (!model.contactState.contactInfo?.preferredNumber.isNullOrEmpty() || !model.contactState.evrizoContactId.isNullOrEmpty()) {
                IconButton(onClick = onCall) { Icon(Icons.Filled.Call, stringResource(R.string.call)) }
            }
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // The second lambda opens the reactions sheet by setting the view model's flag, and
            // deletion goes to deleteSelectedMessage.
            ChatViewUI(model, { model.reactionsBottomSheetVisibility.value = true }, onForward, model::deleteSelectedMessage, {})
        }
        (editing.value ?: replying.value)?.let { target ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                // When both are set, editing takes precedence over replying, as in the target
                // chosen above.
                Text(stringResource(if (editing.value != null) R.string.edited else R.string.chat_reply) + ": " + target.baseHeaderTxt, Modifier.weight(1f), maxLines = 1)
                // Cancelling an edit also empties the field, since its text would have replaced
                // the edited message; cancelling a reply keeps what was typed.
                IconButton(onClick = { if (editing.value != null) { model.cancelEditing(); input.value = TextFieldValue() } else model.cancelReply() }) { Text("\u2715") }
            }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextField(input.value, { input.value = it }, Modifier.weight(1f).focusRequester(focusRequester), placeholder = { Text(stringResource(R.string.message)) })
            // sendMessage reads the edit and reply targets itself, so only the text is passed and
            // the field is cleared afterwards.
            IconButton(onClick = { model.sendMessage(input.value.text); input.value = TextFieldValue() }, enabled = input.value.text.isNotBlank()) {
                // An edit is confirmed with a check mark.
                Icon(painterResource(if (editing.value != null) R.drawable.ic_chat_check else R.drawable.paperplane), stringResource(R.string.chat_send), Modifier.size(16.dp))
            }
        }
    }
}
