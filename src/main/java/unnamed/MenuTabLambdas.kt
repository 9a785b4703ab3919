package unnamed

import android.os.SystemClock
import android.view.View
import android.widget.PopupMenu
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.bundleOf
import com.evrizo.mobile.android.UserConfigManager
import androidx.lifecycle.Observer
import com.evrizo.mobile.android.CallerId
import com.evrizo.mobile.android.CallerIdsManager
import com.evrizo.mobile.android.ui.fragments.CallerIdDialogFragment
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.ui.viewmodels.CallDiversionViewModel
import com.evrizo.mobile.android.ui.fragments.MenuTabFragment

// The remembered callbacks of MenuTabComposable, in the order MenuTabCallbacks takes them.

/** The refreshing flag's first value: not refreshing. */
class StateSlot : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}

/** Future presence: opens the schedule (menu action 7). */
class FragmentActionLambda(private val menuTab: MenuTabFragment) : () -> Unit {
    override fun invoke() {
        (menuTab.activity as? MenuNavigationListener)?.onSlidingMenuItemSelected(7, null)
    }
}

/** A menu entry: the activity runs its action; a web page entry hands WebFragment its configured url and title. */
class FragmentEventLambda(private val menuTab: MenuTabFragment) : (Int) -> Unit {
    override fun invoke(id: Int) {
        val item = MenuRegistry.itemsById[id]
        val extras = UserConfigManager.instance?.webPages?.get(item?.name)?.let { url ->
            bundleOf("url" to url, "title" to menuTab.getString(item!!.titleRes!!))
        }
        (menuTab.activity as? MenuNavigationListener)?.onSlidingMenuItemSelected(id, extras)
    }
}

/**
 * The own name opens the note and role menu (each while its feature is on); a pick opens its dialog
 * (ProfileMenuItemClickListener). A tap within a second of the last one is ignored.
 */
class FragmentProfileMenuLambda(private val menuTab: MenuTabFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        if (SystemClock.elapsedRealtime() - ClickThrottle.lastClickTime < 1000L) return
        ClickThrottle.lastClickTime = SystemClock.elapsedRealtime()
        val config = com.evrizo.mobile.android.MobileConfig.getInstance()
        val popup = PopupMenu(menuTab.requireContext(), view)
        popup.inflate(com.evrizo.mobile.android.evrizo.R.menu.profile_menu)
        popup.menu.findItem(com.evrizo.mobile.android.evrizo.R.id.profile_item_note)?.isVisible =
            config.getBoolean(com.evrizo.mobile.android.MobileConfig.Keys.FeaturePresenceNote, true)
        popup.menu.findItem(com.evrizo.mobile.android.evrizo.R.id.profile_item_role)?.isVisible =
            config.getBoolean(com.evrizo.mobile.android.MobileConfig.Keys.FeaturePresenceRole, true)
        if (popup.menu.hasVisibleItems()) {
            popup.setOnMenuItemClickListener(ProfileMenuItemClickListener(menuTab))
            popup.show()
        }
    }
}

/** A pull starts the spinner. */
class StateActionLambda(private val refreshing: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        refreshing.value = true
    }
}

/** The status opens the activity dialog. */
class FragmentTaskLambda(private val menuTab: MenuTabFragment) : () -> Unit {
    override fun invoke() {
        menuTab.viewModel.openCustomActivityDialog()
    }
}

/** The activity dialog is closed without a change. */
class FragmentCommandLambda(private val menuTab: MenuTabFragment) : () -> Unit {
    override fun invoke() {
        menuTab.viewModel.resetCustomScenarioFormFull()
    }
}

/** The activity dialog's choice is sent as the new presence, then the dialog closes. */
class FragmentRequestLambda(private val menuTab: MenuTabFragment) : () -> Unit {
    override fun invoke() {
        val state = menuTab.viewModel.uiState.value
        val activityId = state.customActivityId ?: return
        menuTab.viewModel.resetCustomScenarioFormFull()
        menuTab.sendPresenceUpdate(activityId, false, false, "", state.customActivityAvailable, false)
    }
}

/** A pull refreshes presence, shortcuts and caller ID. */
class FragmentJobLambda(private val menuTab: MenuTabFragment) : () -> Unit {
    override fun invoke() {
        menuTab.viewModel.requestPullToRefresh()
    }
}

