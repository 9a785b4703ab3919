/*
 * Shows the chat list and a search screen in two ComposeViews below a Material SearchBar and
 * SearchView, and turns picks from them into navigation to a chat. A chat picked while the search
 * view is showing is kept in pendingWrapper and opened once the view reaches HIDDEN. While the
 * view is at least STARTED, three flows are collected: session readiness toggles the create menus,
 * selectedRoomId together with readiness opens a chat through SessionOpenCollector, and foreground
 * state closes sliding syncs. Results from the contact and group dialogs, a call request from the
 * activity view model and the saved search query also feed into these paths.
 */
package com.evrizo.mobile.android.ui.chat

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView
import com.evrizo.mobile.android.EvrizoCallsManager
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import unnamed.CreateEditGroupDialogFragment
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatListViewModel
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.gallarel.android.sdk.api.session.getRoomSummary
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import unnamed.BackPressHandler
import unnamed.BackPressedCallback
import unnamed.BaseFragment
import unnamed.ChatListNavArgs
import unnamed.DiversionViewModel
import unnamed.FragmentHelper
import unnamed.LogUtils
import unnamed.OpenChatAction
import unnamed.UiUtils

/**
 * Also a BackPressHandler, so the back callback registered in onViewCreated can ask it first
 * whether to close the search view.
 */
class ChatListFragment : BaseFragment(), BackPressHandler {

    /**
     * Public because SessionOpenCollector reads its repository and resets selectedRoomId through
     * it.
     */
    val viewModel: ChatListViewModel by viewModels()

    /**
     * Scoped to the activity, so diversionLiveData outlives this fragment's view and is observed
     * again for each new view.
     */
    private val activityViewModel: DiversionViewModel by activityViewModels()

    /**
     * Navigates straight to the chat screen. Other paths reach it only when no search view is
     * showing, or after the search view has finished hiding.
     */
    fun openChat(wrapper: RoomDataWrapper) {
        val args = OpenChatAction(wrapper)

        FragmentHelper.prepareNavigation(this)

        NavHostFragment.findNavController(this)
            .navigate(
                args,
                FragmentHelper.defaultOptions()
            )
    }
    val logTag = "ChatListFragment"
    /**
     * The searchBar and searchView fields are set in onCreateView and nulled in onDestroyView.
     * SyncStateCollector also reads them, so every use goes through a null check.
     */
    var searchBar: SearchBar? = null
    var searchView: SearchView? = null
    /**
     * Holds at most one chat picked while the search view was showing. The HIDDEN transition or
     * openChatView clears it before opening.
     */
    var pendingWrapper: RoomDataWrapper? = null
    var backCallback: BackPressedCallback? = null

    companion object {
        /**
         * Returns false, without touching navigation, when the fragment is detached, has no view
         * or has already saved its state. Otherwise it checks whether the top back-stack
         * destination is the chat list. Any throwable, such as findNavController failing to find a
         * controller, also gives false.
         */
        fun isChatListShowing(fragment: ChatListFragment): Boolean {
            if (!fragment.isAdded || fragment.view == null || fragment.parentFragmentManager.isStateSaved) {
                return false
            }
            return try {
                val navController = NavHostFragment.findNavController(fragment)
                navController.currentBackStackEntry?.destination?.id == R.id.chatListFragment
            } catch (e: Throwable) {
                false
            }
        }
    }

