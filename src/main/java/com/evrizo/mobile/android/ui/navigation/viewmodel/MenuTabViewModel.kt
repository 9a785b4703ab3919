package com.evrizo.mobile.android.ui.navigation.viewmodel

import android.app.Application
import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.CallerId
import com.evrizo.mobile.android.CallerIdsManager
import com.evrizo.mobile.android.ChatsManager
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.IllegalActivityIdException
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.PersonalPresenceManager
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.UserConfigListener
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionLineRules
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules
import com.evrizo.mobile.android.rx.services.shortcuts.model.DurationType
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutAvailability
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutsDTO
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.navigation.model.MenuSurface
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.CallStateHolder
import unnamed.CallerIdState
import unnamed.DiversionHelper
import unnamed.DiversionRepository
import dagger.hilt.EntryPoints
import unnamed.Logger2
import unnamed.MenuActionRes
import unnamed.MenuRegistry
import unnamed.MenuSurfaceItem
import unnamed.MenuSurfaceResolver
import unnamed.MenuSurfaces
import unnamed.MenuViewState
import unnamed.ShortcutItem
import unnamed.ShortcutSource
import unnamed.ShortcutsFetcher
import java.util.Collections
import java.util.Locale

/**
 * ViewModel for the menu tab, holding profile, presence, diversion, caller id,
 * shortcuts and the configured menu items.
 */
