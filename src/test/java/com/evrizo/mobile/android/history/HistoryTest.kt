/*
 * Checks the app's communication history against the local back end. It covers the log fetched
 * after boot, the Recents and Voicemail tabs, voicemail by phone callback and by download, the
 * details of a logged number, and deleting the log. Tests record calls on the server first, then
 * open a tab by running the Compose bottom bar's click action, wait on the main looper for the
 * list rows, and act on them. NoPhoneContacts and PhoneContact take the platform contacts
 * authority, since Robolectric provides none. Results are checked on the server, in the app's
 * history provider, or in the shown views.
 */
package com.evrizo.mobile.android.history

import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.VoiceMailCallbackActivity
import com.google.android.material.tabs.TabLayout
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import standin.backend.AuthArea
import standin.backend.BackendServer
import standin.backend.ContactsArea
import standin.backend.HistoryArea
import unnamed.CommunicationHistoryHelper

@RunWith(AppRunner::class)
class HistoryTest {
    private lateinit var server: BackendServer
    private lateinit var user: AuthArea.User

    @Before
    fun configured() {
        MobileConfig.instance = MobileConfig()
        // Reset to 0 so a fetch time left by an earlier test does not carry into this one.
        CommunicationHistoryHelper.lastFetchMillis = 0
        server = Backend.configured(loadConfig = false)
        user = AuthArea.users(server).values.first()
    }

    @After
    fun stop() = server.stop()

    /**
     * Reads the number column of every stored history row, sorted by itemId.
     */
    private fun numbers(): List<String> {
        val app = EvrizoApplication.getInstance()
        return app.contentResolver.query(CommunicationHistoryProvider.CONTENT_URI, arrayOf("number"), null, null, "itemId")!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /** After boot the app fetches the latest call log into its history. */
    @Test
    fun bootFetchesTheLatestLog() {
        // Broadcasting BOOT_COMPLETED triggers the fetch. Both recorded items must arrive in
        // recording order.
        HistoryArea.record(server, user, "MISSED_CALL", "+4930111")
        HistoryArea.record(server, user, "VOICEMAIL", "+4930222")
        EvrizoApplication.getInstance().sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        Backend.awaitMain { numbers().size == 2 }
        assertEquals(listOf("+4930111", "+4930222"), numbers())
    }

    private fun openTab(title: String): MainFragmentActivity {
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        // The looper is idled once so the bottom bar is composed before its tab is looked up.
        ShadowLooper.idleMainLooper()
        return activity.also { pressTab(it, title) }
    }

    /** Presses the bottom bar's tab [title]. */
    private fun pressTab(activity: MainFragmentActivity, title: String) {
        // The Compose bottom bar is reached through its root view's semantics owner.
        val bar = activity.findViewById<ComposeView>(R.id.bottom_nav_compose)!!.getChildAt(0) as ViewRootForTest
        // Expands the node tree level by level until a level has no children. The first node whose
        // joined text equals the title has its OnClick action run.
        generateSequence(listOf(bar.semanticsOwner.rootSemanticsNode)) { n -> n.flatMap { it.children }.ifEmpty { null } }.flatten()
            .first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == title }
            .config[SemanticsActions.OnClick].action!!()
        ShadowLooper.idleMainLooper()
    }

    private fun rows(activity: MainFragmentActivity): List<String> {
        // Null before the history screen is inflated, which gives an empty list.
        val list = activity.findViewById<RecyclerView>(R.id.call_log_recyclerview) ?: return emptyList()
        // A row's name field shows the recorded display name, or the number when none was
        // recorded.
        return (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(R.id.name_text).text.toString() }
    }

