package com.evrizo.mobile.android.ui.chat.viewmodel

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.widget.Toast
import com.evrizo.mobile.android.NetworkUtils
import com.evrizo.mobile.android.evrizo.R
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.MessageStatus
import com.evrizo.mobile.android.chat.repositoryImpl.ReactionsRepositoryImpl
import com.evrizo.mobile.android.ui.chat.ui.ChatViewAction
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.repositoryImpl.ChatViewRepositoryImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.gallarel.android.sdk.api.session.room.timeline.getTextEditableContent
import org.gallarel.android.sdk.api.session.room.Room
import org.gallarel.android.sdk.api.session.room.send.UserDraft
import unnamed.FragmentCallback

/** The chat of one room: its messages, what the user writes and replies to, read markers. */
class ChatViewViewModel(val initialRoomData: RoomDataWrapper) : ViewModel() {

    /** Builds the view model of a room's chat; the app graph gives the chat screen one. */
    fun interface Factory {
        fun create(roomDataWrapper: RoomDataWrapper, dependencies: FragmentCallback): ChatViewViewModel
    }

    val repositoryImpl = ChatViewRepositoryImpl(MatrixConfigManager.currentSession).apply { roomId = initialRoomData.roomId }
    val repository: ChatViewRepositoryImpl get() = repositoryImpl
    val room: Room? get() = repositoryImpl.room

    val roomData: LiveData<RoomDataWrapper> = MutableLiveData(initialRoomData)
    /** The room as the list gave it, with the contact a direct chat is with. */
    val contactState: RoomDataWrapper get() = initialRoomData
    val messages: LiveData<List<MessageWrapper>> get() = repositoryImpl.messagesLive
    val unreadCount: LiveData<Int?> get() = repositoryImpl.notificationCountLive

    /** True when the screen has to close (the room is gone or left). */
    val eventLiveData = MutableLiveData<Boolean?>()

    private val replyTo = MutableStateFlow<MessageWrapper?>(null)
    /** The message the next one answers; null for a plain message. */
    val replyingTo: StateFlow<MessageWrapper?> get() = replyTo

    /** What the user had written and not sent when the room was last open. */
    val draft: String get() = (room?.draftService()?.getDraft() as? UserDraft.Regular)?.content.orEmpty()

    fun setChatEventSafe(event: Boolean?) {
        if (Looper.myLooper() == Looper.getMainLooper()) eventLiveData.value = event else eventLiveData.postValue(event)
    }

    /** Follows the room's timeline again (on start and resume); a room the user is no longer in closes the screen. */
    fun refresh() {
        if (repositoryImpl.timeline == null) repositoryImpl.setupTimeline()
        if (room?.roomSummary()?.membership?.isActive() != true) setChatEventSafe(true)
    }

    fun startReply(message: MessageWrapper?) {
        editing.value = null
        replyTo.value = message
    }

    private val editing = MutableStateFlow<MessageWrapper?>(null)
    /** The message whose text the next send replaces; null when none is edited. */
    val editingMessage: StateFlow<MessageWrapper?> get() = editing

    /** How long after sending a message it can still be edited. */
    val editTimeLimit: Long = 15 * 60 * 1000L

    private val selected = MutableStateFlow<MessageState>(MessageState.Idle)
    /** The message whose options sheet is open. */
    val messageSelectedState: StateFlow<MessageState> get() = selected
    val messageState: StateFlow<MessageState> get() = selected
    /** True when the selected message is another member's: it can't be forwarded or deleted from here. */
    val isEventReadOnly = MutableStateFlow(true)
    val reactionsBottomSheetVisibility = MutableStateFlow(false)
    val showProgressDialog = MutableStateFlow(false)
    /** The message scrolled to and highlighted (a replied one). */
    val highlightedEventId = MutableStateFlow("")
    val scrollToReplyPending = MutableStateFlow(false)
    /** Asks before loading history over a metered network to reach a replied message. */
    val showExpensivePathDialog = mutableStateOf(false)

    fun handleAction(action: ChatViewAction) {
        when (action) {
            is ChatViewAction.SelectMessage -> {
                selected.value = action.message?.let { MessageState.Selected(it, true, false) } ?: MessageState.Idle
                isEventReadOnly.value = action.message?.isMyMessage != true
            }
        }
    }

