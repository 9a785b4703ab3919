package com.evrizo.mobile.android.queues

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.fragments.AgentsDialogFragment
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
import standin.backend.AuthArea
import standin.backend.BackendServer
import standin.backend.QueuesArea

@RunWith(AppRunner::class)
class QueuesTest {
    private lateinit var server: BackendServer
    private lateinit var sales: QueuesArea.Group
    private lateinit var alice: AuthArea.User
    private lateinit var activity: MainFragmentActivity

    @Before
    fun configured() {
        MobileConfig.instance = MobileConfig()
        server = Backend.configured()
        alice = AuthArea.users(server).values.first()
        sales = QueuesArea.addGroup(server, 1, "Sales")
        QueuesArea.addAgent(sales, alice)
        QueuesArea.addAgent(QueuesArea.addGroup(server, 2, "Support"), AuthArea.addUser(server, "carol"))
    }

    @After
    fun stop() = server.stop()

    private fun current(): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** The groups tab, chosen in the bottom bar, once its list has loaded. */
    private fun groupsTab(): DistributionGroupsFragment {
        activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.navigateToDestination(R.id.acd_groups_nav_graph)
        val tab = current() as DistributionGroupsFragment
        Backend.awaitMain { tab.groups != null && row(tab.groupsRecyclerView) != null }
        return tab
    }

    private fun row(list: RecyclerView, position: Int = 0): View? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)?.itemView
    }

    /** F1: the tab lists the user's groups; pressing a row logs the user in to the group, again out. */
    @Test
    fun logInAndOutOfAGroup() {
        val tab = groupsTab()
        assertEquals(listOf("Sales"), tab.groups.map { it.name })
        val row = row(tab.groupsRecyclerView)!!
        assertEquals(tab.getString(R.string.logged_out), row.findViewById<TextView>(R.id.login)!!.text)
        row.findViewById<View>(R.id.login_layout)!!.performClick()
        Backend.awaitMain { sales.agents[alice.address]!!.loggedIn }
        row.findViewById<View>(R.id.login_layout)!!.performClick()
        Backend.awaitMain { !sales.agents[alice.address]!!.loggedIn }
    }


    /** F2: a supervisor opens a group's agents and logs an agent in and out. */
    @Test
    fun logAgentInAndOut() {
        val bob = QueuesArea.addAgent(sales, AuthArea.addUser(server, "bob"))
        sales.supervisors.add(alice.address)
        val tab = groupsTab()
        row(tab.groupsRecyclerView)!!.findViewById<View>(R.id.groupEditButton)!!.performClick()
        Backend.awaitMain { current() is AgentsDialogFragment }
        val agents = current() as AgentsDialogFragment
        val list = agents.requireView().findViewById<RecyclerView>(R.id.agents_recyclerview)!!
        val toggle = { row(list, agents.adapter.agents.indexOfFirst { it.id == bob.address })!!.findViewById<MaterialSwitch>(R.id.agent_login_toggle)!! }
        assertEquals("${bob.firstName} ${bob.lastName}", toggle().text)
        toggle().performClick()
        Backend.awaitMain { bob.loggedIn }
        toggle().performClick()
        Backend.awaitMain { !bob.loggedIn }
    }

    /** F3: the groups tab's menu opens the group call log; its Missed and Forwarded tabs show those calls only. */
    @Test
    fun groupCallLogByType() {
        listOf("ANSWERED" to "+4611", "MISSED" to "+4622", "FORWARDED" to "+4633").forEachIndexed { i, (type, number) ->
            QueuesArea.addCall(server, QueuesArea.LogCall(i + 1L, 1, type, number, "2026-12-01T10:0$i:00Z", alice.address.takeIf { type == "ANSWERED" }))
        }
        QueuesArea.addCall(server, QueuesArea.LogCall(9, 2, "MISSED", "+4699", "2026-12-01T11:00:00Z"))
        groupsTab().onOptionsItemSelected(RoboMenuItem(R.id.menu_group_log))
        val log = current() as GroupCallLogFragment
        val shown = { log.adapter.items?.map { it.callerNumber } }
        Backend.awaitMain { shown() == listOf("+4633", "+4622", "+4611") }
        assertEquals("1", log.missedTab.findViewById<TextView>(R.id.donut_tab_count)!!.text.toString())
        log.missedTab.performClick()
        Backend.awaitMain { shown() == listOf("+4622") }
        assertEquals("+4622", row(log.recyclerView)!!.findViewById<TextView>(R.id.caller_id_tv)!!.text)
        log.forwardedTab.performClick()
        Backend.awaitMain { shown() == listOf("+4633") }
    }
}
