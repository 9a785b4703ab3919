package com.evrizo.mobile.android.presence

import android.content.Intent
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
import com.evrizo.mobile.android.ui.viewmodels.CallDiversionViewModel
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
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
        // Robolectric connects Firebase Sessions' lifecycle service with a null binder; its send then fails on a
        // background thread, and Crashlytics' handler would end the JVM (reported to the lead): only that one is dropped.
        val crash = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            if (e.stackTrace.none { it.className.startsWith("com.google.firebase.sessions.") }) crash?.uncaughtException(t, e)
        }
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

    private fun menuTab(): MenuTabFragment {
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.navigateToDestination(R.id.menu_nav_graph) // the bottom bar's menu tab
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as MenuTabFragment
    }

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
}
