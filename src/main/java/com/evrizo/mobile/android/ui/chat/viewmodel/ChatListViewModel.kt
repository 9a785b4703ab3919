package com.evrizo.mobile.android.ui.chat.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepositoryImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.roomSummaryQueryParams
import unnamed.AppLog
import unnamed.CreateRoomParams
import unnamed.RoomCreatedEvent
import unnamed.SessionConfigListener
import unnamed.SessionSyncStateListener

class ChatListViewModel (
    private val chatServiceRepository: ChatServiceRepositoryImpl,
    private val contactDirectoryRepository: DirectoryContactsRepositoryImpl,
) : ViewModel(), SessionConfigListener, SessionSyncStateListener {

    private var chatListJob: Job? = null
    private val TAG = "ChatListViewModel"
    private val searchQuery = MutableLiveData("")

    /**
     * Seeded from the sync state at construction. onSessionConfigured and onCompleted update it
     * later.
     */
    private val chatListState = MutableStateFlow(
        MatrixConfigManager.isSessionInitiallySynced()
    )
    val chatListStateSnapshot: StateFlow<Boolean> = chatListState

    private val isNetworkAvailable = MutableStateFlow(true)

    val isLoading = MutableLiveData<Boolean>()

    /**
     * In this class it is only ever set to true, by onSessionConfigured.
     */
    private val hasSession = MutableStateFlow(
        MatrixConfigManager.currentSession != null
    )

    val hasSessionState: StateFlow<Boolean> = hasSession

    private val eventChannel = Channel<Any>(Channel.BUFFERED)

    val eventFlow = eventChannel.receiveAsFlow()

    private val _selectedRoomId = MutableStateFlow<String?>(null)

    val selectedRoomIdFlow = _selectedRoomId.asStateFlow()

    init {
        initialiseChatListLiveData()
    }

    override fun onSessionConfigured(session: Session) {
        initialiseChatListLiveData()
        hasSession.value = true
        chatListState.value = MatrixConfigManager.isSessionInitiallySynced()
    }

    fun hideLoading() {
        isLoading.value = false
    }

    // hasSession stays true once set (see above), so a sign-out leaves the list as it is.
    override fun onSessionSignedOut() {
    }

    suspend fun createGroupRoomEvent(createRoomParams: CreateRoomParams) : RoomCreatedEvent? {
        // The current user is not invited to the room being created
        val createdRoomParams = createRoomParams.copy(
            participants = createRoomParams.participants.filter {
                // MobileConfig is created lazily when no instance exists yet.
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = MobileConfig()
                }
                val mobileConfig = MobileConfig.instance!!
                // Drops every participant whose id equals the current user's address. If only the
                // user was listed, the room is created with no participants.
                it.id != mobileConfig.getUserAddress()
            }
        )
        val roomDataWrapper = chatServiceRepository.createRoom(createRoomParams = createdRoomParams) ?: return null
        return RoomCreatedEvent(roomDataWrapper = roomDataWrapper, contactDTO = null)
    }

    override fun onCompleted() {
        initialiseChatListLiveData()
        AppLog.log(Log.DEBUG, "MatrixConfigManager", "removing SessionSyncStateListener")
        // Unregistering here means this view model is not told about later sync completions.
        MatrixConfigManager.sessionSyncStateListeners.remove(this)
        chatListState.value = true
    }

    fun leaveRoom(roomId: String) {
        viewModelScope.launch {
            chatServiceRepository.leaveRoom(roomId = roomId)
        }
    }

    fun onNetworkChanged(isAvailable: Boolean) {
        val previous = isNetworkAvailable.value
        isNetworkAvailable.value = isAvailable

        // Back online → refresh the chat list
        if (isAvailable && !previous) {
            viewModelScope.launch {
                chatServiceRepository.forceRefreshChatList()
            }
            initialiseChatListLiveData()
        } else if (!isAvailable && chatServiceRepository.roomDataWrappersStateFlow.value == null) {
            viewModelScope.launch {
                chatServiceRepository.loadOfflineChatList()
            }
        }

    }

    fun startCreateDirectRoom(evrizoContactId: String) {

        if (MobileConfig.instance == null) {
            MobileConfig.instance = MobileConfig()
        }
        val directorySource = MobileConfig.instance!!.getString(MobileConfig.Keys.DirectorySourceId, "")

        // With no directory source set, this returns before any loading state or room creation.
        if (directorySource.isEmpty()) {
           return
        }

        val errorMsg = "Failed to create direct room for $evrizoContactId"

        launchRoomCreation(errorMsg) {

            val contactIdDirectoryContact = contactDirectoryRepository.getDirectoryContact(
                id = evrizoContactId

            ) ?: return@launchRoomCreation null

            val userMatrixId = contactIdDirectoryContact.id

            if (userMatrixId.isNullOrEmpty()) {
                return@launchRoomCreation null
            }

            if (MobileConfig.instance == null) {
                MobileConfig.instance = MobileConfig()
            }
            // For example, id "abc" and home server "hs.example" give "@abc:hs.example". If the
            // server is unset, nothing follows the colon.
            val userId =
                "@$userMatrixId:${MobileConfig.instance!!.getString(MobileConfig.Keys.MatrixHomeServer, "")}"


            val contactInfo = chatServiceRepository.getContactInfo(
                evrizoId = evrizoContactId,
                isChatContact = false
            )


            val roomDataWrapper = chatServiceRepository.createDirectRoom(
                invitedUserId = userId
            ) ?: return@launchRoomCreation null

            RoomCreatedEvent(
                roomDataWrapper = roomDataWrapper,
                contactDTO = contactInfo
            )
        }
    }

    // Shows the loading state and posts the created room as an event
    private fun launchRoomCreation(errorMsg: String, createRoom: suspend () -> RoomCreatedEvent?) {
        isLoading.value = true

        viewModelScope.launch {
            val roomCreatedEvent = createRoom()

            // A null result is only logged. No event is posted, and isLoading stays true until
            // hideLoading is called.
            if (roomCreatedEvent == null) {
                AppLog.log(Log.ERROR, TAG, errorMsg)
                return@launch
            }

            // With a buffered channel, send suspends only when the buffer is full. receiveAsFlow
            // gives each event to just one collector.
            eventChannel.send(roomCreatedEvent)
        }
    }

    fun initialiseChatListLiveData() {
        val isSessionSynced = MatrixConfigManager.isSessionInitiallySynced()
        AppLog.log(Log.DEBUG, TAG, "initialiseChatListLiveData $isSessionSynced")
        // Before the initial sync nothing is launched. onCompleted calls this again once the sync
        // has finished.
        if (isSessionSynced) {

            // Cancelling the previous collector first means only one room-summary subscription
            // runs, however often this is called from init, session change, sync completion or
            // reconnection.
            chatListJob?.cancel()

            chatListJob = viewModelScope.launch {

                // Stays an empty list when there is no current session.
                var roomSummariesLiveData: LiveData<List<RoomSummary>> = MutableLiveData<List<RoomSummary>>(
                    emptyList()
                )
                if (chatServiceRepository.getCurrentSession() != null) {
                    // An empty builder keeps every default query parameter.
                    val summariesQueryParams = roomSummaryQueryParams() {}

                    roomSummariesLiveData = chatServiceRepository.getCurrentSession()?.roomService()?.getRoomSummariesLive(queryParams = summariesQueryParams) as LiveData<List<RoomSummary>>
                }

                roomSummariesLiveData.asFlow().collect {
                    chatServiceRepository.forceRefreshChatList()
                }
            }
        }
    }
}
