/*
 * Renders incoming chat messages in Jetpack Compose: one composable draws the message bubble with
 * its selection pulse and reaction overlay, and the other wraps it with an optional avatar,
 * presence badge and sender label. Both collect the view model's messageState flow as Compose
 * state, so a selection change recomposes each row and the selected bubble starts pulsing. The
 * sender variant delegates to the row composable for the bubble itself. Bottom paddings in both
 * animate linearly over 300 ms, so rows grow or shrink smoothly as reactions appear or disappear.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.evrizo.mobile.android.avatarStyle
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import com.evrizo.mobile.android.ui.chat.viewmodel.MessageState
import unnamed.ContactAvatar
import unnamed.MessageReactions
import unnamed.SenderLabel
import unnamed.presencePainter

/**
 * Draws one received bubble anchored top-start inside a full-width box, with any reactions
 * overlaid at the box's bottom-left.
 */
@Composable
fun ReceivedMessageRow(
    model: ChatViewViewModel,
    isVisible: Boolean,
    wrapper: MessageWrapper,
    onAvatarClick: (MessageWrapper) -> Unit,
    onLongClick: (MessageWrapper) -> Unit,
    onMessageClick: () -> Unit,
    showTimestamp: Boolean,
    onReactionClick: ((MessageWrapper) -> Unit)?,
    isSelectable: Boolean,
    isHighlighted: Boolean = false,
    onDismiss: () -> Unit
) {
    val reactions = wrapper.reactions
    val interactionSource = remember { MutableInteractionSource() }
    // Every messageState emission recomposes this row; the click lambdas read state.value, so they
    // see the state current at click time.
    val state = model.messageState.collectAsState()
    // Recomputed when either the state or the wrapper changes; null unless the state is Selected.
    val selectedMessage = remember(state.value, wrapper) {
        (state.value as? MessageState.Selected)?.message
    }
    // While the emoji picker is open, the selected bubble does not pulse (see isSelected).
    val isEmojiPickerVisible = (state.value as? MessageState.Selected)?.isEmojiPickerVisible == true
    // Leaves room below the bubble for the reactions overlay
    val bottomPadding by animateDpAsState(
        targetValue = if (!wrapper.reserveReactionSpace && (reactions == null || reactions.items.isEmpty())) 0.dp else 24.dp,
        animationSpec = tween(durationMillis = 300, easing = LinearEasing),
        label = ""
    )
    // Alpha runs from 0 to 0.8 over 2 s and back again, so a selected bubble's alpha of 1 minus
    // this value swings between 1 and 0.2 on a 4 s cycle.
    val highlightAlpha = rememberInfiniteTransition(label = "").animateFloat(
        initialValue = 0f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(
            tween(durationMillis = 2000, easing = FastOutLinearInEasing),
            RepeatMode.Reverse
        ),
        label = ""
    )

    // Long press on the row reports this message through onAvatarClick. A plain tap reports
    // something only while a message is selected, and then it reports the selected message, not
    // this one. No ripple or other indication is drawn.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = bottomPadding)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = { onAvatarClick(wrapper) },
                onClick = {
                    if (state.value is MessageState.Selected && selectedMessage != null) {
                        onAvatarClick(selectedMessage)
                    }
                }
            )
    ) {
        // The 48dp end padding keeps received bubbles clear of the right edge.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 6.dp, end = 48.dp, bottom = 6.dp)
        ) {
            val bubble = createRef()
            // True only for the bubble whose wrapper compares equal with == to the selected
            // message, and only while the picker is hidden.
            val isSelected = selectedMessage == wrapper && !isEmojiPickerVisible
            // Shares the outer interactionSource; when isSelectable is false, its own tap and
            // long-press handlers are disabled.
            Box(
                modifier = Modifier
                    .constrainAs(bubble) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                    }
                    .graphicsLayer { alpha = if (isSelected) 1f - highlightAlpha.value else 1f }
                    .combinedClickable(
                        interactionSource = interactionSource,
                        indication = null,
                        enabled = isSelectable,
                        onLongClick = { onLongClick(wrapper) },
                        onClick = onMessageClick
                    )
            )
        }
        // Composed after the ConstraintLayout so it draws on top; the 16dp downward offset places
        // it within the 24dp bottom padding reserved above.
        if (reactions != null && reactions.items.isNotEmpty()) {
            MessageReactions(
                reactions,
                Modifier
                    .align(Alignment.BottomStart)
                    .offset(y = 16.dp)
                    .padding(PaddingValues(start = 16.dp)),
                isHighlighted,
                onDismiss
            )
        }
    }
}

/**
 * Lays out a bottom-aligned row: an avatar column, then a content column with an optional sender
 * label above the message row.
 */
