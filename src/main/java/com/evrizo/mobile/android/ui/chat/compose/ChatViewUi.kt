package com.evrizo.mobile.android.ui.chat.compose

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.NetworkUtils
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.MessageStatus
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.chat.ui.ChatViewAction
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import com.evrizo.mobile.android.ui.chat.viewmodel.MessageState
import com.evrizo.mobile.android.ui.reactions.components.ModalEmojiSheetLayout
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.gallarel.android.sdk.api.session.room.timeline.getRelationContent
import unnamed.AppLogger
import unnamed.CircularAvatar
import unnamed.ConfirmationDialog
import unnamed.MessageActionItem
import unnamed.MessageOptionsSheet
import unnamed.ContentCopy
import unnamed.Reaction
import unnamed.replyIcon

@Composable
fun MessageReactionBar(
    wrapper: MessageWrapper,
    model: ChatViewViewModel,
    tapToRemove: (Reaction, MessageWrapper) -> Unit
) {
    val roomData = model.roomData.observeAsState(model.initialRoomData)
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        wrapper.reactionSummary?.reactions?.forEach { reaction ->
            items(reaction.userIds) { userId ->
                ParticipantRow(roomData.value, userId, reaction, tapToRemove, wrapper)
            }
        }
    }
}

@Composable
fun MessageActionsSheet(
    model: ChatViewViewModel,
    onOpenEmojiPicker: () -> Unit,
    onForward: () -> Unit,
    onDelete: () -> Unit,
    onReply: () -> Unit
) {
    val isEventReadOnly = model.isEventReadOnly.collectAsState()
    val messageSelectedState = model.messageSelectedState.collectAsState()
    val actions = ArrayList<MessageActionItem>()
    val selectedMessage = (messageSelectedState.value as? MessageState.Selected)?.message

    // Only recent, sent text messages without reactions or replies can be edited
    var isEditable = false
    if (selectedMessage?.messageType != MessageWrapper.MessageType.MEDIA_MESSAGE) {
        val difference = selectedMessage?.timeStamp?.let { date ->
            Math.max(0L, System.currentTimeMillis() - date.time)
        } ?: 0L
        if (difference <= model.editTimeLimit && selectedMessage != null) {
            val reactionCount = selectedMessage.reactionSummary?.total
            if (selectedMessage.timelineEvent?.root?.isRedacted() != true && (reactionCount == null || reactionCount == 0)) {
                val messages = model.messages
                val index = messages.value?.indexOf(selectedMessage)
                var isRepliedTo = false
                if (index != null && index > 0) {
                    for (i in index - 1 downTo 0) {
                        val replyToEventId = messages.value?.get(i)?.timelineEvent
                            ?.getRelationContent()?.inReplyTo?.eventId
                        if (replyToEventId == selectedMessage.eventId) {
                            isRepliedTo = true
                            break
                        }
                    }
                }
                if (!isRepliedTo) {
                    val status = selectedMessage.messageStatus
                    isEditable = status != MessageStatus.PENDING && status != MessageStatus.ERROR
                }
            }
        }
    }

    if (isEditable) {
        actions.add(MessageActionItem(Icons.Filled.Edit) {
            (messageSelectedState.value as? MessageState.Selected)?.let { model.startEditing(it.message) }
        })
    }
    actions.add(MessageActionItem(replyIcon()) {
        (messageSelectedState.value as? MessageState.Selected)?.let { model.startReply(it.message) }
        onReply()
    })
    actions.add(MessageActionItem(Icons.Filled.ContentCopy) {
        (messageSelectedState.value as? MessageState.Selected)?.let { model.copyMessage(it.message) }
    })

    val isVisible = messageSelectedState.value is MessageState.Selected
    MessageOptionsSheet(
        isVisible = isVisible,
        actions = actions.toList(),
        header = {
            IconButton(onClick = onOpenEmojiPicker) {
                Icon(imageVector = Icons.Filled.Add, contentDescription = null)
            }
        },
        content = {
            if (!isEventReadOnly.value) {
                Divider()
            }
        },
        footer = {
            if (!isEventReadOnly.value) {
                Row {
                    IconButton(onClick = onForward) {
                        Icon(imageVector = Icons.Filled.ArrowForward, contentDescription = stringResource(R.string.chat_forward))
                    }
                    IconButton(onClick = onDelete) {
                        Icon(imageVector = Icons.Filled.Delete, contentDescription = stringResource(R.string.delete_message))
                    }
                }
            }
        },
        onDismiss = { model.handleAction(ChatViewAction.SelectMessage(null)) }
    )
}

