/*
 * Drives the main screen's distribution-groups tab and its group call log under Robolectric
 * against a test backend, and checks that taps change the server's model. Each test starts from a
 * fresh MobileConfig and server holding the user alice as agent of Sales (id 1) and the user carol
 * as agent of Support (id 2). groupsTab builds the activity and waits for a bound first row.
 * current idles the main looper before it reads the nav host's primary fragment. row measures and
 * lays the list out so that its view holders exist. Tests click views, then poll Backend.awaitMain
 * until the server or the adapter shows the result.
 */
package com.evrizo.mobile.android.queues

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.ui.fragments.AgentsDialogFragment
import com.evrizo.mobile.android.ui.fragments.GroupCallLogDetailFragment
import com.evrizo.mobile.android.ui.fragments.DistributionGroupsFragment
import com.evrizo.mobile.android.ui.fragments.GroupCallLogFragment
import com.google.android.material.materialswitch.MaterialSwitch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import standin.backend.AuthArea
import standin.backend.BackendServer
import standin.backend.QueuesArea
import unnamed.AgentSelectFragment

@RunWith(AppRunner::class)
class QueuesTest {
    private lateinit var server: BackendServer
    private lateinit var sales: QueuesArea.Group
    private lateinit var alice: AuthArea.User
    private lateinit var activity: MainFragmentActivity

    @Before
    fun configured() {
        // A new MobileConfig for each test, so flags set by one test do not carry into the next.
        MobileConfig.instance = MobileConfig()
        server = Backend.configured { s -> AuthArea.addUser(s).apply { config["FeatureGroupsCallLog"] = true } }
        // The user added in the lambda above, the only one before carol.
        alice = AuthArea.users(server).values.first()
        sales = QueuesArea.addGroup(server, 1, "Sales")
        QueuesArea.addAgent(sales, alice)
        // Alice is not in Support, so the first test's list of only "Sales" shows that the tab
        // lists the user's own groups.
        QueuesArea.addAgent(QueuesArea.addGroup(server, 2, "Support"), AuthArea.addUser(server, "carol"))
    }

    @After
    fun stop() = server.stop()