    /**
     * Consumes back only when the search view is showing and the query is blank, by closing the
     * search. In every other case it returns false and leaves the press to whatever handles it
     * next.
     */
    override fun handleBackPress(): Boolean {
        val view = searchView

        val shouldHandle =
            view != null &&
                    view.isShowing &&
                    viewModel.searchQuery.value.orEmpty().isBlank()

        if (shouldHandle) {
            clearSearch()
            return true
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the query before the view exists, so onCreateView can put it back into the
        // search field. If there is no saved state, the query becomes an empty string.
        viewModel.searchQuery.value = savedInstanceState?.getString("chat_last_search_query").orEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_chat_list,
            container,
            false
        )
        searchBar = view.findViewById(R.id.chat_search_bar)
        searchView = view.findViewById(R.id.chat_search_view)
        // Throws if the layout lacks either search id, so every later use in this method works on
        // non-null views.
        val bar = requireNotNull(searchBar)
        val search = requireNotNull(searchView)

        search.apply {
            setupWithSearchBar(bar)
            setStatusBarSpacerEnabled(false)

            UiUtils.tintNavigationIcon(this)
            // Writes the stored query back into the field before hiding. Through the text listener
            // below, that also runs the search again.
            toolbar.setNavigationOnClickListener {
                if (viewModel.searchQuery.value.orEmpty().isNotEmpty()) {
                    editText.setText(viewModel.searchQuery.value)
                }
                hide()
            }
        }

        bar.apply {
            inflateMenu(R.menu.chat_list_actions_menu)
            setOnMenuItemClickListener(::onMenuItemSelected)
        }

        search.editText.apply {
            // Runs for every change, including programmatic setText calls here, in clearSearch and
            // in SyncStateCollector, so each one reaches viewModel.search.
            addTextChangedListener(afterTextChanged = { text ->
                viewModel.search(text?.toString().orEmpty())
            })
        }

        // SHOWING resets the status bar colour. HIDDEN sets it to the background colour and then
        // opens any pending chat.
        search.addTransitionListener { _, _, newState ->
            when (newState) {
                SearchView.TransitionState.SHOWING -> resetStatusBarColor()
                SearchView.TransitionState.HIDDEN -> {
                    setStatusBarColor(requireContext().getColor(R.color.view_background_color))
                    // Open the chat that was picked while the search view was closing
                    pendingWrapper?.let {
                        // Cleared before openChat, so a repeated HIDDEN state cannot open the same
                        // chat twice. The isAdded check skips navigation once the fragment is
                        // detached, and the pick is dropped.
                        pendingWrapper = null
                        if (isAdded) {
                            openChat(it)
                        }
                    }
                }
                else -> Unit
            }
        }

        // Puts a restored query back into the field, which runs the search again through the text
        // listener.
        if (!viewModel.searchQuery.value.isNullOrEmpty()) {
            search.editText.setText(viewModel.searchQuery.value)
        }

        view.findViewById<ComposeView>(R.id.chat_list_compose).apply {
            setContent {
                // Remembered only for the life of this composition, so sliding sync is created and
                // started at most once per composition.
                var isSyncStarted by remember { mutableStateOf(false) }
                val isSessionReady by viewModel.isSessionReadyFlow.collectAsState(false)
                val currentAccount by viewModel.currentAccountFlow.collectAsState(null)
                val loadMoreEnabled by viewModel.loadMoreEnabledState.collectAsState(false)
                val anchorIndex by viewModel.anchorIndexState.collectAsState(0)
                val roomsFromDb by viewModel.roomDataWrappersStateFlow.collectAsState()

                LogUtils.log(Log.DEBUG, logTag, "ChatListFragment: Collecting sync state and starting sync operation")
                // Runs again whenever readiness or the account changes, but starts sync only the
                // first time both are present.
                LaunchedEffect(isSessionReady, currentAccount) {
                    if (isSyncStarted.not() && isSessionReady && currentAccount != null) {
                        isSyncStarted = true
                        LogUtils.log(Log.DEBUG, logTag, "Sync\$ChatListFragment: Collecting sync state and starting sync operation")
                        // The sliding sync is created before startSync is called, in that order.
                        viewModel.createSlidingSync("Compose Chat List")
                        viewModel.startSync()
                    }
                }

                val collectedRoomsBySlidingSync =
                    viewModel.collectedRoomsFromSlidingSyncState.collectAsState(null)

                val roomWrappers =
                    viewModel.roomDataWrappersStateFlow.collectAsState(null)

                // Starts at -1, so the first ready session whose current user id differs from it
                // runs the initialization. After that it runs again only when the user id changes.
                val currentUser = remember { mutableIntStateOf(-1) }

                LaunchedEffect(isSessionReady, currentAccount) {
                    if (isSessionReady && currentAccount != null && currentUser.intValue != EvrizoAccountManager.getInstance().currentUser.id) {
                        currentUser.intValue = EvrizoAccountManager.getInstance().currentUser.id

                        LogUtils.log(
                            Log.DEBUG,
                            "ChatListPaging2",
                            "LaunchedEffect: Initializing for account: ${currentAccount!!.accountId}"
                        )

                        // Initialize the view model with current state
                        viewModel.initializeIfNeeded()

                        // Start live updates
                        viewModel.startLiveUpdates()

                        // If we have cached data and sync is running, trigger the load more logic
                        if (roomsFromDb.isNotEmpty() && viewModel.slidingSyncIsRunningStateFlow.value) {
                            LogUtils.log(
                                Log.DEBUG,
                                "ChatListPaging2",
                                "LaunchedEffect: Found cached rooms (${roomsFromDb.size}) and sync running, triggering load more"
                            )
                            // Small delay to ensure UI is ready
                            try {
                                // Waits 100 ms and then loads more. A CancellationException, for
                                // example when a key changes or the composition is left, is
                                // rethrown so the effect stops. Any other exception is only
                                // logged.
                                kotlinx.coroutines.delay(100)
                                viewModel.onLoadMore()
                            } catch (e: CancellationException) {
                                // Intentionally rethrow to propagate structured cancellation
                                throw e
                            } catch (e: Exception) {
                                LogUtils.log(Log.ERROR, logTag, "Error ensuring initial room load")
                            }
                        }
                    }
                }

                // The rooms list uses the nullable collection with an empty fallback.
                // sessionListAvailable is true only when the sliding-sync list is non-null and
                // non-empty.
                ChatListComposableEntryNew(
                    rooms = roomWrappers.value.orEmpty(),
                    isSessionReady = isSessionReady,
                    sessionListAvailable = collectedRoomsBySlidingSync.value?.isNotEmpty() == true,
                    onLoadMore = viewModel::onLoadMore,
                    loadMoreEnabled = loadMoreEnabled,

                    onItemClick = { rm, dataWrapper ->
                        if (dataWrapper.roomId.isEmpty()) {
                            LogUtils.log(Log.DEBUG, logTag, "onRoomClick: rm = ${rm.isHaveMessages}")
                            viewModel.requestOpenChat(rm)
                        }
                        this@ChatListFragment.openChat(dataWrapper)
                    },

                    anchorIndex = anchorIndex,
                    onScrollToToday = { anchorIndex ->
                        LogUtils.log(Log.DEBUG, logTag, "onScrollToToday")
                        roomWrappers.value
                            ?.withIndex()
                            ?.indexOfFirst { (_, wrap) ->
                                val room = wrap.wrapper as RoomSummary
                                (room.roomId.startsWith("!").not()) && (room.isHaveMessages.not())
                            }?.takeIf { it >= 0 }?.let {
                                // Reset anchor if pathological
                                if (anchorIndex < 0) viewModel.onClearAnchor()

                                LogUtils.log(Log.DEBUG, "ChatListPaging2", "startIndex found: $it")
                                viewModel.onLoadMore(it)
                                viewModel.onRoomVisible(it)
                            } ?: run {
                            // If nothing to append, just land on the last non-contact unread message
                            val lastUnreadIndex = roomWrappers.value?.indexOfLast { wrap ->
                                val room = wrap.wrapper as RoomSummary
                                (room.roomId.startsWith("!").not()) && (room.isHaveMessages)
                                        && (if (room.isDirect) room.userPresence != "ONLINE" else true)
                                        && (room.notificationCount > 0)
                            } ?: (roomWrappers.value?.lastIndex ?: 0)

                            viewModel.onRoomVisible(lastUnreadIndex.coerceAtLeast(0))
                        }

                        viewModel.onClearAnchor()
                        true
                    },
                    onScrollToCurrentUnread = { anchorIndex ->
                        val targetIndex =
                            anchorIndex.takeIf { it != 0 && it < (roomWrappers.value?.size ?: 0) }
                                ?: run {
                                    roomWrappers.value
                                        ?.withIndex()
                                        ?.firstOrNull { (_, wrap) ->
                                            val room = wrap.wrapper as RoomSummary
                                            room.roomId.startsWith("!").not()
                                                    && room.isHaveMessages
                                                    && (if (room.isDirect) room.userPresence != "ONLINE" else true)
                                                    && room.notificationCount > 0
                                        }
                                        ?.index
                                        ?: 0
                                }

                        viewModel.onRoomVisible(targetIndex)
                        true
                    },

                    onCreateGroup = {
                        onCreateGroupRequestedFromDialog(it)
                    }
                )
            }

        }

        // A second ComposeView for search results, driven only by the view model's search flows. A
        // chosen result is opened with its message events set as highlightedEvents.
        view.findViewById<ComposeView>(R.id.chat_search_results_compose).apply {
            setContent {
                val searchMode by viewModel.searchMode.collectAsState(false)
                val query by viewModel.searchQuery.collectAsState("")
                val items by viewModel.searchItems.collectAsState(emptyList())
                val isLoading by viewModel.isSearching.collectAsState(false)

                SearchResultsScreen(
                    searchMode = searchMode,
                    query = query,
                    results = items,
                    isLoading = isLoading,
                    onOpenFolder = viewModel::openFolder,
                    onCloseFolder = viewModel::closeFolder,
                    onPlay = {},

                    onOpenChat = {
                        val roomDataWrapper = it.roomDataWrapper
                        roomDataWrapper.highlightedEvents = it.messageEvent

                        openChatView(roomDataWrapper, roomDataWrapper.contactInfo)

                    },
                    onCreateGroup = {
                        onCreateGroupRequestedFromDialog(it)
                    }
                )
            }
        }

        return view
    }

