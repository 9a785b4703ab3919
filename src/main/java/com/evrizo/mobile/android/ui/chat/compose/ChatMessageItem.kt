package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.evrizo.R
import org.gallarel.android.sdk.api.session.room.timeline.hasBeenEdited

/**
 * One row of the chat: a header (day, new messages, members, the room's creation) or a message with its
 * sender (others' messages), the message it answers (a press scrolls to it), its text, an edited mark and
 * its reactions (a press shows who gave them); a long press opens the message's options.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatMessageItem(
    message: MessageWrapper,
    roomData: RoomDataWrapper,
    isHighlighted: Boolean,
    modifier: Modifier,
    onLongPress: () -> Unit,
    onReactionsClick: () -> Unit,
    onReplyClick: (String?) -> Unit
) {
    when (message.messageType) {
        MessageWrapper.MessageType.MESSAGE, MessageWrapper.MessageType.REPLY_MESSAGE, MessageWrapper.MessageType.MEDIA_MESSAGE -> Column(
            modifier.fillMaxWidth()
                .combinedClickable(onLongClick = onLongPress, onClick = {})
                .then(if (isHighlighted) Modifier.border(1.dp, MaterialTheme.colors.primary, RoundedCornerShape(8.dp)) else Modifier)
                .padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalAlignment = if (message.isMyMessage) Alignment.End else Alignment.Start
        ) {
            if (!message.isMyMessage) Text(message.eventSender, style = MaterialTheme.typography.caption)
            message.guessedUrl?.let { quoted ->
                Text("\u201C" + quoted.text + "\u201D", Modifier.clickable { onReplyClick(quoted.eventId) }, style = MaterialTheme.typography.body2)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(message.mediaInfo?.name ?: message.baseHeaderTxt)
                if (message.timelineEvent?.hasBeenEdited() == true) EditedLabel(true)
            }
            message.reactionSummary?.reactions?.takeIf { it.isNotEmpty() }?.let { given ->
                Text(given.joinToString("  ") { it.key + " " + it.count }, Modifier.clickable(onClick = onReactionsClick))
            }
        }
        MessageWrapper.MessageType.CREATED -> ChatCreatedBanner(roomData.displayName)
        MessageWrapper.MessageType.HEADER_CHAT -> ChatInfoLabel(message.baseHeaderTxt)
        MessageWrapper.MessageType.HEADER_NEW_MESSAGES -> ChatInfoLabel(stringResource(R.string.new_unread_messages), true)
        MessageWrapper.MessageType.NONE -> Unit
        else -> ChatSubtitle(message.baseHeaderTxt)
    }
}

/** The dot before a message that starts a group: at the bubble's start for a received message, else before it. */
@Composable
fun LeadingIndicator(isReceived: Boolean) {
    androidx.compose.foundation.layout.Box(
        Modifier.padding(start = if (isReceived) 0.dp else 4.dp, end = if (isReceived) 4.dp else 0.dp, top = 8.dp)
            .size(6.dp).background(MaterialTheme.colors.primary, CircleShape)
    )
}
