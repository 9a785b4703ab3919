package com.evrizo.mobile.android.presence

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.fragments.MenuTabFragment
import com.evrizo.mobile.android.ui.fragments.PresenceFragmentNew
import com.evrizo.mobile.android.ui.fragments.SchedulePresenceFragment
import com.evrizo.mobile.android.presence.PresenceScheduleGrouper.PresenceScheduleEvent
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ListPopupWindow
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.util.Calendar
import androidx.compose.ui.text.AnnotatedString
import unnamed.PresenceScheduleFragment
import unnamed.CallDiversionFragment
import unnamed.DiversionAddEditFragment
import unnamed.DiversionsFragment
import androidx.appcompat.app.AlertDialog
import unnamed.ShortcutAddEditFragment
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
import androidx.fragment.app.DialogFragment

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
                activities.add(JSONObject().put("id", "meeting").put("name", "Meeting").put("available", false))
                roles.add(JSONObject().put("id", "sales").put("name", "sales").put("stateName", "Sales"))
                config["DeviceNumber"] = "7"
                config["FeatureOutboundCallerId"] = true
                config["FeatureSchedulePresence"] = true
            }
        }
        user = AuthArea.users(server).values.first()
        Backend.resetUiDispatch()
        unnamed.ClickThrottle.lastClickTime = 0 // a new process's; the clock starts anew with each test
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

    /**
     * The first node of [root]'s Compose content that [has], once shown after a layout pass (Robolectric draws no frames,
     * and a list lays out new rows only then); a list that doesn't show it yet is scrolled down.
     */
    private fun node(root: () -> View?, has: (SemanticsNode) -> Boolean): SemanticsNode {
        var found: SemanticsNode? = null
        Backend.awaitMain {
            val owner = ((root() as? ViewGroup)?.getChildAt(0) as? ViewRootForTest)?.also { it.measureAndLayoutForTest() }?.semanticsOwner ?: return@awaitMain false
            val nodes = generateSequence(listOf(owner.rootSemanticsNode)) { n -> n.flatMap { it.children }.ifEmpty { null } }.flatten()
            found = nodes.firstOrNull(has)
            if (found == null) nodes.firstOrNull { it.config.contains(SemanticsActions.ScrollBy) }?.let { it.config[SemanticsActions.ScrollBy].action!!(0f, 200f) }
            found != null
        }
        return found!!
    }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString().orEmpty()

    /** The menu tab's clickable node whose text [has]. */
    private fun tabNode(tab: MenuTabFragment, has: (String) -> Boolean) =
        node({ tab.view?.findViewById(R.id.menu_compose_view) }) { it.config.contains(SemanticsActions.OnClick) && has(it.text()) }

    private fun SemanticsNode.click() = config[SemanticsActions.OnClick].action!!()

    /** A tap on item [position] of [input]'s drop-down list. */
    private fun pick(input: AutoCompleteTextView, position: Int) {
        input.showDropDown()
        ShadowLooper.idleMainLooper()
        val popup = AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(input) as ListPopupWindow
        val list = popup.listView!!
        list.performItemClick(list.getChildAt(position - list.firstVisiblePosition), position, position.toLong())
    }

    /** The tab's status opens the activity dialog; the activity picked there is set on the server, without end. */
    @Test
    fun setActivity() {
        presence().put("activity", JSONObject().put("id", "lunch").put("available", false))
        val tab = menuTab()
        tabNode(tab) { it == "Lunch" }.click() // the status
        val dialog = { (ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(android.R.id.content))?.getChildAt(0) }
        node(dialog) { it.text() == "Meeting" && it.config.contains(SemanticsActions.OnClick) }.click()
        node(dialog) { it.text() == tab.getString(R.string.button_ok) }.click()
        Backend.awaitMain { presence().getJSONObject("activity").getString("id") == "meeting" && !tab.viewModel.uiState.value.presenceUpdating }
        assertEquals("never", presence().getJSONObject("activity").getString("expiration"))
    }

    /** The own name in the tab opens the note and role menu; the note dialog and the role dialog set them on the server. */
    @Test
    fun noteAndRole() {
        val tab = menuTab()
        val profileMenu = { item: Int ->
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the menu takes one tap a second
            tabNode(tab) { it == "Alice" }.click()
            val popup = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
            ShadowLooper.idleMainLooper()
        }
        profileMenu(R.id.profile_item_note)
        val dialog = { tab.childFragmentManager.findFragmentByTag("editProfileItemDialogFragment")?.view }
        node(dialog) { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!(AnnotatedString("Back at 3"))
        node(dialog) { it.text() == tab.getString(R.string.button_ok) }.click()
        Backend.awaitMain { presence().optString("note") == "Back at 3" && tab.viewModel.uiState.value.presenceNote == "Back at 3" }
        profileMenu(R.id.profile_item_role)
        val roles = (ShadowDialog.getLatestDialog() as AlertDialog).listView.apply { measure(0, 0); layout(0, 0, 400, 400) }
        roles.performItemClick(roles.getChildAt(0), 0, 0)
        Backend.awaitMain { presence().optString("role") == "sales" && tab.viewModel.uiState.value.roleId == "sales" }
    }

    /** A tap on a shortcut of the server in the tab sets its activity until its end. */
    @Test
    fun applyShortcut() {
        PresenceArea.shortcuts(server, user).add(JSONObject().put("id", "9").put("name", "Lunch break")
            .put("activityId", "lunch").put("durationType", "Minutes").put("durationMinutes", 30))
        val tab = menuTab()
        tabNode(tab) { "Lunch break" in it }.click()
        Backend.awaitMain { presence().optJSONObject("activity") != null && !tab.viewModel.uiState.value.presenceUpdating }
        assertEquals("lunch", presence().getJSONObject("activity").getString("id"))
        assertTrue(presence().getJSONObject("activity").optString("expiration").isNotEmpty())
    }

    /**
     * A shortcut that sets diversion diverts all calls after the update; one that clears it removes that rule. Both
     * override the diversion mapped to their activity.
     */
    @Test
    fun shortcutDiversion() {
        for (activity in listOf("meeting", "lunch")) PresenceArea.mappings(server, user)[activity] = "+4940555000"
        PresenceArea.shortcuts(server, user).add(JSONObject().put("id", "8").put("name", "On the road").put("activityId", "meeting")
            .put("applyDiversionNumber", true).put("diversionPhoneNumber", "+4940777000"))
        PresenceArea.shortcuts(server, user).add(JSONObject().put("id", "9").put("name", "Back in office").put("activityId", "lunch")
            .put("applyDiversionNumber", true))
        val tab = menuTab()
        tabNode(tab) { "On the road" in it }.click()
        Backend.awaitMain { tab.viewModel.uiState.value.diversionItem.value == "+4940777000" && !tab.viewModel.uiState.value.presenceUpdating }
        assertEquals("+4940777000", PresenceArea.rules(server, user)["PRIMARY"]!!["CFWD_ALL"])
        tabNode(tab) { "Back in office" in it }.click()
        Backend.awaitMain { PresenceArea.rules(server, user)["PRIMARY"]!!.isEmpty() && tab.viewModel.uiState.value.diversionItem.value !in listOf("+4940777000", "+4940555000") }
    }

    /** A long press on a shortcut in the tab (the server sent it without an image) opens its editor; done saves it there. */
    @Test
    fun editShortcutFromTab() {
        PresenceArea.shortcuts(server, user).add(JSONObject().put("id", "9").put("name", "Lunch break").put("activityId", "lunch"))
        val tab = menuTab()
        tabNode(tab) { "Lunch break" in it }.config[SemanticsActions.OnLongClick].action!!()
        ShadowLooper.idleMainLooper()
        val editor = tab.childFragmentManager.findFragmentByTag("addeditfragment") as ShortcutAddEditFragment
        editor.nameInput.setText("Long lunch")
        editor.toolbar.findViewById<View>(R.id.rp_picker_done_item).performClick()
        Backend.awaitMain { tab.viewModel.uiState.value.shortcutItems.any { it.name == "Long lunch" } }
        assertEquals("9 Long lunch", PresenceArea.shortcuts(server, user).single().let { it.getString("id") + " " + it.getString("name") })
    }

    /** The tab shows the number calls are diverted to. */
    @Test
    fun diversionSummary() {
        PresenceArea.rules(server, user).getOrPut("PRIMARY") { ConcurrentHashMap() }["CFWD_ALL"] = "+4930999"
        val tab = menuTab()
        Backend.awaitMain { tab.viewModel.uiState.value.diversionItem.value == "+4930999" }
    }

    /** The tab's caller ID row offers the line's caller IDs; the one picked is set on the line and shown. */
    @Test
    fun callerId() {
        val tab = menuTab()
        Backend.awaitMain { tab.viewModel.uiState.value.callerIdItem.value == user.phoneNumber }
        tabNode(tab) { tab.getString(tab.viewModel.uiState.value.callerIdItem.titleRes) in it }.click()
        var dialog: AlertDialog? = null
        Backend.awaitMain { dialog = (tab.childFragmentManager.findFragmentByTag("outboundCallerIdFragment") as? DialogFragment)?.dialog as? AlertDialog; dialog != null }
        val list = dialog!!.listView.apply { measure(0, 0); layout(0, 0, 400, 400) }
        list.performItemClick(list.getChildAt(1), 1, 1) // anonymous
        Backend.awaitMain { tab.viewModel.uiState.value.callerIdItem.value == tab.getString(R.string.callerid_anonymous) }
        assertEquals("ANONYMOUS", PresenceArea.callerIds(server).values.single().getString("type"))
    }

    /** A shortcut added on the presence screen is created on the server, and deleting it there removes it. */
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

    private fun diversionEditor(tab: MenuTabFragment): CallDiversionFragment {
        tabNode(tab) { tab.getString(tab.viewModel.uiState.value.diversionItem.titleRes) in it }.click() // the diversion row
        var editor: CallDiversionFragment? = null
        Backend.awaitMain { editor = tab.childFragmentManager.findFragmentByTag("addEditCallDiversion") as? CallDiversionFragment; editor?.view != null }
        Backend.awaitMain { editor!!.binding.spinner.adapter != null }
        return editor!!
    }

    /** The tab's diversion row opens the editor on the server's rule; delete removes it there. */
    @Test
    fun deleteDiversion() {
        PresenceArea.rules(server, user).getOrPut("PRIMARY") { ConcurrentHashMap() }["CFWD_NO_ANSWER"] = "+4930888"
        val tab = menuTab()
        diversionEditor(tab).binding.deleteButton.performClick()
        Backend.awaitMain { tab.childFragmentManager.findFragmentByTag("addEditCallDiversion") == null }
        assertTrue(PresenceArea.rules(server, user)["PRIMARY"]!!.isEmpty())
    }

    /** Delete on a rule set on both lines removes it from both. */
    @Test
    fun deleteDiversionOnBothLines() {
        for (line in listOf("PRIMARY", "SECONDARY")) PresenceArea.rules(server, user).getOrPut(line) { ConcurrentHashMap() }["CFWD_ON_BUSY"] = "+4930888"
        val tab = menuTab()
        diversionEditor(tab).binding.deleteButton.performClick()
        Backend.awaitMain { tab.childFragmentManager.findFragmentByTag("addEditCallDiversion") == null }
        assertTrue(PresenceArea.rules(server, user).values.all { it.isEmpty() })
    }

    /** The tab's diversion row opens the editor; done sets the typed number as the rule on the server and the row shows it. */
    @Test
    fun createDiversion() {
        val tab = menuTab()
        val editor = diversionEditor(tab)
        editor.binding.primaryDiversionNumber.setText("+4930777")
        editor.binding.dialogHeader.root.findViewById<View>(R.id.rp_picker_done_item).performClick()
        Backend.awaitMain { tab.viewModel.uiState.value.diversionItem.value == "+4930777" }
        assertEquals("+4930777", PresenceArea.rules(server, user)["PRIMARY"]!!["CFWD_ALL"])
    }

    /** With activity diversion only, the tab's diversion row lists the server's mappings; editing one sets it there. */
    @Test
    fun activityDiversions() {
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.FeatureActivityDiversion, true)
        PresenceArea.mappings(server, user)["lunch"] = "+4930555"
        val tab = menuTab()
        tabNode(tab) { tab.getString(tab.viewModel.uiState.value.diversionItem.titleRes) in it }.click() // the diversion row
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

    private fun calendar(): SchedulePresenceFragment {
        val tab = menuTab()
        tabNode(tab) { tab.getString(R.string.schedule_presence_title) in it }.click() // the tab's calendar row
        ShadowLooper.idleMainLooper()
        val host = tab.requireActivity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as SchedulePresenceFragment
    }

    private fun rows(screen: SchedulePresenceFragment) = (screen.recyclerView.adapter as? SchedulePresenceFragment.EventsAdapter)?.items.orEmpty()

    /** The calendar shows the month's scheduled presences of the server. */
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

    /**
     * The calendar's Add opens the editor; a weekly scheduled presence on the start's weekday with a new note is
     * created on the server; deleting it in the editor removes it.
     */
    @Test
    fun addAndDeleteScheduledPresence() {
        val screen = calendar()
        val fm = screen.requireActivity().supportFragmentManager
        screen.requireView().findViewById<View>(R.id.menu_add_scheduled_presence).performClick()
        ShadowLooper.idleMainLooper()
        val editor = fm.findFragmentByTag("add") as PresenceScheduleFragment
        editor.activityNameInput.setText("Dentist")
        pick(editor.recurrenceInput, 2) // Weekly
        val day = editor.startCalendar.get(Calendar.DAY_OF_WEEK)
        editor.weekGroup.getChildAt((day + 5) % 7).performClick() // the toggles start on Monday
        pick(editor.noteDropdown.standaloneDropdown.getAutoCompleteTextView()!!, 2) // a new note
        editor.noteDropdown.inputEditText.setText("Drill")
        editor.toolbar.findViewById<View>(R.id.rp_picker_done_item).performClick()
        Backend.awaitMain { PresenceArea.events(server, user.address).isNotEmpty() && rows(screen).isNotEmpty() }
        val event = PresenceArea.events(server, user.address).single()
        assertEquals("Dentist", event.getString("name"))
        assertEquals("Drill", event.getString("note"))
        assertEquals(1, event.getJSONObject("recurrence").getInt("frequency"))
        assertEquals(1 shl (day - 1), event.getJSONObject("recurrence").getInt("byDays"))
        screen.recyclerView.measure(0, 0); screen.recyclerView.layout(0, 0, 1080, 4000)
        screen.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // opens the editor on the event
        ShadowLooper.idleMainLooper()
        (fm.findFragmentByTag("add") as PresenceScheduleFragment).toolbar.menu.performIdentifierAction(R.id.rp_picker_delete_item, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Backend.awaitMain { PresenceArea.events(server, user.address).isEmpty() && rows(screen).none { it is PresenceScheduleEvent } }
    }
}