    /**
     * Both entries show dialogs on the parent fragment manager. The contact id is read back in the
     * "request_contact_id" result listener set in onViewCreated.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.new_room -> {
                CreateContactDialog().show(parentFragmentManager, CreateContactDialog::class.java.simpleName)
                true
            }
            R.id.new_group_chat -> {
                CreateEditGroupDialogFragment().show(parentFragmentManager.beginTransaction(), "createGroupFragment")
                true
            }
            else -> false
        }
    }

    /**
     * Drops the view references and the back callback before the view goes, so SyncStateCollector
     * and openChatView find null instead of stale views.
     */
    override fun onDestroyView() {
        searchBar = null
        searchView = null
        pendingWrapper = null
        backCallback?.remove()
        backCallback = null
        super.onDestroyView()
    }


    /**
     * The view model is a session config listener only while the fragment is resumed. It is
     * removed here and added again in onResume.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.log(Log.DEBUG, "MatrixConfigManager", "removing session config listener")
        MatrixConfigManager.sessionConfigListeners.removeIf { it == viewModel }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.log(Log.DEBUG, logTag, "onResume called in chat list view")

        // A search view that is showing keeps the reset colour, and the list otherwise uses the
        // background colour, matching the transition listener.
        if (searchView?.isShowing != true) {
            setStatusBarColor(requireContext().getColor(R.color.view_background_color))
        } else {
            resetStatusBarColor()
        }

        MatrixConfigManager.addSessionConfigListener(viewModel)
    }

    /**
     * Saved under the same key that onCreate reads, with an empty string for a null query.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val query = viewModel.searchQuery.value.orEmpty()
        outState.putString("chat_last_search_query", query)
    }

    override fun onStop() {
        super.onStop()
        resetStatusBarColor()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered with viewLifecycleOwner, so the dispatcher drops it when this view is
        // destroyed, and a new one is made for each view.
        backCallback = BackPressedCallback(this)

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            requireNotNull(backCallback)
        )
        // Start collecting the initial sync state flow
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled on stop and restarted on start, so SyncStateCollector
            // applies menu visibility again each time.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectInitialSyncState()
            }
        }

        activityViewModel.diversionLiveData.observe(viewLifecycleOwner) {
            if (isChatListShowing(this@ChatListFragment).not()) return@observe
            // The second element of the pair is passed as the contact id and the first as the DTO.
            // Clearing the value afterwards calls this observer again with null, and startCall
            // then does nothing.
            startCall(it?.second, it?.first)
            // Handled once: a later view of the list does not call again.
            if (it != null) activityViewModel.diversionLiveData.value = null
        }

        // Room id passed in the fragment arguments, if any.
        val roomId =
            if (arguments != null) {
                // Sets the class loader on the arguments bundle before reading it.
                requireArguments().classLoader = ChatListNavArgs::class.java.classLoader
                if (requireArguments().containsKey("roomId")) {
                    val roomIds = requireArguments().getString("roomId")
                    roomIds
                } else null
            } else {
                null
            }

        // The chat is opened only after the session is ready; SessionOpenCollector acts once
        // selectedRoomId is set (here, or by "New chat").
        if (roomId != null) {
            viewModel.selectedRoomId.value = roomId
        }
        // Uses the same STARTED window, so the combined flow is collected again after each
        // restart.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectSessionAndOpenChat()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectUiState()
            }
        }
        // A blank or missing id clears the selection. Otherwise the contact id becomes the
        // selected id, which SessionOpenCollector opens once the session is ready.
        setFragmentResultListener("request_contact_id") { _, bundle ->
            val contactId = bundle.getString(CreateContactDialog.BUNDLE_CONTACT_ID)
            if (contactId.isNullOrBlank()) {
                viewModel.selectedRoomId.value = null
            } else {
                viewModel.selectedRoomId.value = contactId
            }
        }

        setFragmentResultListener("request_create_group_obj") { _, bundle ->
            LogUtils.log(
                Log.DEBUG,
                logTag,
                "RevealActionSheet: request_create_group_obj ${groupFrom(bundle)}"
            )
            // The typed getParcelable overload is used only on API 33 and later; the group is
            // only acted on when present.
            val group = groupFrom(bundle)
            group?.let { onCreateGroupRequestedFromDialog(it) }
        }
    }


    /**
     * The typed getParcelable overload is used on API 33 and later, and the untyped one before
     * that. The result is null when "group_obj" is absent.
     */
    private fun groupFrom(bundle: Bundle): GroupDataWrapper? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelable("group_obj", GroupDataWrapper::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable("group_obj")
        }

