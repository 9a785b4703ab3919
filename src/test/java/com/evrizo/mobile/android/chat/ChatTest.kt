package com.evrizo.mobile.android.chat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.app.NotificationCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.AppEvents
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.chat.repositoryImpl.ReactionsRepositoryImpl
import com.evrizo.mobile.android.chat.util.ChatMessageUtils
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.push.Pushes
import com.evrizo.mobile.android.ui.CallbackCallActivity
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.chat.ChatViewFragment
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.internal.InMemoryHomeServer
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.room.roomSummaryQueryParams
import org.gallarel.android.sdk.api.session.room.timeline.getRelationContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import standin.backend.AuthArea
import standin.backend.BackendServer
import standin.backend.ContactsArea
import standin.backend.HistoryArea

@RunWith(AppRunner::class)
class ChatTest {

    @Before
    fun reset() {
        MobileConfig.instance = MobileConfig()
        // The chat server's rooms live as long as the process: each test starts with none.
        InMemoryHomeServer.rooms.clear()
        runBlocking { MatrixConfigManager.signOutSession() }
        ChatNotificationHandler.personCache.clear()
        Backend.resetUiDispatch()
    }

    private var server: BackendServer? = null

    @After
    fun stop() {
        // Robolectric empties the main looper between tests: what a screen left queued would leave Compose's dispatcher waiting for good.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        ChatUsers.signOutOthers()
        server?.stop()
    }

    /** The app logs in to the chat with the user's JWT as the user "@alice:<home server>", and signs out. */
    @Test
    fun sessionStartsAndSignsOut() {
        server = ChatUsers.configured()
        val session = ChatUsers.startApp()
        assertEquals("@alice:chat.example", MobileConfig.getInstance().getString(MobileConfig.Keys.MatrixUserId, ""))
        assertEquals(session, MatrixConfigManager.sessionFlow.value)
        runBlocking { MatrixConfigManager.signOutSession() }
        assertNull(MatrixConfigManager.currentSession)
        assertEquals(false, session.isOpen)
    }

    /** alice (the app's user) and her colleague bob (or [other]), each logged in, in a direct room where the other said "hi" (its event id). */
    private fun directRoom(other: String = "bob", more: (BackendServer, AuthArea.User) -> Unit = { _, _ -> }): Triple<Session, String, String> {
        server = ChatUsers.configured(other, more = more)
        val alice = ChatUsers.startApp()
        val bob = ChatUsers.other(server!!, other)
        val roomId = runBlocking { alice.roomService().createDirectRoom(bob.myUserId) }
        return Triple(bob, roomId, bob.getRoom(roomId)!!.sendService().sendTextMessage("hi"))
    }

    /** The nodes of a Compose screen, rows merged as the user sees them, after a layout pass (Robolectric draws no frames). */
    private fun nodes(view: View?) = ((view as? ComposeView)?.getChildAt(0))?.let { v ->
        v.requestLayout()
        v.measure(View.MeasureSpec.makeMeasureSpec(v.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.height, View.MeasureSpec.EXACTLY))
        v.layout(v.left, v.top, v.right, v.bottom)
        (v as ViewRootForTest).semanticsOwner.rootSemanticsNode.let { root -> generateSequence(listOf(root)) { it.flatMap { n -> n.children }.ifEmpty { null } }.flatten() }
    }.orEmpty()

    private fun View?.node(text: String) = nodes(this).firstOrNull {
        it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == text || it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(text)
    }

