/*
 * Hosts the menu tab: a Compose view driven by MenuTabViewModel, joined to its child dialogs and
 * to presence updates. Connectivity callbacks and onResume keep the view model's online flag,
 * shortcuts, caller id and diversion current, and onResume and onStop add and drop both the
 * connection listener and a receiver for presence sync broadcasts. Applying a shortcut stores its
 * diversion in pendingDiversion, sets the secondary flag and hands an update intent to
 * PersonalPresenceManager. The next sync broadcast takes that pending value, sends the diversion
 * or activity request and reloads the diversion, while child fragments report back through
 * fragment results.
 */
package com.evrizo.mobile.android.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.core.content.ContextCompat
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.PersonalPresenceManager
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager
import com.evrizo.mobile.android.rx.services.shortcuts.model.DurationType
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutActivityDiversionMode
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutAvailability
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.navigation.viewmodel.MenuTabViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.BaseFragment
import unnamed.ConnectionStateListener
import unnamed.MenuViewState
import unnamed.PresenceActivityService
import unnamed.CreateShortcutSource
import unnamed.DiversionQuerySource
import unnamed.DiversionSource
import unnamed.ShortcutAddEditFragment
import unnamed.ShortcutSource
import unnamed.ShortcutUpdate

/**
 * Listens for connectivity changes only between onResume and onStop, where it adds and removes
 * itself as a listener.
 */