    private fun onCreateGroupRequestedFromDialog(ui: GroupDataWrapper) {
        // Launched in the fragment's lifecycleScope, not the view's, so it keeps running across
        // view destruction until the fragment is destroyed. The callback opens the created group's
        // chat through openChatView.
        lifecycleScope.launch {
            viewModel.createGroupFromDialog(
                ui = ui,
                triggerCall = true,
                openChat = true
            ) { wrapper ->
                openChatView(wrapper.roomDataWrapper, wrapper.contactDTO)
            }
        }
    }

    /**
     * A ContactDTO takes precedence; without one, the contact is looked up by evrizoContactId. No
     * call is placed without a preferred number or a non-empty id.
     */
    fun startCall(evrizoContactId: String?, dto: ContactDTO?) {
        if (dto != null) {
            val preferredNumber = dto.preferredNumber
            if (preferredNumber != null) {
                EvrizoCallsManager.getInstance().callContact(preferredNumber, activity, dto.id, dto)
            }
        } else if (!evrizoContactId.isNullOrEmpty()) {
            // The contact lookup is a suspend call, so it runs in the fragment's scope.
            lifecycleScope.launch {
                val contact = viewModel.repository.getContactInfo(evrizoContactId, false)
                // A missing contact or number gives an empty destination, and then no call is
                // placed. destination is non-empty only when contact is non-null, which the !!
                // below relies on.
                val destination = contact?.preferredNumber ?: ""
                if (destination.isNotEmpty()) {
                    EvrizoCallsManager.getInstance().callContact(destination, activity, contact!!.id, contact)
                }
            }
        }
    }

