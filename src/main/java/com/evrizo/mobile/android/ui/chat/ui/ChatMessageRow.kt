/*
 * Draws one chat message as a right-aligned bubble that supports selection, highlighting and read
 * receipts. The row reads the selection from the view model's messageState flow. A long press on
 * the row or the bubble passes this message to onMessageSelect, and a tap while a message is
 * selected passes the currently selected message instead. The bubble gets a solid border when its
 * eventId matches the selection and a pulsing border while isBlinking is set. Read receipts sit
 * inside an animated 24dp bottom padding, and a LaunchedEffect remembers the previous receipt list
 * so that space can outlast the list becoming empty.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.compose.LeadingIndicator
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import com.evrizo.mobile.android.ui.chat.viewmodel.MessageState
import unnamed.ContactsMRead
import unnamed.EmojiUtils
import unnamed.SelectionWrapper
import unnamed.thenIf

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatMessageRow(
    model: ChatViewViewModel,
    isBlinking: Boolean,
    message: MessageWrapper,
    onMessageSelect: (MessageWrapper?) -> Unit,
    isFirstInGroup: Boolean,
    onMessageAction: ((MessageWrapper) -> Unit)?,
    showLeadingIndicator: Boolean,
    showReadBy: Boolean,
    onReadByClick: () -> Unit,
) {
    val seenInfo = message.readReceipts
    val interactionSource = remember { MutableInteractionSource() }
    val selectionState = model.messageState.collectAsState()
    // Null unless the flow holds MessageState.Selected. It is recomputed whenever the state value
    // or this message changes.
    val selectedMessage = remember(selectionState.value, message) {
        (selectionState.value as? MessageState.Selected)?.message
    }
    // Starts as the current receipts, so the effect's first run only checks whether the row opened
    // with receipts.
    val previousSeenUsers = remember { mutableStateOf(seenInfo) }
    val keepSeenSpace = remember { mutableStateOf(false) }
    val seenUsers = seenInfo

    // Keeps the space below the row while the "seen by" list changes
    LaunchedEffect(seenUsers) {
        // This records whether the list was non-empty before the change. For example, if it goes
        // from [a] to empty, keepSeenSpace becomes true and the padding stays at 24dp. It only
        // returns to false after a later change that starts from an empty list.
        keepSeenSpace.value = !previousSeenUsers.value.isNullOrEmpty()
        previousSeenUsers.value = message.readReceipts
    }

    // The padding is 0dp only when the list is empty and no space is being kept. In every other
    // case it is 24dp, and the change animates linearly over 300ms.
    val bottomPadding by animateDpAsState(
        targetValue = if (!keepSeenSpace.value && seenInfo.isEmpty()) 0.dp else 24.dp,
        animationSpec = tween(durationMillis = 300, easing = LinearEasing),
        label = "",
    )
    // Moves alpha from 0 to 0.8 and back, taking 2000ms each way. It always runs but only shows
    // through the border added when isBlinking is true.
    val blinkAlpha = rememberInfiniteTransition(label = "").animateFloat(
        initialValue = 0f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 2000, easing = FastOutLinearInEasing), RepeatMode.Reverse),
        label = "",
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = bottomPadding)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = { onMessageSelect(message) },
                onClick = {
                    if (selectionState.value is MessageState.Selected) {
                        onMessageSelect(selectedMessage)
                    }
                },
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 48.dp, top = 6.dp, bottom = 6.dp),
            horizontalAlignment = Alignment.End,
        ) {
            Row(modifier = Modifier.wrapContentWidth()) {
                // The remember has no key, so the count is worked out once when this row is first
                // composed and is not redone if baseHeaderTxt later changes.
                val emojiCount = remember { mutableIntStateOf(EmojiUtils.countEmojis(message.baseHeaderTxt.trim())) }

                if (showLeadingIndicator) {
                    LeadingIndicator(false)
                }

                // A lone emoji is shown without a bubble background
                val bubbleColor = if (emojiCount.intValue == 1 && message.messageType != MessageWrapper.MessageType.REPLY_MESSAGE) {
                    Color.Transparent
                } else if (MaterialTheme.colors.isLight) {
                    MaterialTheme.colors.primary.copy(alpha = 0.1f)
                } else {
                    MaterialTheme.colors.primary.copy(alpha = 0.1f)
                }
                val borderColor = MaterialTheme.colors.primary
                // The arguments are topStart, topEnd, bottomEnd, bottomStart, so the first message
                // in a group gets a sharper 2dp bottom-end corner.
                val shape = RoundedCornerShape(8.dp, 8.dp, if (isFirstInGroup) 2.dp else 8.dp, 8.dp)
                // Matching is by eventId, so a different wrapper instance for the same event still
                // shows as selected.
                val isSelected = selectedMessage != null && selectedMessage.eventId == message.eventId

                // Clip comes before background so the fill follows the shape. The selection and
                // blink borders can both be drawn at once. The ripple uses the outer Box's
                // interaction source, so pressing anywhere on the row draws a ripple clipped to
                // the bubble.
                SelectionWrapper(
                    modifier = Modifier
                        .clip(shape)
                        .background(bubbleColor)
                        .thenIf(isSelected) { border(1.dp, borderColor, shape) }
                        .thenIf(isBlinking) { border(1.dp, borderColor.copy(alpha = blinkAlpha.value), shape) }
                        .combinedClickable(
                            onLongClick = { onMessageSelect(message) },
                            onClick = {
                                if (selectionState.value is MessageState.Selected) {
                                    onMessageSelect(selectedMessage)
                                }
                            },
                        )
                        .indication(interactionSource, ripple(bounded = true)),
                ) {
                    Text(text = message.baseHeaderTxt)
                }
            }
        }

        // The list sits at the bottom-end and is pushed 16dp down into the bottom padding. While
        // that space is only being kept, nothing is drawn in it.
        if (seenInfo.isNotEmpty()) {
            ContactsMRead(
                message.readReceipts,
                Modifier
                    .align(Alignment.BottomEnd)
                    .offset(y = 16.dp)
                    .padding(PaddingValues(end = 16.dp)),
                showReadBy,
                onReadByClick,
            )
        }
    }
}