class MenuTabViewModel(
    application: Application
) : AndroidViewModel(application) {

    val appContext: Context = application.applicationContext

    private val _state = MutableStateFlow(
        MenuViewState(
            diversionItem = CallerIdState(
                R.string.diversion,
                application.getString(R.string.no_diversion),
                if (canEditDiversion()) {
                    application.getString(R.string.create_diversion)
                } else {
                    null
                },
                null,
                false,
                false,
                false
            ),
            callerIdItem = CallerIdState(
                R.string.caller_id,
                "",
                null,
                null,
                false,
                false,
                false
            )
        )
    )
    val uiState: MutableStateFlow<MenuViewState> = _state

    var shortcutsById: Map<String, ShortcutDTO> = emptyMap()

    val disposables = CompositeDisposable()

    private val mainHandler = Handler(Looper.getMainLooper())

    // Observers
    private val callStateObserver = Observer<List<CTICallStateDTO?>?> {
        refreshCallBadgeCount()
    }

    /**
     * Delivered on the main looper, so the badge query below runs on the main thread.
     */
    private val chatMessagesObserver = object : ContentObserver(mainHandler) {
        override fun onChange(selfChange: Boolean) {
            refreshChatBadgeCounts()
        }
    }

    private val configListener = object : UserConfigListener {
        override fun onLoaded() {}
        override fun onConfigChanged(configChange: UserConfigManager.ConfigChange?) {
            // Runs the reload on the main looper whichever thread reports the config change.
            mainHandler.post {
                reloadDiversion(this@MenuTabViewModel)
            }
        }

        override fun onStatusChanged(i: Int) {}
    }

    private val contactsObserver = object : ContentObserver(mainHandler) {
        override fun onChange(selfChange: Boolean) {
            // The profile fetch goes to the IO dispatcher because onChange is delivered on the
            // main looper through mainHandler.
            viewModelScope.launch(Dispatchers.IO) { refreshProfileAndPresence() }
            refreshDiversion(appContext, canEditDiversion())
            if (isPresenceEnabled()) {
                refreshConfigFlags()
            }
        }
    }

    private var hasRegisteredObservers = false

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block must stay
     * below the observer properties; moved above them, it would register observers that are not
     * yet initialized.
     */
    init {
        // Reload the diversion when the user config changes
        userConfigManager().listeners.add(configListener)

        // Refresh profile, presence and diversion when contacts change
        EvrizoApplication.AppHelper.getInstance().contentResolver
            .registerContentObserver(ContactsProvider.CONTACTS_URI, true, contactsObserver)

        // Apply feature toggles
        _state.value = _state.value.copy(
            featurePresence = isPresenceEnabled(),
            featurePresenceNote = mobileConfig().getBoolean(MobileConfig.Keys.FeaturePresenceNote, true),
            isOnline = CursorUtils.isNetworkAvailable(appContext)
        )

        // The flag records that the chat and call observers were registered, so onCleared
        // unregisters only what this instance added.
        if (!hasRegisteredObservers) {
            hasRegisteredObservers = true
            refreshCallBadgeCount()
            refreshChatBadgeCounts()

            // Register chat message changes (used for menu badge counts)
            EvrizoApplication.AppHelper.getInstance().contentResolver
                .registerContentObserver(ContactsProvider.MESSAGES_URI, true, chatMessagesObserver)

            // Observe call state changes for badge updates
            CallStateHolder.getInstance().callStates.observeForever(callStateObserver)
        }

        // Runs after the feature flags are applied, so the menu rebuild reads the same config
        // values that were just published.
        refreshAll()
    }

    override fun onCleared() {
        // Chat unregistration failures are swallowed so the remaining observers and listeners are
        // still removed below.
        if (hasRegisteredObservers) {
            try {
                EvrizoApplication.AppHelper.getInstance().contentResolver
                    .unregisterContentObserver(chatMessagesObserver)
            } catch (_: Throwable) {
                // Ignore
            }
            CallStateHolder.getInstance().callStates.removeObserver(callStateObserver)
            hasRegisteredObservers = false
        }

        disposables.dispose()
        userConfigManager().listeners.remove(configListener)
        EvrizoApplication.AppHelper.getInstance().contentResolver
            .unregisterContentObserver(contactsObserver)
        super.onCleared()
    }

    private fun canEditDiversion(): Boolean {
        val mobileConfig = mobileConfig()
        return mobileConfig.getBoolean(MobileConfig.Keys.FeatureActivityDiversion, false) ||
            mobileConfig.getBoolean(MobileConfig.Keys.FeatureUserDefinedDiversion, false)
    }

    private fun isPresenceEnabled(): Boolean {
        val cfg = mobileConfig()
        return cfg.getBoolean(MobileConfig.Keys.FeaturePresenceActivity, true)
    }

    /**
     * Starts from CFWD_ALL with no numbers, which refreshDiversion shows as "no diversion"; that
     * is also the result when no user name is configured or the fetch returns null.
     */
    private suspend fun fetchActiveDiversionViewObject(): CallDiversionViewObject {
        val callDiversionViewObject = CallDiversionViewObject(
            UserDiversionRules.RuleType.CFWD_ALL
        )
        if (!mobileConfig().hasValue(MobileConfig.Keys.UserName)) {
            return callDiversionViewObject
        }
        val userName = DiversionRepository.fetchActiveNumber()
        // A non-blank stored user name, other than the literal text "null", is shown as the
        // primary number and the diversion fetch is skipped.
        if (!userName.isNullOrBlank() && userName != "null") {
            callDiversionViewObject.phoneNumberPrimary = userName
            callDiversionViewObject.phoneNumberSecondary = null
            return callDiversionViewObject
        }

        val fetchDiversion = DiversionRepository.fetchDiversion()
            ?: return callDiversionViewObject
        val primaryLine = fetchDiversion.userDiversionLineRules.find {
            it.lineOrderType == UserDiversionLineRules.LineType.PRIMARY
        }
        // The rule type comes from the first primary-line rule with a number, otherwise the first
        // such secondary-line rule, otherwise CFWD_ALL.
        val primaryRuleType = primaryLine
            ?.userDiversionRules
            ?.firstOrNull { !it.phoneNumber.isNullOrBlank() }
            ?.diversionRoutingRulesType
        val ruleType = primaryRuleType
            ?: fetchDiversion.userDiversionLineRules.find { it.lineOrderType == UserDiversionLineRules.LineType.SECONDARY }
                ?.userDiversionRules
                ?.firstOrNull { !it.phoneNumber.isNullOrBlank() }
                ?.diversionRoutingRulesType
            ?: UserDiversionRules.RuleType.CFWD_ALL
        callDiversionViewObject.diversionRoutingRulesType = ruleType
        // More than one line rule enables the line badges in refreshDiversion.
        callDiversionViewObject.multipleLines =
            fetchDiversion.userDiversionLineRules.size > 1
        callDiversionViewObject.phoneNumberPrimary =
            DiversionHelper.getPhoneNumber(
                fetchDiversion.userDiversionLineRules,
                UserDiversionLineRules.LineType.PRIMARY,
                ruleType
            )
        callDiversionViewObject.phoneNumberSecondary =
            DiversionHelper.getPhoneNumber(
                fetchDiversion.userDiversionLineRules,
                UserDiversionLineRules.LineType.SECONDARY,
                ruleType
            )
        return callDiversionViewObject
    }

    private fun postCallerIdLabel(
        callerId: CallerId?,
        isError: Boolean,
        context: Context
    ) {
        val callerIdsManager = CallerIdsManager.getInstance()
        var primary = ""
        var secondary: String? = null
        // On error the secondary text is always the load-failure message; an anonymous caller id
        // shows the fixed anonymous label and never a description.
        if (isError) {
            primary = if (callerId?.calleridType == CallerIdsManager.CallerIdType.ANONYMOUS) {
                context.getString(R.string.callerid_anonymous)
            } else {
                callerId?.name ?: ""
            }
            secondary = context.getString(R.string.could_not_load_caller_ids)
        } else if (callerId?.calleridType == CallerIdsManager.CallerIdType.ANONYMOUS) {
            primary = context.getString(R.string.callerid_anonymous)
        } else {
            primary = callerId?.name ?: ""
            secondary = callerId?.let { CallerIdsManager.getTypeLabel(it, context) }
        }
        // Posted so the state is written on the main looper whatever thread the callback arrives
        // on.
        mainHandler.post {
            _state.value = _state.value.copy(
                callerIdItem = CallerIdState(R.string.caller_id, primary, secondary, null, false, false, false)
            )
        }
    }

    // ===== Data loading =====

    fun refreshAll() {
        val ctx = appContext
        refreshMenuSurfaces(ctx)
        viewModelScope.launch(Dispatchers.IO) { refreshProfileAndPresence() }
        if (isPresenceEnabled()) {
            loadShortcuts(ctx)
        }
    }

    fun loadOutboundCallerId(context: Context) {
        val callerIds = CallerIdsManager.getInstance()
        val outboundCallerIdEnabled = mobileConfig().getBoolean(
            MobileConfig.Keys.FeatureOutboundCallerId,
            false
        )
        if (!outboundCallerIdEnabled) {
            return
        }
        // When offline, the current caller id is shown with the error text and no fetch is made.
        if (!CursorUtils.isNetworkAvailable(appContext)) {
            postCallerIdLabel(callerIds.lastCallerId, true, context)
            return
        }

        callerIds.fetchCallerIds(object : CallerIdsManager.CallerIdsListener {
            override fun onCallerIds(loadedCallerIds: ArrayList<CallerId>?) {
                // Only the first loaded caller id is shown; a null or empty list gives a blank
                // label.
                val callerId = loadedCallerIds?.firstOrNull()
                postCallerIdLabel(callerId, false, context)
            }

            override fun onError() {
                postCallerIdLabel(callerIds.lastCallerId, true, context)
            }
        })
    }

    private fun refreshDiversion(localizedContext: Context, canEditDiversion: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val vo = fetchActiveDiversionViewObject()
            val noDiversionText = localizedContext.getString(R.string.no_diversion)

            // Whitespace-only numbers count as empty. For example, primary "123" and secondary
            // "456" with multiple lines give value "123", secondaryValue "456" and both line
            // badges.
            val primaryNumber = vo.phoneNumberPrimary?.takeIf { it.isNotBlank() } ?: ""
            val secondaryNumber = vo.phoneNumberSecondary?.takeIf { it.isNotBlank() } ?: ""

            val primaryEmpty = primaryNumber.isBlank()
            val secondaryEmpty = secondaryNumber.isBlank()
            // Equal primary and secondary numbers are shown once, with no second value and no
            // badges.
            val hasBothDifferentNumbers = !primaryEmpty && !secondaryEmpty && primaryNumber != secondaryNumber

            val value: String
            val subtitle: String?
            if (primaryEmpty && secondaryEmpty) {
                value = noDiversionText
                subtitle = if (canEditDiversion) {
                    localizedContext.getString(R.string.create_diversion)
                } else {
                    null
                }
            } else {
                // With only a secondary number, for example "456", that number becomes the value
                // and the top badge is shown when there are multiple lines.
                value = if (!primaryEmpty) primaryNumber else secondaryNumber
                subtitle = localizedContext.getString(
                    when (vo.diversionRoutingRulesType!!) {
                        UserDiversionRules.RuleType.NONE -> R.string.none
                        UserDiversionRules.RuleType.CFWD_ALL -> R.string.CFWD_ALL
                        UserDiversionRules.RuleType.CFWD_ON_BUSY_IN_CALL -> R.string.CFWD_ON_BUSY_IN_CALL
                        UserDiversionRules.RuleType.CFWD_ON_BUSY -> R.string.CFWD_ON_BUSY
                        UserDiversionRules.RuleType.CFWD_NO_ANSWER -> R.string.CFWD_NO_ANSWER
                        UserDiversionRules.RuleType.CFWD_UNREACHABLE -> R.string.CFWD_UNREACHABLE
                        UserDiversionRules.RuleType.CFWD_NO_ANSWER_OR_UNREACHABLE -> R.string.CFWD_NO_ANSWER_OR_UNREACHABLE
                        UserDiversionRules.RuleType.CFWD_ON_BUSY_OR_UNREACHABLE -> R.string.CFWD_ON_BUSY_OR_UNREACHABLE
                        UserDiversionRules.RuleType.CFWD_ON_BUSY_IN_CALL_OR_UNREACHABLE -> R.string.CFWD_ON_BUSY_IN_CALL_OR_UNREACHABLE
                    }
                )
            }

            val secondaryValue = if (hasBothDifferentNumbers) secondaryNumber else null
            val showPrimaryBadge = hasBothDifferentNumbers && vo.multipleLines
            val showSecondaryBadge = hasBothDifferentNumbers && vo.multipleLines
            val showTopSecondaryBadge = primaryEmpty && !secondaryEmpty && vo.multipleLines

            // Built on the IO dispatcher, but the state is written on the main thread.
            withContext(Dispatchers.Main) {
                _state.value = _state.value.copy(
                    diversionItem = CallerIdState(
                        R.string.diversion,
                        value,
                        subtitle,
                        secondaryValue,
                        showPrimaryBadge,
                        showSecondaryBadge,
                        showTopSecondaryBadge
                    )
                )
            }
        }
    }

    private fun refreshChatBadgeCounts() {
        try {
            // Grouping by cid returns one row per session, so the row count is a session count,
            // not a message count; a null cursor counts as 0.
            val unreadSessionCount = appContext.contentResolver.query(
                ContactsProvider.MESSAGES_URI,
                arrayOf("cid"),
                "isRead = 1 AND mType = '" + ChatsManager.MessageType.INCOMING_MESSAGE +
                    "' AND cid IN (SELECT cid FROM imsessions WHERE active=1)) GROUP BY ( cid",
                null,
                null
            )?.use { cursor ->
                cursor.count
            } ?: 0

            updateBadgeCount(
                CHATS_MENU_ID,
                if (unreadSessionCount > 999) 999 else unreadSessionCount
            )
        } catch (e: Exception) {
            // On failure the existing chat badge is left unchanged.
            Logger2.error("MenuTabViewModel", "Failed to refresh legacy chat badges", e)
        }
    }

    private fun refreshCallBadgeCount() {
        // Active call count as badge
        val states = CallStateHolder.getInstance().callStates.value
        // Every entry in the call state list is counted, including null entries; a null list
        // counts as 0.
        val count = states?.size ?: 0
        updateBadgeCount(
            CALLS_MENU_ID,
            if (count > 999) 999 else count
        )
    }

    private fun refreshConfigFlags() {
        // Publish the configured activities as availability options
        val s = _state.value
        val availabilityOptions =
            Collections.unmodifiableCollection(userConfigManager().activities).toList()
        _state.value = s.copy(
            availabilityOptions = availabilityOptions
        )
    }

    private fun loadShortcuts(context: Context) {
        val source = ShortcutSource.getInstance(appContext)
        val fetcher = ShortcutsFetcher(source)

        // Fetches on the IO scheduler and publishes on the main thread; errors are ignored and the
        // previous shortcut list stays.
        val disposable = Observable.create(fetcher)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { shortcutsDto: ShortcutsDTO ->
                    val presence: List<ShortcutDTO> = shortcutsDto.presenceShortcut ?: emptyList()

                    // Build id -> dto map for reverse lookup, skipping blank ids
                    shortcutsById = presence.associateBy { it.id ?: "" }.filterKeys { it.isNotBlank() }

                    // Sort shortcuts for display
                    val ordered: List<ShortcutDTO> = presence.sortedBy { it.order }
                    val mapped = ordered.map { dto: ShortcutDTO ->
                        val name = resolveActivityName(dto.activityId)
                        val greyedOut = isActivityUnknown(dto.activityId)

                        var image = 0
                        if (!dto.imageId.isNullOrBlank()) {
                            // getIdentifier returns 0 for an unknown name, which falls through to
                            // the placeholder icon.
                            image = context.resources.getIdentifier(dto.imageId, "drawable", context.packageName)
                        }
                        if (image <= 0) {
                            image = R.drawable.ic_shortcut_unknown
                        }

                        val availabilityIcon = if (dto.availability == ShortcutAvailability.Available) {
                            R.drawable.ic_presence_green
                        } else {
                            R.drawable.ic_presence_red
                        }

                        val duration = duration(dto.durationType, dto.durationMinutes, context)

                        // Secondary text: activity name followed by the duration
                        var secondary = (name + duration).trim()
                        if (secondary.isBlank()) {
                            secondary = if (dto.availability == ShortcutAvailability.Available) {
                                context.getString(R.string.shortcut_available)
                            } else {
                                val avail = context.resources.getStringArray(R.array.availability_options)
                                // Index 1 of availability_options is used as the busy label, with
                                // shortcut_busy as the fallback when the array has fewer than two
                                // entries.
                                if (1 < avail.size) avail[1] else context.getString(R.string.shortcut_busy)
                            }
                        }

                        ShortcutItem(
                            availabilityIcon,
                            image,
                            dto.id ?: ("shortcut_" + Math.abs((dto.name ?: "").hashCode())),
                            if (!dto.name.isNullOrBlank()) dto.name!! else context.getString(R.string.unnamed_shortcut),
                            secondary,
                            greyedOut
                        )
                    }
                    _state.value = _state.value.copy(
                        shortcutItems = mapped
                    )
                },
                { _: Throwable -> })

        // Every load adds a disposable; all of them are disposed in onCleared.
        disposables.add(disposable)
    }

    fun refreshShortcuts(context: Context) {
        // With presence disabled, both the lookup map and the displayed list are cleared.
        if (!isPresenceEnabled()) {
            shortcutsById = emptyMap()
            _state.value = _state.value.copy(shortcutItems = emptyList())
            return
        }
        loadShortcuts(context)
    }

    /**
     * Rebuilds the menu items from the configured surfaces and refreshes the data shown in the menu.
     */
    fun refreshMenuSurfaces(context: Context) {
        val entries = MenuSurfaceResolver.resolve(context, MenuSurfaces.provider().load(context))
        // Future presence is a flag only; its entries are not added as menu items below, because
        // only MENU_TAB_ACTION entries are kept.
        val futurePresenceEnabled = entries.any {
            MenuRegistry.itemsByName[it.name]?.surface == MenuSurface.MENU_TAB_FUTURE_PRESENCE && it.enabled
        }

        val mappedItems = buildList {
            entries.forEach { entry ->
                if (!entry.enabled) {
                    return@forEach
                }
                val registryDef = MenuRegistry.itemsByName[entry.name]
                val action = if (registryDef != null && registryDef.surface == MenuSurface.MENU_TAB_ACTION) {
                    val iconRes = registryDef.iconRes
                    val titleRes = registryDef.titleRes
                    // Entries without a registry definition, icon or title are dropped from the
                    // menu.
                    if (iconRes != null && titleRes != null) {
                        MenuActionRes(registryDef.id, iconRes, titleRes)
                    } else {
                        null
                    }
                } else {
                    null
                }
                if (action == null) {
                    return@forEach
                }
                add(
                    MenuSurfaceItem(
                        action.id,
                        action.iconRes,
                        action.titleRes,
                        entry.label,
                        entry.shortcutCapable,
                        entry.customIcon,
                        0
                    )
                )
            }
        }

        val presenceEnabled = isPresenceEnabled()
        val presenceNoteEnabled = mobileConfig().getBoolean(MobileConfig.Keys.FeaturePresenceNote, true)
        val diversionEnabled = canEditDiversion()
        val outboundCallerIdEnabled =
            mobileConfig().getBoolean(MobileConfig.Keys.FeatureOutboundCallerId, false)

        // Keep the badge counts already shown for the same menu items
        val prevBadgeCounts = _state.value.menuItems.associate { it.id to it.badgeCount }
        val updated = mappedItems.map { updatedItem ->
            val preservedCount = prevBadgeCounts[updatedItem.id]
            updatedItem.copy(badgeCount = preservedCount ?: updatedItem.badgeCount)
        }

        _state.value = _state.value.copy(
            futurePresenceEnabled = futurePresenceEnabled,
            menuItems = updated
        )

        // Refresh badge counts for the rebuilt menu.
        refreshCallBadgeCount()
        refreshChatBadgeCounts()

        if (presenceEnabled) {
            // Publish the configured activities as availability options.
            refreshConfigFlags()
            refreshShortcuts(context)
        } else {
            shortcutsById = emptyMap()
        }
        refreshDiversion(context, diversionEnabled)

        // Apply the feature toggles to the state.
        _state.value = _state.value.copy(
            featureOutboundCallerId = outboundCallerIdEnabled,
            canEditDiversion = diversionEnabled,
            shortcutItems = if (presenceEnabled) _state.value.shortcutItems else emptyList(),
            availabilityOptions = if (presenceEnabled) _state.value.availabilityOptions else emptyList(),
            featurePresence = presenceEnabled,
            featurePresenceNote = presenceNoteEnabled
        )

        if (outboundCallerIdEnabled) {
            loadOutboundCallerId(context)
        }
    }

    fun requestPullToRefresh() {
        // Calls are ignored while busy is set.
        if (_state.value.busy) {
            return
        }
        _state.value = _state.value.copy(busy = true)

        // Refresh personal presence
        PersonalPresenceManager.getInstance().requestPresence()

        val ctx = appContext

        // Refresh shortcuts
        refreshShortcuts(ctx)

        // Refresh outbound caller id
        loadOutboundCallerId(ctx)

        // Clear the busy flag after two seconds
        viewModelScope.launch {
            // Busy is cleared after a fixed 2000 ms, whether or not the refreshes have finished;
            // the coroutine is cancelled with viewModelScope.
            delay(2000)
            _state.value = _state.value.copy(busy = false)
        }
    }

    fun setOnline(online: Boolean) {
        _state.value = _state.value.copy(isOnline = online)
    }

    fun setTabActive(active: Boolean) {
        _state.value = _state.value.copy(isTabActive = active)
    }

    /** Set while a presence update waits for its PRESENCE_SYNC_STATE answer. */
    fun setSecondaryFlag(updating: Boolean) {
        _state.value = _state.value.copy(presenceUpdating = updating)
    }

    /** Forgets the activity picked in the activity dialog. */
    fun clearCustomScenarioFormState() {
        _state.value = _state.value.copy(customActivityId = null, customActivityAvailable = true)
    }

    /** Clears the activity dialog's form and closes it. */
    fun resetCustomScenarioFormFull() {
        clearCustomScenarioFormState()
        _state.value = _state.value.copy(customActivityDialogOpen = false)
    }

    /** Opens the activity dialog on a fresh list of the configured activities. */
    fun openCustomActivityDialog() {
        refreshConfigFlags()
        _state.value = _state.value.copy(customActivityDialogOpen = true)
    }

    // ===== Helpers =====

    private fun updateBadgeCount(menuId: Int, count: Int) {
        val currentState = _state.value
        // Does nothing when no menu item has menuId.
        val updated = currentState.menuItems.map { item ->
            if (item.id == menuId) {
                item.copy(badgeCount = count)
            } else item
        }
        _state.value = currentState.copy(menuItems = updated)
    }

    private fun resolveActivityName(activityId: String?): String {
        return try {
            if (!activityId.isNullOrBlank()) {
                // An unknown or illegal activity id gives an empty name.
                userConfigManager().findActivity(activityId!!)?.name ?: ""
            } else {
                ""
            }
        } catch (e: IllegalActivityIdException) {
            ""
        }
    }

    private fun isActivityUnknown(activityId: String?): Boolean {
        // A blank id is never greyed out; an unknown or illegal id is.
        if (activityId.isNullOrBlank()) return false
        return try {
            userConfigManager().findActivity(activityId!!) == null
        } catch (e: IllegalActivityIdException) {
            true
        }
    }

    private fun duration(
        type: DurationType?,
        minutes: Long,
        context: Context
    ): String {
        val result: String = when (type) {
            DurationType.Minutes -> {
                // Minutes are truncated to Int. For example, 90 gives "~1h 30m", 1500 gives "~1d
                // 1h", and 11520 gives "~1w 1d".
                val minutesTotal = minutes.toInt()
                val m = minutesTotal % 60
                val hoursTotal = minutesTotal / 60
                val h = hoursTotal % 24
                val daysTotal = hoursTotal / 24
                val d = daysTotal % 7
                val w = daysTotal / 7

                val durationStr = when {
                    w > 0 && d > 0 -> "~${w}w ${d}d"
                    w > 0 -> "~${w}w"
                    // This branch is reached only when w is 0, so daysTotal is below 7 here;
                    // likewise hoursTotal is below 24 in the hour branches.
                    daysTotal > 0 && h > 0 -> "~${daysTotal}d ${h}h"
                    daysTotal > 0 -> "~${daysTotal}d"
                    hoursTotal > 0 && m > 0 -> "~${hoursTotal}h ${m}m"
                    hoursTotal > 0 -> "~${hoursTotal}h"
                    m > 0 -> "~${m}m"
                    else -> ""
                }
                " $durationStr"
            }
            DurationType.UntilNextWorkingDay -> {
                " ${context.getString(R.string.until_next_workday)}"
            }
            // A null type throws instead of returning text; inside the shortcut subscriber this
            // ends the load through its empty error handler.
            null -> throw NoWhenBranchMatchedException()
            else -> ""
        }
        return result
    }

    private suspend fun refreshProfileAndPresence() {
        // Collect the current user's contact and publish profile and presence
        try {
            val repository = EntryPoints.get(
                EvrizoApplication.AppHelper.getInstance(),
                ContactInfoApiService.ServiceProvider::class.java
            ).contactInfoApiService()
            val currentUserId = mobileConfig().getUserAddress()
            val flow = repository.fetchContactWithImageById(currentUserId, true)
            // Each emission republishes the profile, and collection continues until the flow
            // completes or the scope is cancelled.
            flow.collect { (contact, bitmap) ->
                // A fetch that found no contact publishes nothing.
                if (contact == null) return@collect
                withContext(Dispatchers.Main) {
                    val config = mobileConfig()
                    // A non-blank configured display name overrides the contact's display name.
                    val profileDisplayName = config.getString(MobileConfig.Keys.UserDisplayName, "")
                        .takeIf { it.isNotBlank() }
                        ?: contact.displayName.orEmpty()
                    val note = contact.presence?.note ?: ""
                    val presence = contact.presence
                    val presenceActivityId = presence?.activity?.id
                    var statusText: String = resolveActivityName(presenceActivityId)
                    if (statusText.isBlank()) {
                        // When no activity name resolves, the text falls back to the available or
                        // busy label; with no activity it stays empty.
                        statusText = when (presence?.activity?.isAvailable) {
                            true -> context().getString(R.string.shortcut_available)
                            false -> {
                                val options = context().resources.getStringArray(R.array.availability_options)
                                if (1 < options.size) options[1] else context().getString(R.string.shortcut_busy)
                            }
                            null -> ""
                        }
                    }
                    val localizedContext: Context = getApplication<Application>()
                    val presenceActivityExpiration = presence?.activity?.expiration
                    val endsRaw = presenceActivityExpiration?.trim()?.lowercase(Locale.ROOT)
                    val never = localizedContext.getString(R.string.presence_activity_never_ends)
                        .trim()
                        .lowercase(Locale.ROOT)
                    // An expiration equal to the localized "never ends" text, compared trimmed and
                    // case-insensitively, or an unparseable one, shows no end text.
                    val endsText = if (endsRaw.isNullOrBlank() || endsRaw == never) {
                        ""
                    } else {
                        val end = CursorUtils.parseDate(presenceActivityExpiration)
                        if (end != null) {
                            localizedContext.getString(R.string.presence_activity_ends) + " " +
                                CursorUtils.formatDate(end, localizedContext)
                        } else {
                            ""
                        }
                    }

                    _state.value = _state.value.copy(
                        displayName = profileDisplayName,
                        presenceNote = note,
                        statusText = contact.contactStatus,
                        profileImageBitmap = bitmap,
                        status = statusText,
                        availabilityText = endsText,
                        activityId = presence?.activity?.id,
                        presenceAvailable = presence?.activity?.isAvailable ?: true,
                        presenceEnds = presence?.activity?.expiration,
                        roleId = presence?.role
                    )
                }
            }
        } catch (_: Exception) { /* Ignore */
        }
    }

    private fun context(): Context {
        return appContext
    }

    private fun mobileConfig(): MobileConfig {
        // Creates the shared instance on first use if none exists yet.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = MobileConfig()
        }
        return MobileConfig.instance
    }

    private fun userConfigManager(): UserConfigManager {
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = UserConfigManager()
        }
        return UserConfigManager.instance
    }

    companion object {
        /**
         * Badge updates only reach menu items whose id equals one of these values.
         */
        private const val CHATS_MENU_ID = 2
        private const val CALLS_MENU_ID = 10

        fun reloadDiversion(model: MenuTabViewModel) {
            model.refreshDiversion(model.appContext, model.canEditDiversion())
        }

        fun setStatusBadgeCount(model: MenuTabViewModel, count: Int) {
            val currentState = model._state.value
            model._state.value = currentState.copy(statusBadgeCount = count)
        }
    }
}