    /** The Recents tab lists the back end's call log, newest first; the Missed filter keeps missed calls. */
    @Test
    fun recentsTabListsTheCallLog() {
        HistoryArea.record(server, user, "INCOMING_CALL", "+4930111", displayName = "Bob")
        HistoryArea.record(server, user, "MISSED_CALL", "+4930222")
        val activity = openTab("Recents")
        // The later-recorded missed call comes first, and the second filter tab keeps only it.
        Backend.awaitMain { rows(activity) == listOf("+4930222", "Bob") }
        val tabs = activity.requireViewById<TabLayout>(R.id.tab_layout)
        tabs.selectTab(tabs.getTabAt(1))
        Backend.awaitMain { rows(activity) == listOf("+4930222") }
    }

    /** With voicemail download off, a voicemail's play button asks the phone system to call back and play it. */
    @Test
    fun voicemailIsHeardByCallback() {
        val voicemail = HistoryArea.record(server, user, "VOICEMAIL", "+4930333", displayName = "Eve")
        val activity = openTab("Voicemail")
        Backend.awaitMain { rows(activity) == listOf("Eve") }
        // The play button starts an activity for result. Its intent is replayed into
        // VoiceMailCallbackActivity by hand, as the platform would deliver it.
        activity.requireViewById<RecyclerView>(R.id.call_log_recyclerview).getChildAt(0).requireViewById<View>(R.id.action_button).performClick()
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        Robolectric.buildActivity(VoiceMailCallbackActivity::class.java, intent).setup()
        // The server must then hold exactly one callback request, for this voicemail's itemId.
        Backend.awaitMain { HistoryArea.callbacks(server) == listOf(voicemail.getString("itemId")) }
    }

    /** Recents, with the phone's address book [book] and the contacts permissions, once its [count] rows show: row [index] pressed. */
    private fun pressRow(book: Class<out ContentProvider>, count: Int, index: Int): MainFragmentActivity {
        // Registering book on the contacts authority gives number lookups a phone book to read.
        // The wait needs exactly count rows before row index is pressed.
        shadowOf(EvrizoApplication.getInstance()).grantPermissions(*PermissionsHandler.getInstance().permissions)
        Robolectric.buildContentProvider(book).create(ContactsContract.AUTHORITY)
        val activity = openTab("Recents")
        Backend.awaitMain { rows(activity).size == count }
        activity.requireViewById<RecyclerView>(R.id.call_log_recyclerview).getChildAt(index).requireViewById<View>(R.id.content_area).performClick()
        return activity
    }

    /** A logged number without a contact opens its details, listing that number's own calls. */
    @Test
    fun unknownNumberShowsItsLog() {
        HistoryArea.record(server, user, "MISSED_CALL", "+4930444")
        HistoryArea.record(server, user, "INCOMING_CALL", "+4930444")
        HistoryArea.record(server, user, "INCOMING_CALL", "+4930555")
        // Three rows, newest first, so row 1 is the later call of the number logged twice.
        val activity = pressRow(NoPhoneContacts::class.java, 3, 1)
        val log = { activity.findViewById<ViewGroup>(R.id.log_root_layout) }
        // The log group holds three children. Children 1 and 2 must both show the pressed number,
        // so the other number's call is left out.
        Backend.awaitMain { (log()?.childCount ?: 0) == 3 }
        assertEquals(listOf("+4930444", "+4930444"), (1..2).map { log()!!.getChildAt(it).requireViewById<TextView>(R.id.details_comhist_list_item_number).text.toString() })
    }

    /** A colleague's row pressed, then the app left before the colleague's contact arrives: nothing breaks. */
    @Test
    fun colleagueRowLeftBeforeTheContactArrives() {
        ContactsArea.addContact(server, "bob", "Bob", "Brown", "+4930666")
        HistoryArea.record(server, user, "INCOMING_CALL", "+4930666", displayName = "Bob", contactId = "bob")
        // The server delays the contact's fetch by 1.5 s, so its reply comes after the activity
        // below is destroyed.
        server.delays["/api/contacts/bob"] = 1_500L
        val controller = Robolectric.buildActivity(MainFragmentActivity::class.java).setup()
        pressTab(controller.get(), "Recents")
        Backend.awaitMain { rows(controller.get()).size == 1 }
        controller.get().requireViewById<RecyclerView>(R.id.call_log_recyclerview).getChildAt(0).requireViewById<View>(R.id.content_area).performClick()
        controller.pause().stop().destroy()
        // 2.5 s of wall time pass while the main looper runs, letting the delayed reply arrive.
        // The test passes if nothing throws meanwhile.
        val answered = System.currentTimeMillis() + 2_500
        Backend.awaitMain { System.currentTimeMillis() > answered }
    }