    private fun current(): Fragment {
        // Navigation started by a click commits only once the looper runs, so without this the
        // previous destination could be returned.
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** The groups tab, chosen in the bottom bar, once its list has loaded. */
    private fun groupsTab(): DistributionGroupsFragment {
        activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.navigateToDestination(R.id.acd_groups_nav_graph)
        val tab = current() as DistributionGroupsFragment
        // Both are needed: groups can be set before the adapter has bound a row, and row would
        // then return null.
        Backend.awaitMain { tab.groups != null && row(tab.groupsRecyclerView) != null }
        return tab
    }

    private fun row(list: RecyclerView, position: Int = 0): View? {
        // An unmeasured list has no size and binds no holders. findViewHolderForAdapterPosition
        // gives null for positions outside the laid-out 1080×1920 area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }

    /** The tab lists the user's groups; pressing a row logs the user in to the group, again out. */
    @Test
    fun logInAndOutOfAGroup() {
        val tab = groupsTab()
        assertEquals(listOf("Sales"), tab.groups.map { it.name })
        val row = row(tab.groupsRecyclerView)!!
        assertEquals(tab.getString(R.string.logged_out), row.findViewById<TextView>(R.id.login)!!.text)
        // One agent (alice) is logged out, so 0 of the 1 agent is free.
        assertEquals("0 of 1 free", row.findViewById<TextView>(R.id.groupFree)!!.text)
        row.findViewById<View>(R.id.login_layout)!!.performClick()
        Backend.awaitMain { sales.agents[alice.address]!!.loggedIn }
        row.findViewById<View>(R.id.login_layout)!!.performClick()
        // The same control toggles, so the second click logs alice out again.
        Backend.awaitMain { !sales.agents[alice.address]!!.loggedIn }
    }


    /** A supervisor opens a group's agents and logs an agent in and out. */
    @Test
    fun logAgentInAndOut() {
        val bob = QueuesArea.addAgent(sales, AuthArea.addUser(server, "bob"))
        // Makes alice a supervisor of Sales, which is the role this test gives the user who opens
        // the agents dialog.
        sales.supervisors.add(alice.address)
        val tab = groupsTab()
        row(tab.groupsRecyclerView)!!.findViewById<View>(R.id.groupEditButton)!!.performClick()
        Backend.awaitMain { current() is AgentsDialogFragment }
        val agents = current() as AgentsDialogFragment
        val list = agents.requireView().findViewById<RecyclerView>(R.id.agents_recyclerview)!!
        // The row is looked up again on every call, by bob's index in the adapter's order, so each
        // click and check uses the row that is bound at that moment.
        val toggle = { row(list, agents.adapter.agents.indexOfFirst { it.id == bob.address })!!.findViewById<MaterialSwitch>(R.id.agent_login_toggle)!! }
        assertEquals("${bob.firstName} ${bob.lastName}", toggle().text)
        toggle().performClick()
        Backend.awaitMain { bob.loggedIn }
        toggle().performClick()
        Backend.awaitMain { !bob.loggedIn }
    }

    /** The group log item of the groups tab's toolbar opens the group call log; its Missed and Forwarded tabs show those calls only. */
    @Test
    fun groupCallLogByType() {
        // Calls 1 to 3 of group 1 at 10:00, 10:01 and 10:02. Only the ANSWERED call has alice as
        // its handler.
        listOf("ANSWERED" to "+4611", "MISSED" to "+4622", "FORWARDED" to "+4633").forEachIndexed { i, (type, number) ->
            QueuesArea.addCall(server, QueuesArea.LogCall(i + 1L, 1, type, number, "2026-12-01T10:0$i:00Z", alice.address.takeIf { type == "ANSWERED" }))
        }
        // A Support call, which must not appear: the expected lists hold group 1's numbers only.
        QueuesArea.addCall(server, QueuesArea.LogCall(9, 2, "MISSED", "+4699", "2026-12-01T11:00:00Z"))
        Backend.tapMenuItem(groupsTab().requireView().findViewById(R.id.toolbar), R.id.menu_group_log)
        val log = current() as GroupCallLogFragment
        val shown = { log.adapter.items?.map { it.callerNumber } }
        // Newest first: +4633 (10:02), then +4622 (10:01), then +4611 (10:00).
        Backend.awaitMain { shown() == listOf("+4633", "+4622", "+4611") }
        // The count is 1 because only one missed call belongs to Sales. The missed call +4699 is
        // Support's.
        assertEquals("1", log.missedTab.findViewById<TextView>(R.id.donut_tab_count)!!.text.toString())
        log.missedTab.performClick()
        Backend.awaitMain { shown() == listOf("+4622") }
        assertEquals("+4622", row(log.recyclerView)!!.findViewById<TextView>(R.id.caller_id_tv)!!.text)
        log.forwardedTab.performClick()
        Backend.awaitMain { shown() == listOf("+4633") }
    }

    /** A missed call's row opens the caller's calls; with the V2 log a supervisor notes the call and assigns it to an agent. */
    @Test
    fun noteAndAssignAMissedCall() {
        val bob = QueuesArea.addAgent(sales, AuthArea.addUser(server, "bob"))
        sales.supervisors.add(alice.address)
        val call = QueuesArea.addCall(server, QueuesArea.LogCall(1, 1, "MISSED", "+4622", "2026-12-01T10:00:00Z"))
        alice.config["FeatureGroupsCallLogV2"] = true
        UserConfigManager.instance.updateConfig()
        // The V2 flag reaches the app only through the configuration update, so this wait comes
        // before the log is opened.
        Backend.awaitMain { MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false) }
        Backend.tapMenuItem(groupsTab().requireView().findViewById(R.id.toolbar), R.id.menu_group_log)
        val log = current() as GroupCallLogFragment
        Backend.awaitMain { row(log.recyclerView) != null }
        row(log.recyclerView)!!.findViewById<View>(R.id.group_log_item_layout)!!.performClick()
        // The caller's screen lists the one missed call from +4622.
        Backend.awaitMain { (current() as? GroupCallLogDetailFragment)?.adapter?.items?.size == 1 }
        val detail = current() as GroupCallLogDetailFragment
        assertEquals("+4622", detail.callerIdView.text)
        row(detail.recyclerView)!!.findViewById<View>(R.id.pencil_icon)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The note dialog's first editable field takes the text.
        dialog.window!!.decorView.touchables.filterIsInstance<EditText>().first().setText("Call back")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Backend.awaitMain { call.note == "Call back" }
        val item = row(detail.recyclerView)!!
        // After this click, the menu item with id 107 is sent straight to the view holder that the
        // row keeps in its tag.
        item.findViewById<View>(R.id.receiver_layout)!!.performClick()
        (item.tag as GroupCallLogDetailFragment.CallLogViewHolder).onMenuItemClick(RoboMenuItem(107))
        // The agent picker is added to the activity's own fragment manager under the tag "tag".
        val picker = { activity.supportFragmentManager.findFragmentByTag("tag") as? AgentSelectFragment }
        Backend.awaitMain { picker()?.view != null }
        val agents = picker()!!.adapter.agentList
        // Bob's position in the picker's list, which is also its row position.
        row(picker()!!.binding.recyclerView, (0 until agents.size).first { agents.get(it).id == bob.address })!!.performClick()
        picker()!!.binding.toolbar.menu.performIdentifierAction(R.id.rp_picker_done_item, 0)
        Backend.awaitMain { call.handler == bob.address }
        // Assigning the call to an agent moves it to INPROGRESS on the server.
        assertEquals("INPROGRESS", call.state)
    }
}
