package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel

/**
 * The chat of a room: its name (with a call button for a contact with a number), the messages newest at the bottom (a long press answers one), the
 * message being answered and the field to write in. What is written and not sent stays as the draft.
 */
@Composable
fun ChatViewScreen(model: ChatViewViewModel, onCall: () -> Unit) {
    val messages by model.messages.observeAsState(emptyList())
    val replyingTo by model.replyingTo.collectAsState()
    var text by remember { mutableStateOf(model.draft) }
    val currentText by rememberUpdatedState(text)
    DisposableEffect(model) { onDispose { model.saveDraft(currentText) } }
    // What the user sees is read.
    LaunchedEffect(messages) {
        if ((model.unreadCount.value ?: 0) > 0) model.markMessagesAsRead()
    }
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(model.initialRoomData.displayName, Modifier.weight(1f).padding(16.dp), style = MaterialTheme.typography.titleLarge)
            if (!model.contactState.contactInfo?.preferredNumber.isNullOrEmpty()) {
                IconButton(onClick = onCall) { Icon(Icons.Filled.Call, stringResource(R.string.call)) }
            }
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), reverseLayout = true) {
            items(messages, key = { it.eventId }) { row -> MessageRow(row) { model.startReply(row) } }
            if (messages.isNotEmpty()) item { LaunchedEffect(messages.size) { model.loadOlderMessages() } }
        }
        replyingTo?.let { replied ->
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.chat_reply) + ": " + replied.baseHeaderTxt, Modifier.weight(1f), maxLines = 1)
                IconButton(onClick = model::cancelReply) { Text("\u2715") }
            }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextField(text, { text = it }, Modifier.weight(1f), placeholder = { Text(stringResource(R.string.message)) })
            IconButton(onClick = { model.sendMessage(text); text = "" }, enabled = text.isNotBlank()) {
                Icon(painterResource(R.drawable.paperplane), stringResource(R.string.chat_send))
            }
        }
    }
}

/** A message (sender, quoted message, text) or a header line; a long press on a message answers it. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun MessageRow(row: MessageWrapper, onReply: () -> Unit) {
    when (row.messageType) {
        MessageWrapper.MessageType.MESSAGE, MessageWrapper.MessageType.REPLY_MESSAGE, MessageWrapper.MessageType.MEDIA_MESSAGE -> Column(
            Modifier.fillMaxWidth().combinedClickable(onLongClick = onReply, onClick = {}).padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalAlignment = if (row.isMyMessage) Alignment.End else Alignment.Start
        ) {
            if (!row.isMyMessage) Text(row.eventSender, style = MaterialTheme.typography.labelMedium)
            row.guessedUrl?.let { Text("\u201C" + it.text + "\u201D", style = MaterialTheme.typography.bodySmall) }
            Text(row.baseHeaderTxt)
        }
        else -> Row(Modifier.fillMaxWidth().padding(4.dp), horizontalArrangement = Arrangement.Center) {
            Text(if (row.messageType == MessageWrapper.MessageType.HEADER_NEW_MESSAGES) stringResource(R.string.new_unread_messages) else row.baseHeaderTxt,
                style = MaterialTheme.typography.labelSmall)
        }
    }
}
