package com.evrizo.mobile.android.ui.chat.viewmodel

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.repositoryImpl.ChatViewRepositoryImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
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

    fun startReply(message: MessageWrapper) {
        replyTo.value = message
    }

    fun cancelReply() {
        replyTo.value = null
    }

    /** Sends [text], as a reply when one was started; the draft goes. */
    fun sendMessage(text: String) {
        val room = room ?: return
        if (text.isBlank()) return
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