    private fun selectedMessage() = (selected.value as? MessageState.Selected)?.message

    fun startEditing(message: MessageWrapper?) {
        replyTo.value = null
        editing.value = message
        handleAction(ChatViewAction.SelectMessage(null))
    }

    fun cancelEditing() {
        editing.value = null
    }

    /** Puts the text of [message] on the clipboard. */
    fun copyMessage(message: MessageWrapper?) {
        val text = message?.timelineEvent?.getTextEditableContent(false) ?: message?.baseHeaderTxt ?: return
        val clipboard = EvrizoApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("message", text))
        handleAction(ChatViewAction.SelectMessage(null))
    }

    /** Deletes the selected message for every member. */
    fun deleteSelectedMessage() {
        val event = selectedMessage()?.timelineEvent ?: return
        handleAction(ChatViewAction.SelectMessage(null))
        runCatching { room?.sendService()?.redactEvent(event.root, null) }
    }

    /** The text of the selected message, to forward elsewhere. */
    fun selectedText(): String? = selectedMessage()?.timelineEvent?.getTextEditableContent(false)

    /** Adds [emoji] to the selected message. */
    fun sendReaction(emoji: String) {
        val eventId = selectedMessage()?.eventId ?: return
        ReactionsRepositoryImpl().sendReaction(room, eventId, emoji)
        handleAction(ChatViewAction.SelectMessage(null))
    }

    /** Takes back this user's [emoji] on [message], or adds it when the user has not given it. */
    fun toggleReaction(emoji: String, message: MessageWrapper?) {
        val eventId = message?.eventId ?: return
        val mine = message.timelineEvent?.annotations?.reactionsSummary?.any { it.key == emoji && it.addedByMe } == true
        if (mine) viewModelScope.launch { ReactionsRepositoryImpl().undoReaction(room, eventId, emoji) }
        else ReactionsRepositoryImpl().sendReaction(room, eventId, emoji)
    }

    /** Sends the messages that failed again. */
    fun retrySending() {
        messages.value.orEmpty().filter { it.messageStatus == MessageStatus.ERROR }
            .forEach { failed -> failed.timelineEvent?.let { room?.sendService()?.resendTextMessage(it) } }
    }

    /** Tells why sending failed: no network, or the chat server did not take it. */
    fun showFailedMessageDetails() {
        val app = EvrizoApplication.getInstance()
        Toast.makeText(app, if (NetworkUtils.isNetworkAvailable(app)) R.string.server_not_found else R.string.notification_no_network, Toast.LENGTH_LONG).show()
    }

    /** Loads history back to [eventId] and shows it highlighted. */
    fun loadMessagesAround(eventId: String) {
        showProgressDialog.value = true
        viewModelScope.launch {
            if (repositoryImpl.loadMessageToSpecificEvent(eventId)) {
                highlightedEventId.value = eventId
                scrollToReplyPending.value = true
            }
            showProgressDialog.value = false
        }
    }

    fun hideProgressDialog() {
        showProgressDialog.value = false
    }

    fun cancelReply() {
        replyTo.value = null
    }

    /** Sends [text], as a reply when one was started; the draft goes. */
    fun sendMessage(text: String) {
        val room = room ?: return
        if (text.isBlank()) return
        val edited = editing.value?.timelineEvent
        if (edited != null) {
            room.relationService().editTextMessage(edited, "m.text", text, null, "*")
            editing.value = null
            repositoryImpl.deleteDraft()
            return
        }
        val repliedEvent = replyTo.value?.timelineEvent
        if (repliedEvent != null) room.sendService().replyToMessage(repliedEvent, text) else room.sendService().sendTextMessage(text)
        replyTo.value = null
        repositoryImpl.deleteDraft()
    }

    /** Keeps what the user wrote for the next time the room opens. */
    fun saveDraft(text: String) {
        if (text.isBlank()) repositoryImpl.deleteDraft() else repositoryImpl.saveDraft(text)
    }

    /** Moves the read marker to the newest message: nothing stays unread. */
    fun markMessagesAsRead() {
        viewModelScope.launch { repositoryImpl.markAsRead() }
    }

    fun loadOlderMessages() = repositoryImpl.loadMoreMessage()

    override fun onCleared() {
        repositoryImpl.destroy()
    }
}