@Composable
fun ChatInfoLabel(title: String, collapsed: Boolean = false) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 16.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        if (collapsed) {
            ChatDivider()
        }
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colors.onBackground,
            style = TextStyle(fontWeight = FontWeight.SemiBold)
        )
        if (collapsed) {
            ChatDivider()
        }
    }
}

@Composable
fun ChatViewList(
    padding: PaddingValues,
    model: ChatViewViewModel,
    listState: LazyListState,
    coroutineScope: CoroutineScope,
    modifier: Modifier,
    onMessageLongPress: (MessageWrapper) -> Unit,
    onShowFailedMessageNotice: () -> Unit,
    onReactionsClick: (MessageWrapper) -> Unit,
    onRetryTapped: () -> Unit
) {
    AppLogger.log(Log.DEBUG, "ChatViewList", "ChatViewList Compose called")

    val messages = model.messages.observeAsState(model.messages.value)
    val lastDate = remember { mutableStateOf(Date()) }
    val roomData = model.roomData.observeAsState(model.initialRoomData)
    val unreadCount = model.unreadCount.observeAsState(model.unreadCount.value)
    var hasScrolled = false
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    val highlightedEventId = model.highlightedEventId.collectAsState(initial = "")
    val scrollToReplyPending = model.scrollToReplyPending.collectAsState()
    val showExpensivePathDialog = model.showExpensivePathDialog

    LaunchedEffect(scrollToReplyPending.value) {
        if (scrollToReplyPending.value) {
            scrollToReplyItem(messages.value, highlightedEventId.value, model, listState)
        }
    }

    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                focusManager.clearFocus()
                keyboardController?.hide()
            }
            Lifecycle.Event.ON_RESUME -> {
                if (!hasScrolled && (unreadCount.value ?: 0) == 0) {
                    coroutineScope.launch { scrollToTop(listState) }
                }
            }
            else -> {}
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(padding),
        contentAlignment = Alignment.BottomCenter
    ) {
        val isScrolling = remember { derivedStateOf { listState.isScrollInProgress } }
        val firstVisibleIndex = remember { derivedStateOf { listState.firstVisibleItemIndex } }
        val threshold = with(density) { 56.dp.toPx() }
        val showUnreadButton = remember {
            derivedStateOf {
                listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > threshold
            }
        }
        val visibleIndices = remember {
            derivedStateOf { listState.layoutInfo.visibleItemsInfo.map { it.index } }
        }.value

        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(bottom = 2.dp),
            reverseLayout = true
        ) {
            itemsIndexed(messages.value.orEmpty()) { index, item ->
                // Keep the floating date header in sync with the topmost visible message
                val date = item.timeStamp
                if (date != null && isFirstInGroup(visibleIndices, index, item, lastDate.value)) {
                    lastDate.value = date
                }
                ChatMessageItem(
                    message = item,
                    roomData = roomData.value,
                    isHighlighted = item.eventId == highlightedEventId.value,
                    modifier = modifier,
                    onLongPress = { onMessageLongPress(item) },
                    onReactionsClick = { onReactionsClick(item) },
                    onReplyClick = { replyEventId ->
                        coroutineScope.launch {
                            scrollToReplyItem(messages.value, replyEventId, model, listState)
                        }
                    }
                )
                if (item.messageStatus == MessageStatus.ERROR) {
                    FailedToSendNotice(onShowFailedMessageNotice, onRetryTapped)
                }
            }
        }

        if (messages.value != null && messages.value!!.isNotEmpty()) {
            OnTopReached(listState) { model.loadOlderMessages() }
        }

        DateHeader(lastDate.value, isScrolling.value)

        LaunchedEffect(messages.value, firstVisibleIndex.value) {
            if (!hasScrolled && !messages.value.isNullOrEmpty()) {
                hasScrolled = true
                scrollToTop(listState)
            }
            if (!showUnreadButton.value && (unreadCount.value ?: 0) > 0) {
                model.markMessagesAsRead()
            }
        }

        AnimatedUnreadButton(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 6.dp),
            onUnreadButtonTapped = {
                coroutineScope.launch { listState.animateScrollToItem(0) }
            },
            isVisible = showUnreadButton.value,
            unreadCount = unreadCount.value
        )

        ShowDialogIfNeeded(model)

        if (showExpensivePathDialog.value) {
            ConfirmationDialog(
                stringResource(R.string.expensive_path),
                stringResource(R.string.yes_yes),
                stringResource(R.string.no_no),
                showExpensivePathDialog,
                { model.loadMessagesAround(highlightedEventId.value) },
                {}
            )
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ChatViewUI(
    model: ChatViewViewModel,
    onOpenEmojiPicker: () -> Unit,
    onForward: () -> Unit,
    onDelete: () -> Unit,
    onReply: () -> Unit
) {
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val bottomSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded }
    )

    val reactionsBottomSheetVisibility = model.reactionsBottomSheetVisibility.collectAsState(initial = false)
    LaunchedEffect(reactionsBottomSheetVisibility.value) {
        if (!reactionsBottomSheetVisibility.value &&
            bottomSheetState.currentValue != ModalBottomSheetValue.Hidden
        ) {
            bottomSheetState.hide()
        }
    }

    val messageSelectedState = model.messageSelectedState.collectAsState()
    val showEmojiHeader = remember { mutableStateOf(true) }
    val selectedOption = remember { mutableStateOf<MessageWrapper?>(null) }
    val keyboardController = LocalSoftwareKeyboardController.current

    LaunchedEffect(bottomSheetState.currentValue) {
        if (bottomSheetState.currentValue == ModalBottomSheetValue.Hidden) {
            model.handleAction(ChatViewAction.SelectMessage(null))
        } else {
            keyboardController?.hide()
        }
    }

    LaunchedEffect(messageSelectedState.value) {
        if (bottomSheetState.currentValue != ModalBottomSheetValue.Hidden &&
            messageSelectedState.value is MessageState.Idle
        ) {
            bottomSheetState.hide()
        }
    }

    ModalEmojiSheetLayout(
        showEmojiHeader.value,
        { emoji ->
            model.sendReaction(emoji)
            coroutineScope.launch { bottomSheetState.hide() }
        },
        { emoji, message ->
            model.toggleReaction(emoji, message)
            coroutineScope.launch { bottomSheetState.hide() }
        },
        selectedOption.value,
        bottomSheetState,
        model
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            ChatViewList(
                PaddingValues(),
                model,
                listState,
                coroutineScope,
                Modifier,
                { message ->
                    selectedOption.value = message
                    showEmojiHeader.value = true
                    model.handleAction(ChatViewAction.SelectMessage(message))
                    coroutineScope.launch { bottomSheetState.show() }
                },
                { model.showFailedMessageDetails() },
                { message ->
                    selectedOption.value = message
                    showEmojiHeader.value = false
                    coroutineScope.launch { bottomSheetState.show() }
                },
                { model.retrySending() }
            )
            MessageActionsSheet(model, onOpenEmojiPicker, onForward, onDelete, onReply)
        }
    }
}

