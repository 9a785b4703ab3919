package com.evrizo.mobile.android.presence

import android.content.Intent
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.CallerIdsManager
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.PersonalPresenceManager
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.fragments.MenuTabFragment
import com.evrizo.mobile.android.ui.fragments.PresenceFragmentNew
import com.evrizo.mobile.android.ui.fragments.SchedulePresenceFragment
import com.evrizo.mobile.android.presence.PresenceScheduleGrouper.PresenceScheduleEvent
import org.robolectric.fakes.RoboMenuItem
import unnamed.PresenceScheduleFragment
import unnamed.CallDiversionFragment
import unnamed.DiversionAddEditFragment
import unnamed.DiversionsFragment
import unnamed.FragmentOperationLambda
import androidx.appcompat.app.AlertDialog
import unnamed.ShortcutAddEditFragment
import com.evrizo.mobile.android.ui.viewmodels.CallDiversionViewModel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import standin.backend.AuthArea
import standin.backend.BackendServer
import standin.backend.PresenceArea
import com.evrizo.mobile.android.CallerId

@RunWith(AppRunner::class)
class PresenceTest {
    private lateinit var server: BackendServer
    private lateinit var user: AuthArea.User

    @Before
    fun configured() {
        MobileConfig.instance = MobileConfig()
        server = Backend.configured {
            AuthArea.addUser(it).apply {
                activities.add(JSONObject().put("id", "lunch").put("name", "Lunch").put("available", false))
                roles.add(JSONObject().put("id", "sales").put("name", "sales").put("stateName", "Sales"))
                config["DeviceNumber"] = "7"
                config["FeatureOutboundCallerId"] = true
            }
        }
        user = AuthArea.users(server).values.first()
    }

    @After
    fun stop() = server.stop()

    private inline fun <reified T> open(go: (MainFragmentActivity) -> Unit): T {
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        go(activity)
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as T
    }

    private fun menuTab(): MenuTabFragment = open { it.navigateToDestination(R.id.menu_nav_graph) } // the bottom bar's menu tab

    private fun presence() = PresenceArea.presenceOf(server, user.address)

    /** E2: setting an activity from the tab reaches the server, and its sync answer ends the wait. */
    @Test
    fun setActivity() {
        val tab = menuTab()
        tab.sendPresenceUpdate("lunch", false, false, "", false, false)
        Backend.awaitMain { presence().optJSONObject("activity") != null && !tab.viewModel.uiState.value.presenceUpdating }
        assertEquals("lunch", presence().getJSONObject("activity").getString("id"))
        assertEquals("never", presence().getJSONObject("activity").getString("expiration"))
    }

    /** E3: a note and a role sent with the update intent reach the server. */
    @Test
    fun noteAndRole() {
        PersonalPresenceManager.getInstance().updatePresence(Intent("INTENT_UPDATE_PRESENCE")
            .putExtra("set_note", "Back at 3").putExtra("set_role", "sales"))
        Backend.awaitMain { presence().optString("note") == "Back at 3" }
        assertEquals("sales", presence().getString("role"))
    }

    /** E4: a shortcut of the server, applied from the tab, sets its activity until its end. */
    @Test
    fun applyShortcut() {
        PresenceArea.shortcuts(server, user).add(JSONObject().put("id", "9").put("name", "Lunch break")
            .put("activityId", "lunch").put("durationType", "Minutes").put("durationMinutes", 30))
        val tab = menuTab()
        Backend.awaitMain { tab.viewModel.shortcutsById.containsKey("9") }
        tab.applyShortcut("9")
        Backend.awaitMain { presence().optJSONObject("activity") != null }
        assertEquals("lunch", presence().getJSONObject("activity").getString("id"))
        assertTrue(presence().getJSONObject("activity").optString("expiration").isNotEmpty())
    }

    /** E1: the tab shows the number calls are diverted to. */
    @Test
    fun diversionSummary() {
        PresenceArea.rules(server, user).getOrPut("PRIMARY") { ConcurrentHashMap() }["CFWD_ALL"] = "+4930999"
        val tab = menuTab()
        Backend.awaitMain { tab.viewModel.uiState.value.diversionItem.value == "+4930999" }
    }

    /** E10: the outbound caller ID is read and set on the line. */
    @Test
    fun callerId() {
        val tab = menuTab()
        Backend.awaitMain { tab.viewModel.uiState.value.callerIdItem.value == user.phoneNumber }
        var done = false
        val anonymous = CallerId().apply { calleridType = CallerIdsManager.CallerIdType.ANONYMOUS }
        CallerIdsManager.updateCallerId(anonymous, object : CallerIdsManager.CallerIdsListener {
            override fun onCallerIds(loadedCallerIds: ArrayList<CallerId>?) { done = true }
            override fun onError() {}
        })
        Backend.awaitMain { done }
        tab.viewModel.loadOutboundCallerId(tab.requireContext())
        Backend.awaitMain { tab.viewModel.uiState.value.callerIdItem.value == tab.getString(R.string.callerid_anonymous) }
    }

