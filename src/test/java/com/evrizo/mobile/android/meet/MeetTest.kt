/*
 * Robolectric tests for legacy chat, rooms and room conferences against an in-process backend
 * server. configured registers a named second user and then the default user, who gets the legacy
 * chat flag and a contact entry for the second user. main opens the contacts tab and calls
 * onConnected, after which the tests wait for the app's event channel to subscribe to im. Tests
 * act through fragments, menus and Compose semantics, and wait with Backend.awaitMain on the
 * records MeetArea keeps: channels, messages, answers, joins and rooms. ChatsManager.instance is
 * cleared before each test and its channel marked stopped afterwards, so no manager is shared
 * between tests.
 */
package com.evrizo.mobile.android.meet

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.CompletionInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.NavHostFragment
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.ChatsManager
import com.belrazo.sdk.chat.model.Chat
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.belrazo.ChatSettingsActivity
import com.evrizo.mobile.android.conference.DelayAutoCompleteTextView
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.fragments.ChatFragment
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx
import com.evrizo.mobile.android.ui.fragments.RoomDetailsFragment
import com.evrizo.mobile.android.ui.fragments.InviteToCollaborationFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import standin.backend.AuthArea
import standin.backend.BackendServer
import standin.backend.ContactsArea
import standin.backend.MeetArea

@RunWith(AppRunner::class)
class MeetTest {
    /**
     * Set in configured before every test and stopped in stop.
     */
    private lateinit var server: BackendServer

    @Before
    fun configured() {
        MobileConfig.instance = MobileConfig()
        // Cleared so that each test builds its own chat manager.
        ChatsManager.instance = null
        server = Backend.configured { s ->
            AuthArea.addUser(s, "bob")
            AuthArea.addUser(s).also { u ->
                u.config["FeatureLegacyChat"] = true
                // The contact is owned by the default user's userId and points at the named user,
                // with first name Bob, which the chat test searches for.
                ContactsArea.addContact(s, "bob@example.com", "Bob", "Builder", "+4930111", u.userId, "CONTACT")
            }
        }
    }

    @After
    fun stop() {
        // Marks the event channel as stopped if a chat manager was created; the safe call skips
        // this when none was.
        ChatsManager.instance?.eventChannel?.started = false
        server.stop()
    }

    private fun main(): NavHostFragment {
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.navigateToDestination(R.id.contacts_nav_graph)
        shadowOf(Looper.getMainLooper()).idle()
        // onConnected is called by hand once the contacts screen is shown; the tests then wait on
        // the server for the im subscription.
        activity.onConnected()
        return activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    }

    /** A contact's chat menu opens the legacy chat; a message goes out over the event channel and the answer shows. */
    @Test
    fun legacyChatSendsAndReceives() {
        val host = main()
        // Messages are exchanged only after the server sees a channel subscribed to im, so nothing
        // is sent before the app is listening.
        Backend.awaitMain { MeetArea.channels(server).values.any { "im" in it.subscriptions } }
        val tab = host.childFragmentManager.primaryNavigationFragment as ContactsListFragmentRx
        // onRefresh loads the contacts; the next line waits until the adapter holds the seeded
        // contact.
        tab.onRefresh()
        Backend.awaitMain { tab.contactsAdapter.items.any { it.firstname == "Bob" } }
        val bob = tab.contactsAdapter.items.first { it.firstname == "Bob" }
        // The menu item is built by hand, with an action view that carries the contact under
        // TAG_VIEW_HOLDER, in place of a long-pressed row.
        tab.onContextItemSelected(RoboMenuItem(R.id.context_menu_chat).apply {
            setActionView(View(tab.requireContext()).apply { setTag(R.id.TAG_VIEW_HOLDER, bob) })
        })
        Backend.awaitMain { host.childFragmentManager.primaryNavigationFragment is ChatFragment }
        val chat = host.childFragmentManager.primaryNavigationFragment as ChatFragment
        chat.requireView().findViewById<EditText>(R.id.EditText01)!!.setText("hello bob")
        chat.requireView().findViewById<View>(R.id.send_im_button)!!.performClick()
        // The server must record the typed text sent from the default user's address to the
        // contact's address.
        Backend.awaitMain { MeetArea.messages(server).any { it.from == "alice@example.com" && it.to == "bob@example.com" && it.body == "hello bob" } }
        // The server pushes a reply to the app, and the chat must then list both texts in the
        // order they were sent.
        MeetArea.sendIm(server, AuthArea.users(server).getValue("bob"), "alice@example.com", "hi alice")
        Backend.awaitMain { chat.messages.map { it.text } == listOf("hello bob", "hi alice") }
    }

    /** A message answering a conversation the app does not have is refused as closed. */
    @Test
    fun answerToClosedConversationRefused() {
        main()
        Backend.awaitMain { MeetArea.channels(server).values.any { "im" in it.subscriptions } }
        // The tag names a conversation the app never opened; sendIm returns the message id that
        // the answer is filed under.
        val id = MeetArea.sendIm(server, AuthArea.users(server).getValue("bob"), "alice@example.com", "late", tag = "gone")
        Backend.awaitMain { MeetArea.answers(server)[id] != null }
        // The app's answer must be exactly this status line.
        assertEquals("440 Conversation closed", MeetArea.answers(server)[id])
    }

