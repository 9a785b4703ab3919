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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import unnamed.ResultListener

@RunWith(AppRunner::class)
class ChatTest {

    @Before
    fun reset() {
        MobileConfig.instance = MobileConfig()
        runBlocking { MatrixConfigManager.signOutSession() }
        MobileConfig.getInstance().setString(MobileConfig.Keys.CmmbServerUrl, "http://chat.example")
    }

    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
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
        awaitMain { MobileConfig.getInstance().getString(MobileConfig.Keys.MatrixUserId, "") == "@$user:chat.example" }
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
        awaitMain { room != null }
        assertEquals(true, room!!.isDirect)
        assertEquals(listOf(room!!.roomId), bob.roomService().getRoomSummaries(roomSummaryQueryParams()).map { it.roomId })
    }

    /** G2: the chat tab of the main screen lists the user's rooms with their newest message and unread count. */
    @Test
    fun chatTabListsRooms() {
        val server = Backend.configured(loadConfig = false)
        MobileConfig.getInstance().setString(MobileConfig.Keys.CmmbServerUrl, "http://chat.example")
        val bob = login("bob")
        val roomId = runBlocking { startAs("alice").roomService().createDirectRoom(bob.myUserId) }
        bob.getRoom(roomId)!!.sendService().sendTextMessage("hi")
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.navigateToDestination(R.id.chat_nav_graph)
        fun texts() = (activity.findViewById<ComposeView>(R.id.chat_list_compose)?.getChildAt(0) as? ViewRootForTest)
            ?.semanticsOwner?.rootSemanticsNode?.let { root -> generateSequence(listOf(root)) { it.flatMap { n -> n.children }.ifEmpty { null } }.flatten() }
            ?.mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }?.toList().orEmpty()
        // A row: the room's name, its newest message with the sender, the unread count.
        Backend.awaitMain { "bob, bob: hi, 1" in texts() }
        server.stop()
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
}
