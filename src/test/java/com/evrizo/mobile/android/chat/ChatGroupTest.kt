package com.evrizo.mobile.android.chat

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsPropertyKey
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import kotlinx.coroutines.runBlocking
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.roomSummaryQueryParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import standin.backend.BackendServer
import standin.backend.ContactsArea
import unnamed.CreateEditGroupDialogFragment

@RunWith(AppRunner::class)
class ChatGroupTest {
    /**
     * Stays null until a test starts a server, so stop() is a no-op when a test failed before
     * that.
     */
    private var server: BackendServer? = null

    @Before
    fun reset() {
        MobileConfig.instance = MobileConfig()
        // An earlier test's chat session is signed out first, so this test's session is the only
        // current one.
        runBlocking { MatrixConfigManager.signOutSession() }
        Backend.resetUiDispatch()
    }

    @After
    fun stop() {
        // Robolectric empties the main looper between tests: what a screen left queued would leave Compose's dispatcher waiting for good.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        ChatUsers.signOutOthers()
        server?.stop()
    }

    /** The Compose nodes under [this] (a screen or a dialog window), after a layout pass (Robolectric draws no frames). */
    private fun View?.nodes(): Sequence<SemanticsNode> {
        // Walks the views level by level, each level being the children of the one before, and
        // takes the shallowest ViewRootForTest; with none, there are no nodes to return.
        val root = generateSequence(listOfNotNull(this)) { it.flatMap { v -> (v as? ViewGroup)?.children.orEmpty() }.ifEmpty { null } }
            .flatten().firstOrNull { it is ViewRootForTest } ?: return emptySequence()
        // Robolectric draws no frames, so the root is measured and laid out here at an exact
        // 1080×1920; this gives the nodes their bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // The semantics tree is also walked level by level, and the sequence ends at the first
        // level that has no children.
        return generateSequence(listOf((root as ViewRootForTest).also { it.measureAndLayoutForTest() }.semanticsOwner.rootSemanticsNode)) { it.flatMap { n -> n.children }.ifEmpty { null } }.flatten()
    }

    /** Presses the first control of [this] with the text [text], once there is one. */
    private fun (() -> View?).press(text: String, action: SemanticsPropertyKey<AccessibilityAction<() -> Boolean>> = SemanticsActions.OnClick) {
        // Matches a node that has the action and whose Text entries, joined with ", ", equal text;
        // for example, a Text of ["Done"] matches "Done".
        val find = { this().nodes().firstOrNull { action in it.config && it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == text } }
        Backend.awaitMain { find() != null }
        // find() runs again instead of reusing the node seen during the wait, because the tree is
        // rebuilt on each call.
        find()!!.config[action].action!!()
    }

    /** The chat list's new group takes a colleague found in the directory; the group's edit dialog leaves it. */
    @Test
    fun createsGroupWithMemberAndLeaves() {
        server = ChatUsers.configured("bob") { s, u ->
            u.config["ScpApiUrl"] = s.url
            ContactsArea.addContact(s, "bob", "Bob", "Builder", "+4930111").put("address", "bob@example.com")
        }
        ChatUsers.startApp()
        val bob = ChatUsers.other(server!!, "bob")
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.navigateToDestination(R.id.chat_nav_graph)
        Backend.awaitMain { activity.findViewById<Toolbar>(R.id.chat_search_bar) != null }
        activity.findViewById<Toolbar>(R.id.chat_search_bar)!!.menu.performIdentifierAction(R.id.new_group_chat, 0)
        val screens = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        // Returns a lookup rather than a view, so each call reads the fragment manager anew; its
        // view is null until that dialog is shown.
        val dialog = { tag: String -> { (screens.findFragmentByTag(tag) as? DialogFragment)?.view } }
        dialog("createGroupFragment").press("Add participants")
        val search = { dialog("addParticipantsFragment")().nodes().firstOrNull { SemanticsActions.SetText in it.config } }
        Backend.awaitMain { search() != null }
        search()!!.config[SemanticsActions.SetText].action!!(AnnotatedString("Bob"))
        // The directory's hit (named as the contacts know it) is tapped into the group.
        val hit = { dialog("addParticipantsFragment")().nodes().firstOrNull { SemanticsActions.OnClick in it.config && SemanticsActions.SetText !in it.config && it.config.getOrNull(SemanticsProperties.Text)?.joinToString() != "Done" } }
        Backend.awaitMain { hit() != null }
        hit()!!.config[SemanticsActions.OnClick].action!!()
        dialog("addParticipantsFragment").press("Done")
        dialog("createGroupFragment").press("Done")
        // singleOrNull stays null while bob has none or several group rooms, so the wait ends only
        // once exactly one exists.
        val invited = { bob.roomService().getRoomSummaries(roomSummaryQueryParams()).singleOrNull { !it.isDirect } }
        Backend.awaitMain { invited() != null }
        val roomId = invited()!!.roomId
        // bob uses the app: the server joins him to the group.
        assertEquals(Membership.JOIN, invited()!!.membership)
        // The room screen's edit action opens the dialog on the group.
        val group = runBlocking { ChatServiceRepositoryImpl().getRoomDataWrapper(roomId, null, true)!!.getGroupDataWrapper() }
        // The edit dialog is shown directly with the group and the edit flag as its arguments, on
        // the same fragment manager that dialog() reads.
        CreateEditGroupDialogFragment().apply { arguments = bundleOf("groupDataWrapper" to group, "isForEdit" to true) }.show(screens, "editGroupFragment")
        dialog("editGroupFragment").press("Leave the group?")
        ({ ShadowDialog.getLatestDialog()?.window?.decorView }).press("Leave")
        // Passes only once alice's own session sees her membership in the group as LEAVE.
        Backend.awaitMain { MatrixConfigManager.currentSession!!.getRoom(roomId)!!.roomSummary()!!.membership == Membership.LEAVE }
    }
}