/** A shortcut sets its presence. */
class FragmentInputLambda(private val menuTab: MenuTabFragment) : (String) -> Unit {
    override fun invoke(id: String) {
        menuTab.applyShortcut(id)
    }
}

/** A long press opens the shortcut's editor. */
class FragmentSelectionLambda(private val menuTab: MenuTabFragment) : (String) -> Unit {
    override fun invoke(id: String) {
        menuTab.viewModel.shortcutsById[id]?.let { menuTab.showShortcutEditor(it) }
    }
}

/** An activity picked in the dialog, with its own availability. */
class FragmentItemLambda(private val menuTab: MenuTabFragment) : (ActivityItem) -> Unit {
    override fun invoke(activity: ActivityItem) {
        val stateFlow = menuTab.viewModel.uiState
        stateFlow.value = stateFlow.value.copy(customActivityId = activity.id, customActivityAvailable = activity.isAvailable)
    }
}

/** The availability set in the dialog. */
class FragmentValueLambda(private val menuTab: MenuTabFragment) : (Boolean) -> Unit {
    override fun invoke(available: Boolean) {
        val stateFlow = menuTab.viewModel.uiState
        stateFlow.value = stateFlow.value.copy(customActivityAvailable = available)
    }
}

/**
 * The diversion row opens the diversion editor over the tab; its "diversion_req_key" result reloads the row.
 * The editor opens on the first rule in force (CallDiversionViewModel's list), to change or delete it, or
 * on a new rule when none is set. A user with activity diversion only (no user-defined diversion) edits the
 * number of each activity instead.
 */
class FragmentOperationLambda(private val menuTab: MenuTabFragment) : () -> Unit {
    override fun invoke() {
        val config = com.evrizo.mobile.android.MobileConfig.getInstance()
        if (config.getBoolean(com.evrizo.mobile.android.MobileConfig.Keys.FeatureActivityDiversion, false) &&
            !config.getBoolean(com.evrizo.mobile.android.MobileConfig.Keys.FeatureUserDefinedDiversion, false)) {
            androidx.navigation.fragment.NavHostFragment.findNavController(menuTab).navigate(com.evrizo.mobile.android.evrizo.R.id.diversionsFragment)
            return
        }
        val model = CallDiversionViewModel()
        val rules = model.fetchDiversionRule()
        rules.observe(menuTab.viewLifecycleOwner, object : Observer<List<CallDiversionViewObject>> {
            override fun onChanged(value: List<CallDiversionViewObject>) {
                rules.removeObserver(this)
                val editor = CallDiversionFragment()
                val rule = value.firstOrNull()
                val diversion = model.diversion
                if (rule != null && diversion != null) {
                    editor.arguments = bundleOf("call_diversion_view_object" to rule, "call_diversion_object" to diversion)
                }
                editor.show(menuTab.childFragmentManager, "addEditCallDiversion")
            }
        })
    }
}

/** The caller ID row offers the line's caller IDs (CallerIdDialogFragment); without them it reloads the outbound caller ID. */
class FragmentRoutineLambda(private val menuTab: MenuTabFragment) : () -> Unit {
    override fun invoke() {
        CallerIdsManager.getInstance().fetchCallerIdList(object : CallerIdsManager.CallerIdsListener {
            override fun onCallerIds(callerIds: ArrayList<CallerId>) {
                if (!menuTab.isAdded) return
                if (callerIds.isEmpty()) return onError()
                CallerIdDialogFragment().apply { arguments = bundleOf("callerIds" to callerIds) }
                    .show(menuTab.childFragmentManager, "outboundCallerIdFragment")
            }

            override fun onError() = menuTab.viewModel.loadOutboundCallerId(menuTab.viewModel.appContext)
        })
    }
}

/** The refresh is over: the spinner stops. */
class StateTaskLambda(private val refreshing: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        refreshing.value = false
    }
}

/** The tab is shown or left; leaving it stops the spinner. */
class FragmentStateLambda(private val menuTab: MenuTabFragment, private val refreshing: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(active: Boolean) {
        menuTab.viewModel.setTabActive(active)
        if (!active) refreshing.value = false
    }
}