    /** A room lists its own conferences; joining one asks the server to call the user back. */
    @Test
    fun roomConferenceJoinsByCallback() {
        val alice = AuthArea.users(server).getValue("alice")
        // Five minutes ahead in milliseconds; each conference runs for 3_600_000 ms, one hour.
        val start = System.currentTimeMillis() + 5 * 60 * 1000
        fun conference(name: String, room: String) = MeetArea.addConference(server, alice, JSONObject()
            .put("name", name).put("binderId", room).put("startTime", start).put("endTime", start + 3_600_000))
        val standup = conference("Standup", "room1")
        // This conference belongs to another room and must not appear in room1's list.
        conference("Elsewhere", "room2")
        val host = main()
        // Passing binderId room1 opens that room's details screen.
        host.navController.navigate(R.id.legacy_chat_nav_graph, bundleOf("binderId" to "room1"))
        Backend.awaitMain { host.childFragmentManager.primaryNavigationFragment is RoomDetailsFragment }
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.rv_chat_list)!!
        // The list has two items although room1 has only one conference; the next lines expect the
        // conference at position 1.
        Backend.awaitMain { list.adapter!!.itemCount == 2 }
        // Child views exist only after measure and layout, so the row can be looked up only after
        // this.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(1)
        assertEquals("Standup", row.findViewById<TextView>(R.id.conference_title_textview)!!.text.toString())
        row.findViewById<View>(R.id.button1)!!.performClick()
        // The server logs each join as conference id, user name and mode, and a callback join must
        // use AnswerPlaceAll.
        Backend.awaitMain { MeetArea.joins(server).contains("${standup.getString("id")} alice AnswerPlaceAll") }
        // The callback_in_progress toast confirms that the app treats the join as a call back.
        Backend.awaitMain { ShadowToast.getTextOfLatestToast() == host.getString(R.string.callback_in_progress) }
    }

    /** The menu tab's Chat sessions opens the room screen, whose toolbar carries its menu; Create room opens the room dialog. */
    @Test
    fun chatSessionsMenuOnToolbar() {
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.navigateToDestination(R.id.menu_nav_graph)
        // Walks the Compose semantics tree level by level: generateSequence starts from the root,
        // each step gathers all children of the previous level, ifEmpty ends it at a level with
        // none, and flatten yields every node. It is a lambda so that each wait reads the tree
        // again; it returns null until a clickable node with the Chat sessions label is composed.
        val row = { (activity.findViewById<ViewGroup>(R.id.menu_compose_view)?.getChildAt(0) as? ViewRootForTest)?.semanticsOwner?.rootSemanticsNode
            ?.let { root -> generateSequence(listOf(root)) { it.flatMap { n -> n.children }.ifEmpty { null } }.flatten() }.orEmpty()
            .firstOrNull { it.config.contains(SemanticsActions.OnClick) && it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == activity.getString(R.string.menu_chat_sessions) } }
        Backend.awaitMain { row() != null }
        // The node's OnClick semantics action is invoked directly, as a tap would.
        row()!!.config[SemanticsActions.OnClick].action!!()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        Backend.awaitMain { host.childFragmentManager.primaryNavigationFragment is RoomDetailsFragment }
        val toolbar = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<Toolbar>(R.id.toolbar)!!
        // The room screen's own toolbar must carry the Chat sessions title.
        assertEquals(activity.getString(R.string.menu_chat_sessions), toolbar.title.toString())
        toolbar.menu.performIdentifierAction(R.id.menu_create_room, 0)
        // The create-room action's transaction runs only once the looper is idled.
        ShadowLooper.idleMainLooper()
        assertTrue(host.childFragmentManager.findFragmentByTag("add_room") is InviteToCollaborationFragment)
    }

    /** In a room's chat settings, a contact chosen by name is added to the room on OK and then listed. */
    @Test
    fun participantAddedToRoom() {
        // room1 starts with a single participant, the default user.
        MeetArea.rooms(server)["room1"] = JSONObject().put("id", "room1").put("participants", JSONArray().put("alice@example.com"))
        // ChatSettingsActivity reads the room from the chatObj extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatSettingsActivity::class.java).putExtra("chatObj", Chat("room1"))
        val activity = Robolectric.buildActivity(ChatSettingsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The add-participants dialog is already shown under add_participants once the activity is
        // set up and the looper idled.
        val dialog = (activity.supportFragmentManager.findFragmentByTag("add_participants") as DialogFragment).requireView()
        val input = dialog.findViewById<DelayAutoCompleteTextView>(R.id.participants_edit_text)!!
        // Focus and a cursor at 0 come before the insert, so the typed text starts the field and
        // the lookup runs.
        input.requestFocus()
        input.setSelection(0)
        input.text.insert(0, "Bob")
        // Suggestions arrive after a delay; exactly one match is expected for the typed name.
        Backend.awaitMain { input.adapter.count == 1 }
        input.showDropDown()
        // Committing completion position 0 picks the only suggestion, as tapping it in the
        // drop-down would.
        input.onCommitCompletion(CompletionInfo(0, 0, null))
        dialog.findViewById<View>(R.id.ok_button)!!.performClick()
        // OK closes the dialog only after the participant has been handled.
        Backend.awaitMain { activity.supportFragmentManager.findFragmentByTag("add_participants") == null }
        // The new participant is appended after the existing one.
        assertEquals("[\"alice@example.com\",\"bob@example.com\"]", MeetArea.rooms(server)["room1"]!!.getJSONArray("participants").toString())
        // The screen's first content view must be a TextView that lists the added participant's
        // address.
        Backend.awaitMain { (activity.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).let { it is TextView && it.text.contains("bob@example.com") } }
    }
}
