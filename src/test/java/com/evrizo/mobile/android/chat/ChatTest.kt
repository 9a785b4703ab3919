package com.evrizo.mobile.android.chat

import android.util.Base64
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.EvrizoChatsManager
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.repositoryImpl.ReactionsRepositoryImpl
import kotlinx.coroutines.runBlocking
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.room.roomSummaryQueryParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import standin.backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.AnnotatedString
import com.evrizo.mobile.android.chat.util.ChatMessageUtils
import com.evrizo.mobile.android.ui.chat.ChatViewFragment
import org.gallarel.android.sdk.api.session.room.timeline.getRelationContent
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import androidx.core.os.bundleOf
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.ui.CallbackCallActivity
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import org.robolectric.Robolectric
import unnamed.ResultListener
import com.evrizo.mobile.android.AppEvents
import com.evrizo.mobile.android.firebase.FirebaseMessageReceiver
import com.google.firebase.messaging.RemoteMessage
import androidx.core.app.NotificationCompat

@RunWith(AppRunner::class)
class ChatTest {

    @Before
    fun reset() {
        MobileConfig.instance = MobileConfig()
        runBlocking { MatrixConfigManager.signOutSession() }
        ChatNotificationHandler.personCache.clear()
        MobileConfig.getInstance().setString(MobileConfig.Keys.CmmbServerUrl, "http://chat.example")
    }

    /** A login as the token service's JWT allows it (the chat server takes the JWT's "sub"). */
    private fun login(user: String): Session = runBlocking {
        val claims = """{"sub":"$user","exp":${System.currentTimeMillis() / 1000 + 3600}}""".toByteArray()
        val jwt = "e30." + Base64.encodeToString(claims, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".sig"
        val auth = MatrixConfigManager.getMatrix().authenticationService()
        auth.getLoginFlow(MatrixConfigManager.createHomeServerConfig())
        auth.getLoginWizard().loginCustom(mapOf("type" to "m.login.token", "token" to jwt))
    }

    /** G1: the app restores the last chat session on start and signs it out. */
    private fun startAs(user: String): Session {
        login(user)
        MatrixConfigManager.initMatrix(null)
        // The session is started and its user kept in the settings.
        Backend.awaitMain { MobileConfig.getInstance().getString(MobileConfig.Keys.MatrixUserId, "") == "@$user:chat.example" }
        return MatrixConfigManager.currentSession!!
    }

    @Test
    fun sessionStartsAndSignsOut() {
        val session = startAs("alice")
        assertEquals(session, MatrixConfigManager.sessionFlow.value)
        runBlocking { MatrixConfigManager.signOutSession() }
        assertNull(MatrixConfigManager.currentSession)
        assertEquals(false, session.isOpen)
        assertEquals(false, MatrixConfigManager.hasAuthenticatedSession())
    }

    /** G3: a chat with a contact opens a direct room the contact is invited to. */
    @Test
    fun startsDirectChatWithContact() {
        val bob = login("bob")
        startAs("alice")
        var room: RoomDataWrapper? = null
        EvrizoChatsManager().startMatrixChat("bob@example.com", object : ResultListener<RoomDataWrapper> {
            override fun onSuccess(result: RoomDataWrapper) { room = result }
            override fun onFailure() = Unit
        })
        Backend.awaitMain { room != null }
        assertEquals(true, room!!.isDirect)
        assertEquals(listOf(room!!.roomId), bob.roomService().getRoomSummaries(roomSummaryQueryParams()).map { it.roomId })
    }

    private var server: BackendServer? = null

    @After
    fun stop() {
        // Robolectric empties the main looper between tests: what a screen left queued would leave Compose's dispatcher waiting for good.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        server?.stop()
    }

    /** alice and bob (or [other]) in a direct room where the other said "hi" (its event id), with the back end and chat server up. */
    private fun directRoom(other: String = "bob"): Triple<Session, String, String> {
        server = Backend.configured(loadConfig = false)
        MobileConfig.getInstance().setString(MobileConfig.Keys.CmmbServerUrl, "http://chat.example")
        val bob = login(other)
        val roomId = runBlocking { startAs("alice").roomService().createDirectRoom(bob.myUserId) }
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
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last() as? ChatViewFragment)?.view

    /** Waits until the room shows [label], then presses it (long with [long]). */
    private fun MainFragmentActivity.press(label: String, long: Boolean = false) {
        Backend.awaitMain { room().node(label) != null }
        room().node(label)!!.config[if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick].action!!()
    }

    private fun main() = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()

    /** G2, G4: the chat tab lists the room (name, newest message, unread count); opened, it shows its messages and is read; a long press answers a message. */
    @Test
    fun roomOpensReadsAndReplies() {
        val (bob, roomId, hi) = directRoom()
        val activity = main()
        activity.navigateToDestination(R.id.chat_nav_graph)
        val list = { activity.findViewById<View>(R.id.chat_list_compose) }
        Backend.awaitMain { list().node("bob, bob: hi, 1") != null }
        list().node("bob, bob: hi, 1")!!.config[SemanticsActions.OnClick].action!!()
        Backend.awaitMain { activity.room().node("bob, hi") != null }
        assertEquals(0, MatrixConfigManager.currentSession!!.getRoom(roomId)!!.roomSummary()!!.notificationCount)
        activity.press("bob, hi", long = true)
        activity.press("Reply")
        // The user writes once the answered message shows above the input.
        Backend.awaitMain { activity.room().node(activity.getString(R.string.chat_reply) + ": hi") != null }
        nodes(activity.room()).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("hello"))
        Backend.awaitMain { activity.room().node("Send")?.config?.getOrNull(SemanticsProperties.Disabled) == null }
        activity.room().node("Send")!!.config[SemanticsActions.OnClick].action!!()
        val reply = bob.getRoom(roomId)!!.roomSummary()!!.latestPreviewableEvent!!
        assertEquals(listOf(hi, "hello"), listOf(reply.getRelationContent()?.inReplyTo?.eventId, ChatMessageUtils.getMessageText(reply)))
    }