    /**
     * Fills in contactInfo when the wrapper lacks it. If the search view is showing, the wrapper
     * is parked in pendingWrapper, the keyboard is hidden and the search is closed, and the HIDDEN
     * transition then opens the chat. A pick made while one is already pending is ignored.
     */
    fun openChatView(wrapper: RoomDataWrapper, contactDTO: ContactDTO?) {
        LogUtils.log(Log.DEBUG, logTag, "going to open the ChatView")
        if (wrapper.contactInfo == null && contactDTO != null) {
            wrapper.contactInfo = contactDTO
        }

        if (searchView?.isShowing == true) {
            // The field is read into a local so the null check holds for the rest of the block. If
            // it is null, the chat opens at once.
            val search = searchView
            if (search == null) {
                openChat(wrapper)
                return
            }
            if (pendingWrapper == null) {
                pendingWrapper = wrapper

                val searchInput = search.editText

                // Defensive cleanup
                searchInput.clearFocus()
                search.clearFocus()

                val window = requireActivity().window
                val controller = WindowInsetsControllerCompat(window, searchInput)
                controller.hide(WindowInsetsCompat.Type.ime())

                // If the view is already HIDDEN, no transition will fire, so the pending chat is
                // opened here instead.
                if (search.currentTransitionState != SearchView.TransitionState.HIDDEN) {
                    clearSearch()
                } else {
                    pendingWrapper?.let {
                        pendingWrapper = null
                        if (isAdded) {
                            openChat(it)
                        }
                    }
                }
            }
        } else {
            openChat(wrapper)
        }
    }


