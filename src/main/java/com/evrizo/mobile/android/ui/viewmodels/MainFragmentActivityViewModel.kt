/*
 * Builds the bottom navigation items for the main activity by combining call, voicemail and chat
 * unread badge counts, the signed-in user's avatar state and a refresh counter with the set of
 * currently visible menus. Call and voicemail counts come from synchronous queries on
 * ContactsProvider.BADGE_URI, each capped at 999 and posted to LiveData. The chat count is
 * collected from the chat repository, and the avatar from a contact-info flow on the IO
 * dispatcher. The init block registers two content observers and a user-config listener, and
 * onCleared removes them.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepositoryImpl
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.evrizo.R
import dagger.hilt.EntryPoints
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.disposables.CompositeDisposable
import unnamed.AvatarState
import unnamed.CallHistoryObserver
import unnamed.ChatRepository
import unnamed.ContactsObserver
import unnamed.Logger2
import unnamed.MenuFilter
import unnamed.MenuRegistry
import unnamed.MenuSurfaces
import unnamed.MobileMenuItem
import unnamed.NavigationItem
import unnamed.UserConfigListener

/**
 * ViewModel for MainFragmentActivity: badge counts, navigation items and the menu tab avatar.
 */
class MainFragmentActivityViewModel(
    application: android.app.Application,
    val directoryRepository: DirectoryContactsRepositoryImpl,
    private val chatRepository: ChatRepository
) : AndroidViewModel(application) {

    // --- LiveData Fields ---

    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Each source starts with a value, so the combine below can emit before any query or
     * collection has finished, with zero badges.
     */
    private val chatUnreadCount = MutableLiveData(0)
    private val callBadgeCount = MutableLiveData(0)
    private val voicemailBadgeCount = MutableLiveData(0)
    private val disposables = CompositeDisposable()

    /**
     * The initial state sets only showPresence from the presence feature flag, which defaults to
     * true. refreshMenuTabAvatar replaces the whole state once contact info arrives or the fetch
     * fails.
     */
    private val menuTabAvatarState = MutableStateFlow(
        AvatarState(
            showPresence = run {
                // MobileConfig.instance is created on first use here and at every other read in
                // this class, so no read depends on call order.
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = MobileConfig()
                }
                MobileConfig.instance.getBoolean(MobileConfig.Keys.FeaturePresenceActivity, true)
            }
        )
    )

    lateinit var spare1: MutableLiveData<Int>
    lateinit var spare2: MutableLiveData<Int>
    lateinit var spare3: MutableLiveData<Int>

    /**
     * Its value is ignored by the combine. Only a change matters, because it forces the navigation
     * items to be rebuilt. For example, refreshMenu moving it from 0 to 1 causes one
     * recomputation.
     */
    private var pendingCount = MutableStateFlow(0)

    // --- Listeners ---

    val userConfigListener = UserConfigListener(this)

    /**
     * This is computed once at construction, with null ids dropped. Nothing in this class
     * reassigns it.
     */
    var bottomNavIdSet: Set<Int> = MenuRegistry.bottomNavIds().filterNotNull().toSet()
        private set


    /**
     * Both observers get the main-looper handler, so their change callbacks run on the main
     * thread.
     */
    private val callHistoryObserver = CallHistoryObserver(
        this,
        mainHandler
    )

    private val contactsObserver = ContactsObserver(
        this,
        mainHandler
    )

    // --- Flows ---

    val navigationItems: StateFlow<List<NavigationItem>> = combine(
        callBadgeCount.asFlow(),
        voicemailBadgeCount.asFlow(),
        chatUnreadCount.asFlow(),
        menuTabAvatarState,
        pendingCount
    ) { callBadges, voicemailBadges, chatUnread, menuAvatar, _ ->
        val accounts = MenuSurfaces.provider()
            .load(EvrizoApplication.getInstance().applicationContext)
        // Accounts and visible menus are reloaded on every emission of any source, inside
        // viewModelScope on the main dispatcher. A badge change therefore also re-evaluates menu
        // visibility.
        val visibleMenus = MenuFilter.getVisibleMenuItemIds(
            EvrizoApplication.getInstance().applicationContext, accounts
        )
        // The registry's order is kept, and items mapped to null are dropped. stateIn starts with
        // an empty list and keeps the upstream alive for 5000 ms after the last collector leaves.
        MenuRegistry.bottomNavItems().mapNotNull { config: MobileMenuItem ->
            val navConfig = config.navConfig
            val menuId = config.key
            // "menu_tab" is kept even when it is absent from visibleMenus. Any item without a
            // navConfig is always dropped.
            if (navConfig != null && (menuId == "menu_tab" || menuId in visibleMenus)) {
                val title = navConfig.title
                val icon = navConfig.icon
                // The badge is chosen by itemId. For example, an item with itemId 9 and three
                // unseen voicemails gets badgeCount 3, while itemIds other than 4, 9 and 11 get 0.
                val badgeType = when (config.itemId) {
                    4 -> callBadges
                    9 -> voicemailBadges
                    11 -> chatUnread
                    else -> 0
                }
                // The avatar state is attached only when the nav config asks for it. Otherwise it
                // is null.
                NavigationItem(
                    id = config.destinationId,
                    title = title,
                    icon = icon,
                    selectedIcon = navConfig.selectedIcon,
                    badgeCount = badgeType,
                    avatarState = if (navConfig.showsAvatar) menuAvatar else null
                )
            } else null
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())


    /**
     * Observers and the listener are registered before the first badge and avatar loads, so
     * changes made during those loads still trigger callbacks.
     */
    init {
        EvrizoApplication.getInstance().contentResolver.registerContentObserver(
            CommunicationHistoryProvider.CONTENT_URI,
            true,
            callHistoryObserver
        )
        EvrizoApplication.getInstance().contentResolver.registerContentObserver(
            ContactsProvider.CONTENT_URI,
            true,
            contactsObserver
        )
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = UserConfigManager()
        }
        UserConfigManager.instance.listeners.add(userConfigListener)
        // Both badge refreshes query the content resolver synchronously on the constructing
        // thread.
        refreshCallLogBadges()
        refreshVoicemailBadges()
        refreshMenuTabAvatar(true)
        viewModelScope.launch {
            // Collection lasts until viewModelScope is cancelled when the view model is cleared.
            // postValue hands each count to the main thread.
            chatRepository.observeUnreadCount().collect { count ->
                chatUnreadCount.postValue(count)
            }
        }
        refreshMenuTabAvatar(true)
    }

    /**
     * This refreshes only the call and voicemail badges. Chat comes from its own flow, and the
     * avatar needs refreshMenuTabAvatar.
     */
    fun refreshBadges() {
        refreshCallLogBadges()
        refreshVoicemailBadges()
    }

    /** Recomputes the navigation items, so a change of the visible menus shows at once. */
    fun refreshMenu() {
        pendingCount.value = pendingCount.value + 1
    }

    /**
     * This only reloads the avatar. Menu visibility changes need refreshMenu.
     */
    fun refreshBottomBar(forceRefresh: Boolean) {
        refreshMenuTabAvatar(forceRefresh)
    }

    fun refreshCallLogBadges() {
        try {
            // Unseen voicemails count toward the call badge only while the voicemail menu is hidden
            val accounts = MenuSurfaces.provider()
                .load(EvrizoApplication.getInstance().applicationContext)
            val visibleMenus = MenuFilter.getVisibleMenuItemIds(
                EvrizoApplication.getInstance().applicationContext, accounts
            )
            // Suppose there are 2 unseen, non-hidden missed calls and 3 unseen voicemails. With
            // the voicemail menu visible, the call badge is 2 and the voicemail tab shows 3. With
            // it hidden, the call badge is 5.
            val selection = if (visibleMenus.contains("menu_voicemail")) {
                    "(itemType = 'MISSED_CALL' AND isSeen = 'false' AND hidden = 0)"
                } else {
                    "(itemType = 'MISSED_CALL' AND isSeen = 'false' AND hidden = 0) OR (itemType = 'VOICEMAIL' AND data5 = 'false')"
                }
            
            // Query using itemId for counting only
            val cursor = EvrizoApplication.getInstance().contentResolver.query(
                ContactsProvider.BADGE_URI,
                arrayOf("itemId"),
                selection,
                null,
                null
            )

            // The count is the number of matching rows, and a null cursor posts 0. If an exception
            // is thrown, it is logged and the badge keeps its previous value.
            cursor?.use {
                val count = it.count
                // Cap at 999
                val finalCount = if (count > 999) 999 else count
                callBadgeCount.postValue(finalCount)
            } ?: callBadgeCount.postValue(0)
        } catch (e: Exception) {
            Logger2.error("MainBadgesViewModel", "Failed to refresh call log badges", e)
        }
    }

    fun refreshVoicemailBadges() {
        try {
            // Filter for unseen voicemails
            val selection = "(itemType = 'VOICEMAIL' AND data5 = 'false')"
            
            // The unseen-voicemail count is computed regardless of whether the voicemail menu is
            // visible.
            val cursor = EvrizoApplication.getInstance().contentResolver.query(
                ContactsProvider.BADGE_URI,
                arrayOf("itemId"),
                selection,
                null,
                null
            )

            cursor?.use {
                val count = it.count
                val finalCount = if (count > 999) 999 else count
                voicemailBadgeCount.postValue(finalCount)
            } ?: voicemailBadgeCount.postValue(0)
            
        } catch (e: Exception) {
            Logger2.error("MainBadgesViewModel", "Failed to refresh voicemail badges", e)
        }
    }

    fun refreshMenuTabAvatar(forceRefresh: Boolean) {

        // Each call launches a new coroutine on the IO dispatcher. Every emission of the contact
        // flow overwrites menuTabAvatarState, so the last write wins.
        viewModelScope.launch(Dispatchers.IO) {
            if (MobileConfig.instance == null) {
                MobileConfig.instance = MobileConfig()
            }
            val presenceFeatureEnabled = MobileConfig.instance
                .getBoolean(MobileConfig.Keys.FeaturePresenceActivity, true)
            try {
                val contactInfoService = EntryPoints.get(
                    EvrizoApplication.getInstance(),
                    ContactInfoApiService.ServiceProvider::class.java
                ).contactInfoApiService()
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = MobileConfig()
                }
                // The lookup uses the user address from config, and forceRefresh is passed through
                // unchanged.
                contactInfoService.fetchContactWithImageById(MobileConfig.instance.getUserAddress(),forceRefresh)
                    .collect { info ->
                        val isOnline = info.first?.presence?.activity?.isAvailable ?: true
                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = MobileConfig()
                        }
                        val displayNameFromConfig = MobileConfig.instance
                            .getString(MobileConfig.Keys.UserDisplayName, "")
                        // A non-blank display name from config wins. A blank one falls back to the
                        // contact's displayName, which may itself be null.
                        val newState = AvatarState(
                            info.second,
                            displayNameFromConfig.ifBlank { info.first?.displayName },
                            R.drawable.default_avatar,
                            isOnline,
                            presenceFeatureEnabled
                        )
                        menuTabAvatarState.value = newState
                    }
            } catch (e: Exception) {
                // If any failure occurs in getting the service, fetching or collecting, the state
                // becomes no image, the configured name (possibly blank), online, and the same
                // presence flag.
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = MobileConfig()
                }
                val displayNameFromConfig = MobileConfig.instance
                    .getString(MobileConfig.Keys.UserDisplayName, "")
                menuTabAvatarState.value = AvatarState(
                    null, 
                    displayNameFromConfig,
                    R.drawable.default_avatar,
                    true,
                    presenceFeatureEnabled
                )
            }
        }
    }
    

    companion object {
        /**
         * This maps a menu itemId to a navigation destination. It returns 0 when the registry has
         * no item for that id.
         */
        fun destinationIdFor(itemId: Int): Int {
            val item = MenuRegistry.itemsById[itemId]
            if (MobileConfig.instance == null) {
                MobileConfig.instance = MobileConfig()
            }
            val isCTIv2Enabled = MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureCTIV5, false)
            // Call recordings open the CTI screen when the CTI feature is enabled
            if (itemId == 10) {
                // itemId 10 ignores the registry and chooses between two fragments based on
                // FeatureCTIV5, which defaults to false.
                return if (isCTIv2Enabled) R.id.ctiCallRecordingFragment else R.id.callRecordingsFragment
            }
            return item?.destinationId ?: 0
        }
    }


    override fun onCleared() {
        super.onCleared()
        // Cancelling viewModelScope happens outside this method. This step handles the listener
        // and observers that were registered in init.
        disposables.dispose()
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = UserConfigManager()
        }
        UserConfigManager.instance.listeners.remove(userConfigListener)
        // Exceptions from unregistering are swallowed, so onCleared always finishes normally.
        runCatching {
            EvrizoApplication.getInstance().contentResolver.unregisterContentObserver(callHistoryObserver)
            EvrizoApplication.getInstance().contentResolver.unregisterContentObserver(contactsObserver)
        }
    }


}