@Composable
fun ChatCreatedBanner(infoText: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = infoText,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
            style = TextStyle(fontWeight = FontWeight.Medium)
        )
        Text(
            text = stringResource(R.string.chat_created),
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
            style = TextStyle(fontWeight = FontWeight.SemiBold)
        )
    }
}

@Composable
fun RowScope.ChatDivider() {
    Divider(
        modifier = Modifier
            .weight(1f)
            .align(Alignment.CenterVertically),
        color = MaterialTheme.colors.onBackground.copy(alpha = 0.1f)
    )
}

@Composable
fun FailedToSendNotice(onShowFailedMessageNotice: () -> Unit, onRetryTapped: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.End
    ) {
        val showOptions = remember { mutableStateOf(false) }
        Box {
            DropdownMenu(
                expanded = showOptions.value,
                onDismissRequest = { showOptions.value = false }
            ) {
                DropdownMenuItem(onClick = {
                    showOptions.value = false
                    onRetryTapped()
                }) {
                    Text(text = stringResource(R.string.retry))
                }
                DropdownMenuItem(onClick = {
                    showOptions.value = false
                    onShowFailedMessageNotice()
                }) {
                    Text(text = stringResource(R.string.details))
                }
            }
            val isTapEnabled = remember { mutableStateOf(true) }
            Text(
                text = stringResource(R.string.failed_to_send_tap_to_see_options),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .clickable(enabled = isTapEnabled.value) { showOptions.value = true },
                color = Color.Red,
                fontSize = 11.sp
            )
        }
        Spacer(modifier = Modifier.width(28.dp))
    }
}