    /**
     * Typed text is kept in the field, so it is there again when the search reopens. Hiding leads
     * to the HIDDEN transition, which opens any pending chat.
     */
    fun clearSearch() {
        val searchView = searchView ?: return
        searchView.clearFocus()
        val currentQuery = viewModel.searchQuery.value.orEmpty()

        // Keep text only when user actually typed; if query is blank, clear it on close
        if (currentQuery.isBlank()) {
            searchView.editText.setText("")
            searchView.clearFocus()
        }

        searchView.hide()
    }


    /**
     * Looks for the room first in the repository's loaded wrappers, then builds one from the
     * session's room summary. If neither exists, nothing opens, but the arguments are still
     * cleared.
     */
    internal suspend fun loadAndOpenChat(roomId: String) {
        val repo = viewModel.repository

        val wrapper = repo.roomDataWrappersStateFlow.value
            ?.firstOrNull { roomWrapper ->
                roomWrapper.roomId == roomId
            }
            ?: repo.session
                ?.getRoomSummary(roomId)
                ?.let {
                    repo.getRoomDataWrapper(roomId, it, false)
                }

        LogUtils.log(Log.DEBUG, logTag, "getRoomDataWrapper and result is $wrapper")

        wrapper?.let {
            // The wrapper's own contact takes precedence over a "contactDTO" argument, which is
            // read with the typed overload on API 33 and later.
            val contactDTO = wrapper.contactInfo ?: arguments?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable("contactDTO", ContactDTO::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable("contactDTO")
                }
            }

            if (wrapper.contactInfo == null && contactDTO != null) {
                wrapper.copy(contactInfo = contactDTO)
            }

            LogUtils.log(Log.DEBUG, "avatar", "contactDTO obj ${wrapper.contactInfo}")

            // Switches to the main thread because openChatView touches views and navigation.
            withContext(Dispatchers.Main) {
                openChatView(wrapper, contactDTO)
            }
        }

        // Clearing the arguments removes "roomId", so later selections in SessionOpenCollector no
        // longer fall back to it.
        arguments?.clear()
    }

    /**
     * Each readiness value goes to SyncStateCollector, which shows or hides the create actions.
     */
    private suspend fun collectInitialSyncState() {
        viewModel.isSessionReadyFlow
            .collect(SyncStateCollector(this))
    }


    /**
     * When the app is in the foreground and sync has started, all sliding syncs are closed, with
     * this class's simple name passed as the caller.
     */
    private suspend fun collectUiState() {
        viewModel.observeImportanceState
            .collect { (isRunningForeground, isSyncStarted) ->
                LogUtils.log(Log.DEBUG, logTag, "isRunningForeground: $isRunningForeground}")
                LogUtils.log(Log.DEBUG, logTag, "isSyncStarted: $isSyncStarted}")
                if (isRunningForeground && isSyncStarted) {
                    viewModel.closeAllSlidingSync(this::class.java.simpleName)
                    LogUtils.log(
                        Log.DEBUG,
                        logTag,
                        "is moved from background to foreground. Repository behavior ${!isSyncStarted} : $isRunningForeground"
                    )
                }
            }
    }

    /**
     * combine emits the latest id and readiness whenever either one changes. When
     * SessionOpenCollector resets the id to null, this produces one more emission, which it
     * ignores.
     */
    private suspend fun collectSessionAndOpenChat() {
        viewModel.selectedRoomId
            .combine(viewModel.isSessionReadyFlow) { selectedRoomId, isReady ->
                selectedRoomId to isReady
            }
            .collect(SessionOpenCollector(this))
    }
}