    /** E5: a shortcut added on the presence screen is created on the server, and deleting it there removes it. */
    @Test
    fun addAndDeleteShortcut() {
        val screen = open<PresenceFragmentNew> { it.onSlidingMenuItemSelected(1000, null) } // the presence screen
        val list = screen.shortcutsRecyclerView
        fun row(i: Int): View { // lays the list out tall enough to hold every row
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 6000)
            return list.findViewHolderForAdapterPosition(i)!!.itemView
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the add row takes one tap a second
        row(2).performClick() // the add row
        ShadowLooper.idleMainLooper()
        val editor = screen.childFragmentManager.findFragmentByTag("addeditfragment") as ShortcutAddEditFragment
        editor.nameInput.setText("Lunch break")
        editor.toolbar.menu.performIdentifierAction(R.id.rp_picker_done_item, 0)
        Backend.awaitMain { PresenceArea.shortcuts(server, user).isNotEmpty() && list.adapter!!.itemCount == 4 }
        assertEquals("Lunch break", PresenceArea.shortcuts(server, user).single().getString("name"))
        row(3).performLongClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.item_delete))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Backend.awaitMain { PresenceArea.shortcuts(server, user).isEmpty() }
    }

    /** E8: the diversion list shows the server's rules, and deleting one removes it there. */
    @Test
    fun diversionRules() {
        PresenceArea.rules(server, user).getOrPut("PRIMARY") { ConcurrentHashMap() }["CFWD_NO_ANSWER"] = "+4930888"
        val model = CallDiversionViewModel()
        var rows: List<CallDiversionViewObject>? = null
        model.fetchDiversionRule().observeForever { rows = it }
        Backend.awaitMain { rows != null }
        assertEquals("+4930888", rows!!.single().phoneNumberPrimary)
        var deleted = false
        model.deleteDiversionRule(false, UserDiversionRules.RuleType.CFWD_NO_ANSWER).observeForever { deleted = it }
        Backend.awaitMain { deleted }
        assert(PresenceArea.rules(server, user)["PRIMARY"]!!.isEmpty())
    }

    /** E8: the tab's diversion row opens the editor; done sets the typed number as the rule on the server and the row shows it. */
    @Test
    fun createDiversion() {
        val tab = menuTab()
        FragmentOperationLambda(tab).invoke() // the diversion row
        ShadowLooper.idleMainLooper()
        val editor = tab.childFragmentManager.findFragmentByTag("addEditCallDiversion") as CallDiversionFragment
        Backend.awaitMain { editor.binding.spinner.adapter != null }
        editor.binding.primaryDiversionNumber.setText("+4930777")
        editor.binding.dialogHeader.root.menu.performIdentifierAction(R.id.rp_picker_done_item, 0)
        Backend.awaitMain { tab.viewModel.uiState.value.diversionItem.value == "+4930777" }
        assertEquals("+4930777", PresenceArea.rules(server, user)["PRIMARY"]!!["CFWD_ALL"])
    }

    /** E9: with activity diversion only, the tab's diversion row lists the server's mappings; editing one sets it there. */
    @Test
    fun activityDiversions() {
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.FeatureActivityDiversion, true)
        PresenceArea.mappings(server, user)["lunch"] = "+4930555"
        val tab = menuTab()
        FragmentOperationLambda(tab).invoke() // the diversion row
        ShadowLooper.idleMainLooper()
        val screen = (tab.parentFragmentManager.primaryNavigationFragment as DiversionsFragment)
        Backend.awaitMain { screen.adapter.items.singleOrNull()?.diversionNumber == "+4930555" }
        screen.binding.recyclerView.measure(0, 0); screen.binding.recyclerView.layout(0, 0, 1080, 2000)
        screen.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        val editor = screen.requireActivity().supportFragmentManager.findFragmentByTag("addEditFragment") as DiversionAddEditFragment
        editor.binding.valueEdit.setText("+4930666")
        editor.binding.dialogHeader.root.menu.performIdentifierAction(R.id.rp_picker_done_item, 0)
        Backend.awaitMain { PresenceArea.mappings(server, user)["lunch"] == "+4930666" && screen.adapter.items.single().diversionNumber == "+4930666" }
    }

    private fun calendar() = open<SchedulePresenceFragment> { it.onSlidingMenuItemSelected(7, null) } // the tab's calendar row

    private fun rows(screen: SchedulePresenceFragment) = (screen.recyclerView.adapter as? SchedulePresenceFragment.EventsAdapter)?.items.orEmpty()

    /** E6: the calendar shows the month's scheduled presences of the server. */
    @Test
    fun scheduleCalendar() {
        val now = System.currentTimeMillis()
        PresenceArea.events(server, user.address).add(JSONObject().put("presenceId", "p9").put("source", "INTERNAL").put("name", "Dentist")
            .put("activity", "lunch").put("dt-start", java.time.Instant.ofEpochMilli(now + 60_000).toString())
            .put("dt-end", java.time.Instant.ofEpochMilli(now + 120_000).toString()))
        val screen = calendar()
        Backend.awaitMain { rows(screen).any { it is PresenceScheduleEvent } }
        assertEquals("Dentist", rows(screen).filterIsInstance<PresenceScheduleEvent>().single().title)
    }

    /** E7: a scheduled presence added in the editor is created on the server; deleting it in the editor removes it. */
    @Test
    fun addAndDeleteScheduledPresence() {
        val screen = calendar()
        val fm = screen.requireActivity().supportFragmentManager
        screen.onOptionsItemSelected(RoboMenuItem(R.id.menu_add_scheduled_presence))
        ShadowLooper.idleMainLooper()
        val editor = fm.findFragmentByTag("add") as PresenceScheduleFragment
        editor.activityNameInput.setText("Dentist")
        editor.toolbar.menu.performIdentifierAction(R.id.rp_picker_done_item, 0)
        Backend.awaitMain { PresenceArea.events(server, user.address).isNotEmpty() && rows(screen).isNotEmpty() }
        assertEquals("Dentist", PresenceArea.events(server, user.address).single().getString("name"))
        screen.recyclerView.measure(0, 0); screen.recyclerView.layout(0, 0, 1080, 4000)
        screen.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // opens the editor on the event
        ShadowLooper.idleMainLooper()
        (fm.findFragmentByTag("add") as PresenceScheduleFragment).toolbar.menu.performIdentifierAction(R.id.rp_picker_delete_item, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Backend.awaitMain { PresenceArea.events(server, user.address).isEmpty() }
    }
}