@Composable
fun EditedLabel(isEdited: Boolean) {
    val tint = if (!isEdited) {
        MaterialTheme.colors.onSurface.copy(alpha = 0.3f)
    } else {
        MaterialTheme.colors.onSurface.copy(alpha = 0.3f)
    }

    Icon(
        painter = painterResource(id = R.drawable.ic_content_edit),
        contentDescription = stringResource(R.string.edited),
        modifier = Modifier
            .size(16.dp)
            .offset(y = 2.dp),
        tint = tint
    )
}

@Composable
fun ChatSubtitle(text: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = TextStyle(fontWeight = FontWeight.Medium)
        )
    }
}

@Composable
fun OnTopReached(listState: LazyListState, loadMore: () -> Unit) {
    // With a reversed layout the oldest message is the last item
    val shouldLoadMore = remember {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            lastVisibleItem != null && lastVisibleItem.index >= layoutInfo.totalItemsCount - 1
        }
    }

    LaunchedEffect(shouldLoadMore) {
        snapshotFlow { shouldLoadMore.value }.collect { reached ->
            if (reached) loadMore()
        }
    }
}

@Composable
fun ShowDialogIfNeeded(model: ChatViewViewModel) {
    val showDialog by model.showProgressDialog.collectAsState(initial = false)
    Box(modifier = Modifier.padding(16.dp)) {
        if (showDialog) {
            Dialog(
                onDismissRequest = { model.hideProgressDialog() },
                properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
            ) {
                CircularProgressIndicator()
            }
        }
    }
}

@Composable
fun AnimatedUnreadButton(
    modifier: Modifier,
    onUnreadButtonTapped: () -> Unit,
    isVisible: Boolean,
    unreadCount: Int?,
) {
    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier,
        enter = fadeIn(animationSpec = keyframes { durationMillis = 200 }),
        exit = fadeOut(animationSpec = keyframes { durationMillis = 200 })
    ) {
        val newItemsBelowInt = stringResource(R.string.new_unread_messages)
        val newItemsBelow = "$newItemsBelowInt ${unreadCount ?: 0}"
        Row(
            modifier = Modifier
                .clickable { onUnreadButtonTapped() }
                .background(
                    color = MaterialTheme.colors.background,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(horizontal = 24.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = newItemsBelow, style = MaterialTheme.typography.subtitle1
            )
            Spacer(modifier = Modifier.size(4.dp))
            Icon(
                imageVector = Icons.Filled.KeyboardArrowDown, contentDescription = null
            )
        }
    }
}

@Composable
fun DateHeader(date: Date, isVisible: Boolean) {
    val density = LocalDensity.current
    AnimatedVisibility(
        visible = isVisible,
        modifier = Modifier
            .padding(top = 6.dp)
            .fillMaxSize(),
        enter = fadeIn(animationSpec = keyframes { durationMillis = 200 }),
        exit = slideOutVertically(
            animationSpec = keyframes { durationMillis = 200 },
            targetOffsetY = { with(density) { -40.dp.roundToPx() } }
        )
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopCenter
        ) {
            Text(
                text = date.toString(),
                style = MaterialTheme.typography.caption,
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.3f)
            )
        }
    }
}

@Composable
fun ReadByList(
    message: MessageWrapper,
    model: ChatViewViewModel,
    index: Int,
    tapToRemove: (Reaction, MessageWrapper) -> Unit
) {
    val roomData = model.roomData.observeAsState(model.initialRoomData)
    val reaction = message.reactionSummary!!.reactions[index]
    val myUserId = MatrixConfigManager.currentSession?.myUserId ?: ""

    // The current user is always listed first
    var userIds = reaction.userIds
    if (userIds.contains(myUserId)) {
        userIds = listOf(myUserId) + userIds.filter { it != myUserId }
    }

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(userIds) { userId ->
            ParticipantRow(roomData.value, userId, reaction, tapToRemove, message)
        }
    }
}