    /** G4: a long press on an own message edits it, then deletes it; the other member sees both. */
    @Test
    fun editsAndDeletesOwnMessage() {
        val (carol, roomId, _) = directRoom("carol")
        val mine = MatrixConfigManager.currentSession!!.getRoom(roomId)!!.sendService().sendTextMessage("helo")
        val activity = main()
        activity.onSlidingMenuItemSelected(11, bundleOf("roomId" to roomId))
        activity.press("helo", long = true)
        activity.press("Edit")
        Backend.awaitMain { nodes(activity.room()).any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "helo" } }
        nodes(activity.room()).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("hello"))
        activity.press("Send")
        activity.press("hello", long = true)
        assertEquals("hello", carol.getRoom(roomId)!!.timelineService().getTimelineEvent(mine)!!.editedBody)
        activity.press(activity.getString(R.string.delete_message))
        assertEquals(true, carol.getRoom(roomId)!!.timelineService().getTimelineEvent(mine)!!.root.isRedacted())
    }

    /** G8: the chat with a contact calls the contact's number (here through the callback screen). */
    @Test
    fun callsChatPartner() {
        val roomId = directRoom().second
        MobileConfig.getInstance().setString(MobileConfig.Keys.CallSetup, "callback")
        val activity = main()
        // As the contact's details open the chat with the contact.
        activity.onSlidingMenuItemSelected(11, bundleOf("roomId" to roomId, "contactDTO" to ContactDTO().apply { preferredNumber = "+4930222" }))
        Backend.awaitMain { activity.room().node("Call") != null }
        activity.room().node("Call")!!.config[SemanticsActions.OnClick].action!!()
        val started = Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(listOf(CallbackCallActivity::class.java.name, "+4930222"), listOf(started.component!!.className, started.getStringExtra("number")))
    }

    /** G5: a reaction reaches the other member, and undoing it takes it back. */
    @Test
    fun reactionReachesOtherMember() {
        val bob = login("bob")
        val alice = startAs("alice")
        val roomId = runBlocking { alice.roomService().createDirectRoom(bob.myUserId) }
        val eventId = bob.getRoom(roomId)!!.sendService().sendTextMessage("hi")
        ReactionsRepositoryImpl().sendReaction(alice.getRoom(roomId), eventId, "\uD83D\uDC4D")
        val seen = bob.getRoom(roomId)!!.timelineService().getTimelineEvent(eventId)!!.annotations!!.reactionsSummary.single()
        assertEquals(listOf("\uD83D\uDC4D", 1, false), listOf(seen.key, seen.count, seen.addedByMe))
        runBlocking { ReactionsRepositoryImpl().undoReaction(alice.getRoom(roomId), eventId, "\uD83D\uDC4D") }
        assertNull(bob.getRoom(roomId)!!.timelineService().getTimelineEvent(eventId)!!.annotations)
    }

    /** G7: a message from a sender who is no contact becomes the room's notification, showing the sender and opening the room. */
    @Test
    fun messageFromNonContactNotifies() {
        val (bob, roomId, hi) = directRoom()
        var crash: Throwable? = null
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e } // else Crashlytics' handler ends the JVM
        Robolectric.buildService(FirebaseMessageReceiver::class.java).create().get().onMessageReceived(RemoteMessage(bundleOf("type" to "m.room.message",
            "room_id" to roomId, "event_id" to hi, "sender" to bob.myUserId, "sender_display_name" to "bob", "content.msgtype" to "m.text", "content.body" to "hi")))
        try { Backend.awaitMain { crash != null || AppEvents.notificationManager.activeNotifications.any { it.tag == roomId } } } finally { Thread.currentThread().uncaughtExceptionHandler = null }
        crash?.let { throw it }
        val shown = AppEvents.notificationManager.activeNotifications.single { it.tag == roomId }
        val sender = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown.notification)!!.messages.last().person?.name
        assertEquals(listOf(123879, "bob", roomId), listOf(shown.id, sender, Shadows.shadowOf(shown.notification.contentIntent).savedIntent.getStringExtra("roomId")))
    }
}