    /** Recents' delete icon asks first, then the back end's log is deleted. */
    @Test
    fun recentsMenuDeletesTheLog() {
        HistoryArea.record(server, user, "MISSED_CALL", "+4930111")
        val activity = openTab("Recents")
        Backend.awaitMain { rows(activity).size == 1 }
        // The delete view is looked up afresh on each call. The wait needs it shown before
        // clicking.
        val delete = { activity.requireViewById<View>(R.id.toolbar).findViewById<View>(R.id.delete) }
        Backend.awaitMain { delete()?.isShown == true }
        delete()!!.performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Backend.awaitMain { HistoryArea.itemsOf(server, user).isEmpty() }
    }

    /** With voicemail download on, a voicemail plays in its row; its bar follows playback and seeks when dragged. */
    @Test
    fun voicemailPlaysAndSeeks() {
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.FeatureDownloadVoiceMail, true)
        // Every media source reports an 8000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(8000, 0) }
        HistoryArea.record(server, user, "VOICEMAIL", "+4930333", displayName = "Eve", durationSeconds = 8)
        val activity = openTab("Voicemail")
        Backend.awaitMain { rows(activity) == listOf("Eve") }
        val row = activity.requireViewById<RecyclerView>(R.id.call_log_recyclerview).getChildAt(0)
        row.requireViewById<View>(R.id.action_button).performClick()
        val bar = row.requireViewById<SeekBar>(R.id.seekbar)
        // A max of 8000 and progress of at least 1000 show that playback started and the bar
        // follows it.
        Backend.awaitMain { bar.max == 8000 && bar.progress >= 1000 }
        val y = bar.height / 2f
        // A drag from the left edge to 90% of the width, with all events at time 0.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to bar.width * 0.5f, MotionEvent.ACTION_MOVE to bar.width * 0.9f, MotionEvent.ACTION_UP to bar.width * 0.9f)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        // Dropping at 90% seeks to about 7200 of 8000. Progress of at least 6000 after 300 ms of
        // looper time allows slack below that.
        assertTrue(bar.progress.toString(), bar.progress >= 6000)
    }

    /** A logged number of a phone-book contact without a photo opens its details under the contact's name. */
    @Test
    fun phoneBookContactWithoutPhoto() {
        HistoryArea.record(server, user, "INCOMING_CALL", "+4930444")
        // PhoneContact's only row matches the logged number and has a null photo URI.
        val activity = pressRow(PhoneContact::class.java, 1, 0)
        Backend.awaitMain { activity.findViewById<TextView>(R.id.detail_header_name)?.text?.toString() == "Frank" }
    }

    /** The phone's address book with one contact, Frank, who has no photo. */
    class PhoneContact : NoPhoneContacts() {
        /**
         * The same single row for every URI and selection, so any lookup by number or key finds
         * it.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_id", "lookup", "display_name", "photo_uri", "number")).apply { addRow(arrayOf<Any?>(1, "frank", "Frank", null, "+4930444")) }
    }

    /** The phone's address book, empty: the device's contacts provider, which Robolectric lacks. */
    open class NoPhoneContacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * An empty cursor for every query, so no number matches a phone contact.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): android.database.Cursor = MatrixCursor(arrayOf("_id"))
        override fun getType(uri: Uri): String? = null
        /**
         * Inserts are dropped and return no URI.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