@Composable
fun ParticipantRow(
    ownerInfo: RoomDataWrapper,
    participantId: String,
    readReceipt: Reaction,
    tapToRemove: (Reaction, MessageWrapper) -> Unit,
    message: MessageWrapper,
) {
    val participantInfo = ownerInfo.participants.firstOrNull { it.userId == participantId }
    val contactDTO = participantInfo?.areMeContact
    var displayName = contactDTO?.displayName ?: ""
    val imageUri = contactDTO?.imageUri ?: participantInfo?.libphoneAvatarUri

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 8.dp, top = 16.dp, end = 12.dp, bottom = 16.dp)
            .defaultMinSize(minHeight = 24.dp)
    ) {
        Row {
            CircularAvatar(displayName, null, imageUri, true, 36.dp)

            Column(
                modifier = Modifier
                    .padding(start = 12.dp)
                    .height(IntrinsicSize.Min)
                    .align(Alignment.CenterVertically)
            ) {
                if (participantInfo != null) {
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = MobileConfig()
                    }
                    val mobileConfig = MobileConfig.instance!!
                    if (participantInfo.areMeContact?.id == mobileConfig.currentUserId()) {
                        displayName = stringResource(R.string.you)
                    }
                }
                Text(
                    modifier = Modifier.fillMaxWidth(fraction = 0.8f),
                    text = displayName,
                    fontSize = 15.sp,
                    color = MaterialTheme.colors.primary,
                    style = TextStyle(fontWeight = FontWeight.Bold),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                if (readReceipt.addedByMe) {
                    val userId = participantInfo?.areMeContact?.id
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = MobileConfig()
                    }
                    val mobileConfig = MobileConfig.instance!!
                    if (userId == mobileConfig.currentUserId()) {
                        Text(
                            text = stringResource(id = R.string.tap_to_remove),
                            fontSize = 13.sp,
                            color = colorResource(R.color.text_color_secondary),
                            modifier = Modifier.clickable {
                                tapToRemove(readReceipt, message)
                            },
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        }
        Text(
            text = readReceipt.key,
            fontSize = 18.sp,
            color = MaterialTheme.colors.primary,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 12.dp),
            style = TextStyle(fontWeight = FontWeight.Bold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
    Divider(
        modifier = Modifier.padding(start = 12.dp, end = 12.dp),
        color = if (MaterialTheme.colors.isLight) Color.LightGray else Color.DarkGray,
        thickness = 1.dp
    )
}

suspend fun scrollToReplyItem(
    messageList: List<MessageWrapper>?,
    replyEventId: String?,
    model: ChatViewViewModel,
    listState: LazyListState,
) {
    if (replyEventId.isNullOrEmpty()) return

    model.highlightedEventId.update { replyEventId }

    val itemToScroll = messageList?.indexOfFirst { it.eventId == replyEventId }

    if (itemToScroll == -1) {
        // The replied message is not loaded yet
        val context = EvrizoApplication.getInstance()
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (!NetworkUtils.isUnmeteredConnection(context)) {
                model.showExpensivePathDialog.value = true
            } else {
                model.loadMessagesAround(replyEventId)
            }
        }
        return
    }

    val index = itemToScroll!!
    val itemInfo = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
    if (itemInfo != null) {
        // Center the already visible item in the viewport
        val viewportCenter = listState.layoutInfo.viewportEndOffset / 2
        listState.animateScrollBy(
            (itemInfo.size / 2 + itemInfo.offset - viewportCenter).toFloat(),
            spring()
        )
    } else {
        listState.animateScrollToItem(index)
    }

    // Keep the replied message highlighted for a while before clearing it
    delay(3000)
    model.scrollToReplyPending.update { false }
    model.highlightedEventId.update { "" }
}

fun isFirstInGroup(visibleIndices: List<Int>, index: Int, item: MessageWrapper, date: Date): Boolean {
    return visibleIndices.isEmpty() || visibleIndices.contains(index) &&
            visibleIndices.last() == index &&
            date != item.timeStamp
}
