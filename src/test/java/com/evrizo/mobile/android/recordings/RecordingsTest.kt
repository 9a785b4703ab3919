package com.evrizo.mobile.android.recordings

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import standin.backend.AuthArea
import standin.backend.BackendServer
import standin.backend.RecordingsArea
import unnamed.CallListAdapter
import unnamed.CallRecordingManager
import unnamed.CallStateHolder

@RunWith(AppRunner::class)
class RecordingsTest {
    private lateinit var server: BackendServer
    private lateinit var user: AuthArea.User
    private var screen: ActivityController<MainFragmentActivity>? = null

    @Before
    fun configured() {
        MobileConfig.instance = MobileConfig()
        CallRecordingManager.instance = null
        CallStateHolder.getInstance().callStates.value = null
        server = Backend.configured { s -> AuthArea.addUser(s).also { user = it } }
    }

    /**
     * The screen reloads every 5 s while resumed: pause it, or its reloads reach the next test. Only pause:
     * a stopped activity leaves the process lifecycle (one for all tests) in the background.
     */
    @After
    fun stop() {
        screen?.pause()
        server.stop()
    }

    /** Opens the menu's calls entry (10); the list [id] of the screen shown. */
    private fun open(id: Int): RecyclerView {
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().also { screen = it }.get()
        activity.onSlidingMenuItemSelected(10, null)
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(id)!!
    }

    /** The view [id] of the first call's row (row 0: header). */
    private fun <T : View> row(list: RecyclerView, id: Int): T? {
        list.measure(View.MeasureSpec.EXACTLY or 1080, View.MeasureSpec.EXACTLY or 1920)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById(id)
    }

    /** The recording of an active call is listed; pressing its row has the server save it. */
    @Test
    fun pressToSaveRecording() {
        val call = RecordingsArea.addCall(server, user, "c1", "201", "Bob")
        val list = open(R.id.calls_recyclerview)
        fun status() = row<TextView>(list, R.id.status_text)?.text.toString()
        val app = EvrizoApplication.getInstance()
        Backend.awaitMain { status() == app.getString(R.string.press_to_save_call_recording) + "  " }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Backend.awaitMain { call.saved && status() == app.getString(R.string.call_recording_will_be_saved) }
    }

    /** With CTI on, a call's row pauses and resumes the system's recording and starts the user's own. */
    @Test
    fun ctiRecordingControls() {
        user.config["FeatureCTIV5"] = true
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.FeatureCTIV5, true)
        val call = RecordingsArea.addCall(server, user, "c2", "202", "Carol")
        val list = open(R.id.cti_calls_recyclerview)
        fun button(id: Int) = row<View>(list, id)
        Backend.awaitMain { button(R.id.cti_pause_button)?.isEnabled == true }
        button(R.id.cti_pause_button)!!.performClick()
        Backend.awaitMain { call.paused && (list.adapter as CallListAdapter).items[1].externalRecordingPaused && button(R.id.cti_pause_button) != null }
        button(R.id.cti_pause_button)!!.performClick()
        Backend.awaitMain { !call.paused && button(R.id.cti_record_button) != null }
        button(R.id.cti_record_button)!!.performClick()
        Backend.awaitMain { call.recording }
    }

    /** With the links API on, the toolbar's dashboard item resolves the analytics link id and opens the portal. */
    @Test
    fun dashboardOpensAnalyticsPortal() {
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.FeatureLinksAPI, true)
        MobileConfig.getInstance().setString(MobileConfig.Keys.LINK_UC_ANALYTICS, "uca")
        RecordingsArea.addLink(server, user, "uca", "https://portal.example/analytics")
        open(R.id.calls_recyclerview)
        val activity = screen!!.get()
        Backend.tapMenuItem(activity.findViewById(R.id.toolbar), R.id.menu_dashboard)
        var opened: String? = null
        Backend.awaitMain { generateSequence { shadowOf(activity).nextStartedActivity }.any { it.action == Intent.ACTION_VIEW && it.dataString.also { opened = it } != null } }
        assertEquals("https://portal.example/analytics", opened)
    }
}