    private fun MainFragmentActivity.room() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.lastOrNull() as? ChatViewFragment)?.view

    /** Waits until the room shows [label], then presses it (long with [long]). */
    private fun MainFragmentActivity.press(label: String, long: Boolean = false) {
        Backend.awaitMain { room().node(label) != null }
        room().node(label)!!.config[if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick].action!!()
    }

    /** Writes [text] into the room's input; with [send], sends it. */
    private fun MainFragmentActivity.write(text: String, send: Boolean = true) {
        val input = { nodes(room()).firstOrNull { SemanticsActions.SetText in it.config } }
        Backend.awaitMain { input() != null }
        input()!!.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        if (send) {
            Backend.awaitMain { room().node("Send")?.config?.getOrNull(SemanticsProperties.Disabled) == null }
            press("Send")
        }
    }

    /** The room of this session whose newest message is [text]. */
    private fun Session.said(text: String) = roomService().getRoomSummaries(roomSummaryQueryParams())
        .firstOrNull { summary -> summary.latestPreviewableEvent?.let { ChatMessageUtils.getMessageText(it) } == text }?.roomId

    private fun main() = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()

    /** The chat tab, with the room whose row matches [row] from its start opened by a tap (a sender known as a contact shows by the contact's name). */
    private fun MainFragmentActivity.openRoom(row: String) {
        navigateToDestination(R.id.chat_nav_graph)
        val list = { findViewById<View>(R.id.chat_list_compose) }
        val hit = { nodes(list()).firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString()?.let { t -> Regex("^$row").containsMatchIn(t) } == true } }
        Backend.awaitMain { hit() != null }
        hit()!!.config[SemanticsActions.OnClick].action!!()
    }

    /** The chat button of a colleague's details (reached from a call in the history) opens a direct chat; both write in it. */
    @Test
    fun chatFromContactDetails() {
        server = ChatUsers.configured("bob") { s, u ->
            ContactsArea.addContact(s, "bob", "Bob", "Builder", "+4930111", u.userId, "CONTACT").put("address", "bob@example.com")
            HistoryArea.record(s, u, "INCOMING_CALL", "+4930111", displayName = "Bob Builder", contactId = "bob")
        }
        ChatUsers.startApp()
        val bob = ChatUsers.other(server!!, "bob")
        val activity = main()
        activity.navigateToDestination(R.id.call_log_nav_graph)
        val list = { activity.findViewById<RecyclerView>(R.id.call_log_recyclerview) }
        Backend.awaitMain { (list()?.childCount ?: 0) == 1 }
        list()!!.getChildAt(0).requireViewById<View>(R.id.content_area).performClick()
        Backend.awaitMain { activity.findViewById<View>(R.id.chat_button_container)?.isShown == true }
        activity.findViewById<View>(R.id.chat_button_container).performClick()
        activity.write("hi bob")
        Backend.awaitMain { bob.said("hi bob") != null }
        bob.getRoom(bob.said("hi bob")!!)!!.sendService().sendTextMessage("hi alice")
        Backend.awaitMain { activity.room().node("bob, hi alice") != null }
    }

    /** The chat list's "New chat" opens a direct chat with the colleague named in its dialog. */
    @Test
    fun newChatFromChatList() {
        server = ChatUsers.configured("bob")
        ChatUsers.startApp()
        val bob = ChatUsers.other(server!!, "bob")
        val activity = main()
        activity.navigateToDestination(R.id.chat_nav_graph)
        Backend.awaitMain { activity.findViewById<Toolbar>(R.id.chat_search_bar) != null }
        activity.findViewById<Toolbar>(R.id.chat_search_bar)!!.menu.performIdentifierAction(R.id.new_room, 0)
        Backend.awaitMain { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        generateSequence(listOf<View>(dialog.window!!.decorView)) { it.flatMap { v -> (v as? ViewGroup)?.children.orEmpty() }.ifEmpty { null } }
            .flatten().filterIsInstance<EditText>().first().setText("bob@example.com")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        activity.write("new chat")
        Backend.awaitMain { bob.said("new chat") != null }
    }

    /** The chat tab lists the room (name, newest message, unread count); opened, it shows its messages and is read; a long press answers a message. */
    @Test
    fun roomOpensReadsAndReplies() {
        val (bob, roomId, hi) = directRoom()
        val activity = main()
        activity.openRoom("bob, [^:]+: hi, 1")
        Backend.awaitMain { activity.room().node("bob, hi") != null }
        assertEquals(0, MatrixConfigManager.currentSession!!.getRoom(roomId)!!.roomSummary()!!.notificationCount)
        activity.press("bob, hi", long = true)
        activity.press("Reply")
        // The user writes once the answered message shows above the input.
        Backend.awaitMain { activity.room().node(activity.getString(R.string.chat_reply) + ": hi") != null }
        activity.write("hello")
        val reply = bob.getRoom(roomId)!!.roomSummary()!!.latestPreviewableEvent!!
        assertEquals(listOf(hi, "hello"), listOf(reply.getRelationContent()?.inReplyTo?.eventId, ChatMessageUtils.getMessageText(reply)))
    }

    /** What was written and not sent is there again when the room is opened anew. */
    @Test
    fun draftSurvivesLeavingTheRoom() {
        directRoom()
        val activity = main()
        activity.openRoom("bob, [^:]+: hi")
        activity.write("see you", send = false)
        activity.onBackPressedDispatcher.onBackPressed()
        Backend.awaitMain { activity.room() == null }
        activity.openRoom("bob, [^:]+: hi")
        Backend.awaitMain { nodes(activity.room()).any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "see you" } }
    }

    /** A long press on an own message edits it, then deletes it; the other member sees both. */
    @Test
    fun editsAndDeletesOwnMessage() {
        val (carol, roomId, _) = directRoom("carol")
        val mine = MatrixConfigManager.currentSession!!.getRoom(roomId)!!.sendService().sendTextMessage("helo")
        val activity = main()
        activity.openRoom("carol")
        activity.press("helo", long = true)
        activity.press("Edit")
        Backend.awaitMain { nodes(activity.room()).any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "helo" } }
        activity.write("hello")
        activity.press("hello", long = true)
        assertEquals("hello", carol.getRoom(roomId)!!.timelineService().getTimelineEvent(mine)!!.editedBody)
        activity.press(activity.getString(R.string.delete_message))
        assertEquals(true, carol.getRoom(roomId)!!.timelineService().getTimelineEvent(mine)!!.root.isRedacted())
    }

    /** The room's Call calls the chat partner, a contact of the user, on its number (here through the callback screen). */
    @Test
    fun callsChatPartner() {
        directRoom { s, u -> ContactsArea.addContact(s, "bob", "Bob", "Builder", "+4930111", u.userId, "CONTACT").put("address", "bob@example.com") }
        MobileConfig.getInstance().setString(MobileConfig.Keys.CallSetup, "callback")
        val activity = main()
        activity.openRoom("bob, [^:]+: hi")
        activity.press("Call")
        var started: android.content.Intent? = null
        Backend.awaitMain {
            generateSequence { Shadows.shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == CallbackCallActivity::class.java.name }?.let { started = it }
            started != null
        }
        assertEquals("+4930111", started!!.getStringExtra("number"))
    }

    /** A reaction reaches the other member, and undoing it takes it back. */
    @Test
    fun reactionReachesOtherMember() {
        val (bob, roomId, eventId) = directRoom()
        val alice = MatrixConfigManager.currentSession!!
        ReactionsRepositoryImpl().sendReaction(alice.getRoom(roomId), eventId, "\uD83D\uDC4D")
        val seen = bob.getRoom(roomId)!!.timelineService().getTimelineEvent(eventId)!!.annotations!!.reactionsSummary.single()
        assertEquals(listOf("\uD83D\uDC4D", 1, false), listOf(seen.key, seen.count, seen.addedByMe))
        runBlocking { ReactionsRepositoryImpl().undoReaction(alice.getRoom(roomId), eventId, "\uD83D\uDC4D") }
        assertNull(bob.getRoom(roomId)!!.timelineService().getTimelineEvent(eventId)!!.annotations)
    }

    /** The user's own reaction, in the list of who reacted, is taken back with "Tap to remove". */
    @Test
    fun ownReactionRemovedFromTheList() {
        val (bob, roomId, hi) = directRoom()
        val activity = main()
        activity.openRoom("bob, [^:]+: hi")
        activity.press("bob, hi", long = true)
        activity.press("\uD83D\uDC4D")
        activity.press("\uD83D\uDC4D 1") // the message's reactions
        activity.press(activity.getString(R.string.tap_to_remove))
        Backend.awaitMain { bob.getRoom(roomId)!!.timelineService().getTimelineEvent(hi)!!.annotations == null }
    }

    /** A message push from a sender who is no contact becomes the room's notification, showing the sender and opening the room, and the room's launcher shortcut. */
    @Test
    fun messagePushNotifiesWithShortcut() {
        val (bob, roomId, hi) = directRoom()
        Pushes.push("type" to "m.room.message", "room_id" to roomId, "event_id" to hi, "sender" to bob.myUserId, "sender_display_name" to "bob",
            "fallback_room_name" to "bob", "content.msgtype" to "m.text", "content.body" to "hi")
        Backend.awaitMain { AppEvents.notificationManager.activeNotifications.any { it.tag == roomId } }
        val shown = AppEvents.notificationManager.activeNotifications.single { it.tag == roomId }
        val sender = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown.notification)!!.messages.last().person?.name
        assertEquals(listOf(123879, "bob", roomId), listOf(shown.id, sender, Shadows.shadowOf(shown.notification.contentIntent).savedIntent.getStringExtra("roomId")))
        val shortcut = ShortcutManagerCompat.getDynamicShortcuts(EvrizoApplication.getInstance()).single { it.id == roomId }
        assertEquals(roomId, shortcut.intent.getStringExtra("roomId"))
    }
}