@Composable
fun ReceivedMessageWithSender(
    model: ChatViewViewModel,
    isVisible: Boolean,
    wrapper: MessageWrapper,
    onAvatarClick: (MessageWrapper) -> Unit,
    onLongClick: (MessageWrapper) -> Unit,
    onMessageClick: () -> Unit,
    showAvatar: Boolean,
    senderName: String?,
    presenceIcon: Int?,
    showSenderName: Boolean,
    senderLabel: String,
    onReactionClick: ((MessageWrapper) -> Unit)?,
    isSelectable: Boolean,
    onDismiss: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val state = model.messageState.collectAsState()
    val selectedMessage = remember(state.value, wrapper) {
        (state.value as? MessageState.Selected)?.message
    }
    // The padding is 28dp when reaction space is reserved, or when reactions exist and the avatar
    // is shown; otherwise it is 4dp. Example: reserveReactionSpace false, two reactions and
    // showAvatar false give 4dp.
    var targetPadding = 28.dp
    if (!wrapper.reserveReactionSpace) {
        val reactions = wrapper.reactions
        if (reactions == null || reactions.items.isEmpty() || !showAvatar) {
            targetPadding = 4.dp
        }
    }
    val avatarBottomPadding by animateDpAsState(
        targetValue = targetPadding,
        animationSpec = tween(durationMillis = 300, easing = LinearEasing),
        label = ""
    )

    // Uses the same tap and long-press rules as the row's outer box, here spanning both columns.
    Row(
        modifier = Modifier.combinedClickable(
            interactionSource = interactionSource,
            indication = null,
            onLongClick = { onAvatarClick(wrapper) },
            onClick = {
                if (state.value is MessageState.Selected && selectedMessage != null) {
                    onAvatarClick(selectedMessage)
                }
            }
        ),
        verticalAlignment = Alignment.Bottom
    ) {
        // The 24dp minimum width keeps message content at the same horizontal position whether or
        // not the avatar is drawn.
        Column(
            modifier = Modifier
                .wrapContentWidth()
                .defaultMinSize(minWidth = 24.dp)
                .padding(bottom = avatarBottomPadding)
        ) {
            if (showAvatar) {
                // Raised 2dp; BottomEnd alignment puts the presence badge over the avatar's
                // bottom-right corner.
                Box(
                    modifier = Modifier.offset(y = (-2).dp),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    // Radius of the cut-out that makes room for the presence badge
                    val cutoutRadius = if (presenceIcon != null && presenceIcon != 0) {
                        // The cutout is 5dp whenever presenceIcon is set and not 0. A radius of 0 skips
                        // the Clear draw below.
                        with(LocalDensity.current) { 5.dp.toPx() }
                    } else {
                        // Zero radius in pixels, so the drawWithContent block draws the avatar
                        // unchanged.
                        with(LocalDensity.current) { 0.dp.toPx() }
                    }
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .drawWithContent {
                                // Draws the avatar first, then erases a circle with
                                // BlendMode.Clear. Its center at (width − r, height − r) keeps the
                                // circle tangent to the right and bottom edges of the 24dp box,
                                // e.g. 5dp in from each edge.
                                drawContent()
                                if (cutoutRadius > 0f) {
                                    drawCircle(
                                        color = Color.Black,
                                        radius = cutoutRadius,
                                        center = Offset(size.width - cutoutRadius, size.height - cutoutRadius),
                                        blendMode = BlendMode.Clear
                                    )
                                }
                            }
                    ) {
                        ContactAvatar(senderName, senderLabel, avatarStyle(), 24.dp)
                    }
                    // Uses the same nonzero check as the cut-out, so the badge appears exactly
                    // when the hole is punched.
                    if (presenceIcon != null && presenceIcon != 0) {
                        // Shifted 8dp right and down so the white circle sits over the cut-out;
                        // the 8dp padding inside the 24dp box leaves an 8dp area for the icon.
                        Box(
                            modifier = Modifier
                                .offset(8.dp, 8.dp)
                                .background(Color.White, CircleShape)
                                .size(24.dp)
                                .padding(8.dp),
                            contentAlignment = Alignment.BottomEnd
                        ) {
                            // The icon is clipped to a circle inside the white backing.
                            Image(
                                painter = presencePainter(presenceIcon),
                                contentDescription = "presence",
                                modifier = Modifier
                                    .size(10.dp)
                                    .clip(CircleShape)
                            )
                        }
                    }
                }
            }
        }
        // Leaves a 4dp gap between the avatar column and the message content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 4.dp)
        ) {
            if (showSenderName) {
                // The first argument is null, and only senderLabel is shown.
                SenderLabel(null, senderLabel)
            }
            // The positional argument after onMessageClick fills the showTimestamp parameter, so
            // showAvatar is passed there. isHighlighted is left at its default of false.
            ReceivedMessageRow(
                model,
                isVisible,
                wrapper,
                onAvatarClick,
                onLongClick,
                onMessageClick,
                showAvatar,
                onReactionClick,
                isSelectable,
                onDismiss = onDismiss
            )
        }
    }
}