class MenuTabFragment(
    ) : BaseFragment(), ConnectionStateListener {

        val viewModel: MenuTabViewModel by viewModels()

        /**
         * The online flag follows connectivity: false on disconnect, true on connect, and the
         * current network availability in onResume.
         */
        override fun onDisconnected() {
            viewModel.setOnline(false)
            viewModel.loadOutboundCallerId(viewModel.appContext)
            // Besides marking the tab offline, the diversion is read again through the view
            // model's static helper.
            MenuTabViewModel.reloadDiversion(viewModel)
        }

        override fun onConnected() {
            viewModel.setOnline(true)
            // Shortcuts are read again only on reconnect, not on disconnect.
            viewModel.refreshShortcuts(viewModel.appContext)
            viewModel.loadOutboundCallerId(viewModel.appContext)
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: android.view.ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // Runs on every view creation, before the layout is inflated.
            viewModel.refreshMenuSurfaces(requireContext())

            val view = inflater.inflate(R.layout.fragment_menu_tab, container, false)

            view.findViewById<ComposeView>(R.id.menu_compose_view)!!.apply {
                // The composition is disposed with the view tree's lifecycle owner, so it does not
                // outlive the view being recreated.
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                )
                setContent { MenuTabComposable(this@MenuTabFragment).invoke(currentComposer, 0) }
            }
            return view
        }

        override fun onResume() {
            EvrizoApplication.getInstance().addConnectionStateListener(this)
            viewModel.refreshAll()
            viewModel.setOnline(
                CursorUtils.isNetworkAvailable(
                    requireContext().applicationContext
                )
            )
            viewModel.loadOutboundCallerId(viewModel.appContext)
            // Unregistering first leaves one registration even when onResume runs again after
            // onPause without an onStop in between.
            unregisterAppStateRegistry()
            registerAppStateRegistry()
            // Masks uiMode down to its night bits: night mode uses view_background_color, and any
            // other value uses list_header_background.
            val statusBarColor =
                if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                    Configuration.UI_MODE_NIGHT_YES
                )
                    R.color.view_background_color
                else
                    R.color.list_header_background
            setStatusBarColor(requireContext().getColor(statusBarColor))
            super.onResume()
        }

        /**
         * Read and cleared by the 257 sync branch: null sends the diversion request instead, an
         * empty string clears the activity and any other text sets it. sendPresenceUpdate also
         * clears it when there is no network.
         */
        var pendingPresenceState: String? = null

        /** The applied shortcut's diversion, set after the update's success: "" clears it, a number sets it, null leaves it. */
        var pendingDiversion: String? = null

        override fun onStop() {
            EvrizoApplication.getInstance().removeConnectionStateListener(
                this
            )
            // Clears the flag that sendPresenceUpdate sets, because the receiver is dropped next
            // and no sync broadcast would clear it while stopped. pendingDiversion is not cleared
            // here, so it waits for the next broadcast.
            viewModel.setSecondaryFlag(false)
            unregisterAppStateRegistry()
            super.onStop()
            resetStatusBarColor()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // All listeners are bound to viewLifecycleOwner, so they go away with the view and are
            // registered again when it is recreated.
            childFragmentManager.setFragmentResultListener(
                "create_shortcut_req_key",
                viewLifecycleOwner
            ) { _, result ->
                val shortcut: ShortcutDTO? =
                    result.getParcelable(
                        "shortcut",
                        ShortcutDTO::class.java
                    )
                // A result without a parcelable under "shortcut" is ignored. The create key saves
                // a new shortcut and the update key at 150 edits an existing one.
                if (shortcut != null) saveShortcut(shortcut, true)
            }
            childFragmentManager.setFragmentResultListener(
                "update_shortcut_req_key",
                viewLifecycleOwner
            ) { _, result ->
                val shortcut: ShortcutDTO? =
                    result.getParcelable(
                        "shortcut",
                        ShortcutDTO::class.java
                    )
                if (shortcut != null) saveShortcut(shortcut, false)
            }
            childFragmentManager.setFragmentResultListener(
                "diversion_req_key",
                viewLifecycleOwner
            ) { _, result ->
                val isSuccess = result.getBoolean("is_success")
                // getBoolean returns false when "is_success" is missing, so a result without that
                // key reloads nothing. The same holds for the caller id result below.
                if (isSuccess) MenuTabViewModel.reloadDiversion(viewModel)
            }
            childFragmentManager.setFragmentResultListener(
                "caller_id_req_key",
                viewLifecycleOwner
            ) { _, result ->
                val isSuccess = result.getBoolean("is_success")
                if (isSuccess)
                    viewModel.loadOutboundCallerId(
                        requireContext().applicationContext
                    )
            }
            childFragmentManager.setFragmentResultListener(
                "custom_activity_scenario_req_key",
                viewLifecycleOwner
            ) { _, result ->
                val isSuccess = result.getBoolean("is_success")
                // On success the custom scenario form is cleared and fully reset before the dialog
                // is opened, so it starts empty. On failure the no-network alert is shown instead.
                if (isSuccess) {
                    viewModel.clearCustomScenarioFormState()
                    viewModel.resetCustomScenarioFormFull()
                    viewModel.openCustomActivityDialog()
                } else {
                    EvrizoAlertsManager.getInstance().showAlert(
                        1,
                        getString(R.string.notification_no_network)
                    )
                }
            }
        }

        /**
         * Kept as one field so that the same instance is registered in onResume and unregistered
         * in onStop.
         */
        val presenceSyncReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Broadcasts without a "state" extra are ignored and leave pendingDiversion in
                // place.
                if (intent?.hasExtra("state") == true) {
                    val state = intent.getIntExtra("state", -1)
                    // The pending diversion is taken and cleared for every state value, including
                    // 258 and unknown ones, so it is used by at most one sync.
                    val diversion = pendingDiversion
                    pendingDiversion = null
                    when (state) {
                        257 -> {
                            lifecycleScope.launch {
                                // The secondary flag clears 300 ms later inside lifecycleScope, so
                                // the delay is cancelled if the fragment is destroyed first.
                                delay(300)
                                viewModel.setSecondaryFlag(false)
                            }
                            val pendingState = pendingPresenceState
                            pendingPresenceState = null
                            // An empty pending state clears the activity. Without one, the applied shortcut's
                            // diversion is set or cleared, as the presence screen does.
                            val request: Observable<out Any>? = when {
                                // Example: after applyShortcut with ClearDiversion,
                                // pendingDiversion is "", so DiversionSource(7) is used. With
                                // SetDiversion and a number, DiversionQuerySource(number, 4) is
                                // used. With neither, the request is null and the diversion is
                                // only reloaded.
                                pendingState == null -> diversion?.let {
                                    Observable.create(if (it.isEmpty()) DiversionSource(7) else DiversionQuerySource(it, 4))
                                }
                                pendingState.length > 0 -> PresenceActivityService.setActivity(pendingState)
                                else -> PresenceActivityService.clearActivity()
                            }
                            if (request != null) {
                                val model = viewModel
                                // Any emitted items are ignored. Both an error and completion
                                // reload the diversion, so the shown diversion is read back from
                                // the source whether or not the request worked.
                                val observer = request.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        Functions.emptyConsumer(),
                                        { MenuTabViewModel.reloadDiversion(model) },
                                        { MenuTabViewModel.reloadDiversion(model) }
                                    )
                                // Kept in the view model's disposables, not in the fragment, so
                                // the request is tied to the view model's lifetime.
                                model.disposables.add(observer)
                            } else {
                                MenuTabViewModel.reloadDiversion(viewModel)
                            }
                        }

                        258 -> {
                            viewModel.setSecondaryFlag(false)
                            // Reads the extra under the key "reson"; only a case-insensitive match
                            // of the invalid-activity reason opens the editor.
                            val reason = intent.getStringExtra("reson")
                            if (!reason.isNullOrBlank() && reason.equals(
                                    "contact.presence.invalid.activity",
                                    ignoreCase = true
                                )
                            ) {
                                // Creates the shared config manager if none exists yet, so the
                                // reload never runs on null.
                                if (UserConfigManager.instance == null) {
                                    UserConfigManager.instance = UserConfigManager()
                                }
                                UserConfigManager.instance!!.reloadConfig()

                                val runnable = Runnable {
                                    // The delayed task checks that the fragment is still added and
                                    // its state not saved, because committing a transaction after
                                    // state is saved throws.
                                    if (!isAdded || childFragmentManager.isStateSaved) return@Runnable
                                    val editActivityFragmet = EditActivityFragment.newInstance(true)

                                    childFragmentManager.beginTransaction()
                                        .add(editActivityFragmet, null)
                                        .commit()
                                }
                                EvrizoApplication.runOnMainThreadDelayed(runnable, 1000)
                            }
                        }
                    }

                }
            }
        }

        private fun registerAppStateRegistry() {
            val application = EvrizoApplication.getInstance()
            val filter = IntentFilter("PRESENCE_SYNC_STATE")
            // RECEIVER_NOT_EXPORTED keeps other apps from sending this action to the receiver. It
            // is registered on the application context.
            ContextCompat.registerReceiver(application, presenceSyncReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }

        private fun unregisterAppStateRegistry() {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered.
                // Swallowing it lets onResume call this before any registration and lets onStop
                // repeat it.
                EvrizoApplication.getInstance().unregisterReceiver(presenceSyncReceiver)
            } catch (illegalArgumentException: IllegalArgumentException) {
            }
        }

        /** The tab content's effect: shows a pending message once and clears it from the state. */
        fun showPendingMessage(uiState: State<MenuViewState>): suspend CoroutineScope.() -> Unit = {
            val messageResId = uiState.value.messageResId
            if (messageResId != null) {
                // Reads the message id when the block runs, not when it is built, so the message
                // current at launch is shown.
                EvrizoAlertsManager.getInstance().showAlert(1, getString(messageResId))
                val stateFlow = viewModel.uiState
                // Nulling the id through copy keeps a later run of the effect from showing the
                // same message twice.
                stateFlow.value = stateFlow.value.copy(messageResId = null)
            }
        }

        /** Sets the shortcut's activity, availability, end and diversion mode in one update. */
        fun applyShortcut(id: String) {
            // An id missing from shortcutsById does nothing.
            val dto = viewModel.shortcutsById[id] ?: return
            val type = dto.durationType
            // A Minutes shortcut with 0 minutes is not timed, so sendPresenceUpdate later sends
            // "never" for it.
            val timed = type == DurationType.Minutes && dto.durationMinutes > 0
            var until = ""
            if (timed) {
                val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT)
                format.timeZone = TimeZone.getTimeZone("UTC")
                // The multiplication is done in Long because of the 60_000L literal. Example: 90
                // minutes adds 5,400,000 ms, so a tap at 12:00:00 UTC gives a time ending
                // "T13:30:00Z".
                until = format.format(Date(System.currentTimeMillis() + dto.durationMinutes * 60_000L))
            }
            // Stored before the update is sent; the next sync broadcast uses it and clears it.
            pendingDiversion = when (dto.diversionMode) {
                ShortcutActivityDiversionMode.SetDiversion -> dto.diversionPhoneNumber
                ShortcutActivityDiversionMode.ClearDiversion -> ""
                else -> null
            }
            // The second argument, isAvailable, receives the timed flag. Availability is true only
            // for Available, and forcePremappedDiversion is true only for DoNotChangeDiversion. A
            // missing activity id is sent as "".
            sendPresenceUpdate(
                dto.activityId ?: "",
                timed,
                type == DurationType.UntilNextWorkingDay,
                until,
                dto.availability == ShortcutAvailability.Available,
                dto.diversionMode == ShortcutActivityDiversionMode.DoNotChangeDiversion,
            )
        }

        /** The editor's new or edited shortcut goes to the back end; then the shortcuts are read again. */
        fun saveShortcut(shortcut: ShortcutDTO, create: Boolean) {
            // The create flag chooses between CreateShortcutSource and ShortcutUpdate on the same
            // ShortcutSource.
            val source = ShortcutSource.getInstance(requireContext())
            val reload = { viewModel.refreshShortcuts(viewModel.appContext) }
            viewModel.disposables.add(
                Observable.create(if (create) CreateShortcutSource(source, shortcut) else ShortcutUpdate(source, shortcut))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Functions.emptyConsumer(), { reload() }, { reload() })
            )
        }

        fun showShortcutEditor(dto: ShortcutDTO) {
            // The shortcut is passed under "shortcut", and the editor is shown on
            // childFragmentManager, the same manager on which onViewCreated listens for the
            // shortcut result keys.
            val editor = ShortcutAddEditFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("shortcut", dto)
                }
            }
            editor.show(
                childFragmentManager.beginTransaction(),
                "addeditfragment"
            )
        }

        fun sendPresenceUpdate(
            activityName: String,
            isAvailable: Boolean,
            isNWD: Boolean,
            timedUntil: String,
            availability: Boolean,
            forcePremappedDiversion: Boolean,
        ) {
            // With no context the call does nothing and leaves the pending values untouched.
            context?.applicationContext?.also {
                if (!CursorUtils.isNetworkAvailable(it)) {
                    // Clearing both pending values keeps a later sync broadcast from applying this
                    // update's diversion or activity.
                    pendingPresenceState = null
                    pendingDiversion = null
                    viewModel.setSecondaryFlag(false)
                    EvrizoAlertsManager.getInstance().showAlert(
                        1,
                        getString(R.string.notification_no_network)
                    )
                    return  // Intent gonderme
                }

                var timedUntil = timedUntil
                // Example: an untimed shortcut of type UntilNextWorkingDay sends "nextworkingday",
                // and any other untimed one sends "never". A timed one keeps the UTC time from
                // applyShortcut.
                if (!isAvailable) {
                    timedUntil = if (isNWD) "nextworkingday" else "never"
                }

                val intent = Intent(
                    requireActivity(),
                    MainFragmentActivity::class.java
                )
                // The intent is aimed explicitly at MainFragmentActivity within this package. It
                // is handed to PersonalPresenceManager here, not started.
                intent.action = "INTENT_UPDATE_PRESENCE"
                intent.putExtra("set_act", activityName)
                intent.putExtra("set_availability", availability)
                intent.putExtra("set_timed", timedUntil)
                intent.putExtra("forcePremappedDiversion", forcePremappedDiversion)
                intent.setPackage(requireActivity().packageName)
                // The flag stays set until the 257 branch clears it 300 ms after a sync, or the
                // 258 branch, a no-network call or onStop clears it.
                viewModel.setSecondaryFlag(true)
                PersonalPresenceManager.getInstance().updatePresence(intent)
            }
        }
}
