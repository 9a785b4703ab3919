package com.evrizo.mobile.android.ui.chat.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl
import com.evrizo.mobile.android.ui.chat.EvrizoAccountManager
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepositoryImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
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

/** A search hit: a room, and the message in it that matched (null when the room's name matched). */
data class ChatSearchItem(val roomDataWrapper: RoomDataWrapper, val messageEvent: String?)

class ChatListViewModel (
    private val chatServiceRepository: ChatServiceRepositoryImpl,
    private val contactDirectoryRepository: DirectoryContactsRepositoryImpl,
) : ViewModel(), SessionConfigListener, SessionSyncStateListener {

    private var chatListJob: Job? = null
    private val TAG = "ChatListViewModel"
    /** What the user typed into the chat search; empty when nothing. */
    val searchQuery = MutableStateFlow<String?>("")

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

    /** The room (or contact) to open once the session is ready; the chat list clears it when it opens it. */
    val selectedRoomId: MutableStateFlow<String?> get() = _selectedRoomId

    val repository: ChatServiceRepositoryImpl get() = chatServiceRepository

    /** The chat list can show rooms: a session exists and it synced once. */
    val isSessionReadyFlow: Flow<Boolean> = combine(hasSession, chatListState) { session, synced -> session && synced }

    val currentAccountFlow: Flow<EvrizoAccountManager.Account?> =
        MatrixConfigManager.sessionFlow.map { session -> session?.let { EvrizoAccountManager.accountOf(it) } }

    // How many rooms the list shows; onLoadMore shows another page.
    private val shownRooms = MutableStateFlow(PAGE_SIZE)

    /** The rooms shown, newest activity first: the first pages of the repository's list. */
    val roomDataWrappersStateFlow: StateFlow<List<RoomDataWrapper>> =
        combine(chatServiceRepository.roomDataWrappersStateFlow, shownRooms) { rooms, shown -> rooms.orEmpty().take(shown) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** True while the repository holds more rooms than the list shows. */
    val loadMoreEnabledState: StateFlow<Boolean> =
        combine(chatServiceRepository.roomDataWrappersStateFlow, shownRooms) { rooms, shown -> rooms.orEmpty().size > shown }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val anchorIndex = MutableStateFlow(0)

    /** The row the list scrolls to; 0 is the top. */
    val anchorIndexState: StateFlow<Int> = anchorIndex

    // Names of the syncs the chat list asked for; startSync runs the session's sync for them.
    private val slidingSyncs = mutableSetOf<String>()
    private val slidingSyncIsRunning = MutableStateFlow(false)
    val slidingSyncIsRunningStateFlow: StateFlow<Boolean> = slidingSyncIsRunning

    /** The rooms the sync delivered; null before it delivered any. */
    val collectedRoomsFromSlidingSyncState: StateFlow<List<RoomDataWrapper>?> = chatServiceRepository.roomDataWrappersStateFlow

    /** Whether the app is in the foreground, and whether the chat list's sync runs. */
    val observeImportanceState: Flow<Pair<Boolean, Boolean>> =
        combine(ProcessLifecycleOwner.get().lifecycle.currentStateFlow.map { it.isAtLeast(Lifecycle.State.STARTED) }.distinctUntilChanged(),
            slidingSyncIsRunning) { foreground, running -> foreground to running }

    private var initialized = false

    private val searchFolder = MutableStateFlow<String?>(null)
    private val searchResults = MutableStateFlow<List<ChatSearchItem>>(emptyList())
    private var searchJob: Job? = null

    /** True while a query is searched. */
    val searchMode: Flow<Boolean> = searchQuery.map { !it.isNullOrBlank() }
    val isSearching = MutableStateFlow(false)

    /** The search hits; with a folder (room) open, only that room's. */
    val searchItems: Flow<List<ChatSearchItem>> =
        combine(searchResults, searchFolder) { items, folder -> if (folder == null) items else items.filter { it.roomDataWrapper.roomId == folder } }

    init {
        initialiseChatListLiveData()
    }

    companion object {
        const val PAGE_SIZE = 20
    }

    override fun onSessionConfigured(session: Session) {
        initialiseChatListLiveData()
        hasSession.value = true
        chatListState.value = MatrixConfigManager.isSessionInitiallySynced()
    }

    fun createSlidingSync(name: String) {
        slidingSyncs += name
    }

    fun startSync() {
        if (slidingSyncs.isEmpty()) return
        val session = chatServiceRepository.getCurrentSession() ?: return
        session.syncService().startSync(true)
        slidingSyncIsRunning.value = true
    }

    fun closeAllSlidingSync(tag: String) {
        AppLog.log(Log.DEBUG, TAG, "closeAllSlidingSync from $tag")
        slidingSyncs.clear()
        slidingSyncIsRunning.value = false
    }

    /** Loads the room list once; startLiveUpdates keeps it current. */
    fun initializeIfNeeded() {
        if (initialized) return
        initialized = true
        viewModelScope.launch { chatServiceRepository.forceRefreshChatList() }
    }

    fun startLiveUpdates() {
        initialiseChatListLiveData()
    }

    /** Shows another page of rooms, or from [fromIndex] on at least one page. */
    fun onLoadMore(fromIndex: Int = shownRooms.value) {
        shownRooms.value = maxOf(shownRooms.value, fromIndex) + PAGE_SIZE
    }

    fun onRoomVisible(index: Int) {
        anchorIndex.value = index
    }

    fun onClearAnchor() {
        anchorIndex.value = 0
    }

    /** A row without a room yet (a direct chat partner): its direct room is found or created. */
    fun requestOpenChat(room: RoomSummary) {
        val userId = room.directUserId ?: return
        startCreateDirectRoom(chatServiceRepository.getEvrizoContactId(userId))
    }

    /** Searches the rooms by name and by their latest message. */
    fun search(query: String) {
        searchQuery.value = query
        searchJob?.cancel()
        if (query.isBlank()) {
            searchResults.value = emptyList()
            isSearching.value = false
            return
        }
        searchJob = viewModelScope.launch {
            isSearching.value = true
            if (chatServiceRepository.roomDataWrappersStateFlow.value == null) chatServiceRepository.forceRefreshChatList()
            searchResults.value = chatServiceRepository.roomDataWrappersStateFlow.value.orEmpty().mapNotNull { room ->
                when {
                    room.displayName.contains(query, true) -> ChatSearchItem(room, null)
                    room.lastMessage.contains(query, true) -> ChatSearchItem(room, room.wrapper?.latestPreviewableEvent?.eventId)
                    else -> null
                }
            }
            isSearching.value = false
        }
    }

    /** Shows only the hits of one room. */
    fun openFolder(item: ChatSearchItem) {
        searchFolder.value = item.roomDataWrapper.roomId
    }

    fun closeFolder() {
        searchFolder.value = null
    }

    /** Creates the group the dialog describes; [onCreated] gets it when [triggerCall] and [openChat] ask so. */
    suspend fun createGroupFromDialog(ui: GroupDataWrapper, triggerCall: Boolean, openChat: Boolean, onCreated: (RoomCreatedEvent) -> Unit) {
        val event = createGroupRoomEvent(CreateRoomParams(ui.name.ifEmpty { ui.displayName }, ui.participants)) ?: return
        if (openChat) _selectedRoomId.value = null
        if (triggerCall) onCreated(event)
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
            runCatching { chatServiceRepository.leaveRoom(roomId = roomId) }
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
