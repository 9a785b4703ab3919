/*
 * Drives the app's contacts features end to end against a local HTTP back end built in
 * configured(). That back end has one user with a directory source, an unavailable activity and
 * three directory contacts: two in the user's own list (one FAVORITE, one CONTACT) and one only in
 * the directory. Each test builds the main activity or a service under Robolectric and acts
 * through views, menus, touches or intents. It then waits with Backend.awaitMain until the UI, the
 * app's stores or the back end's data reach the expected state. Helpers open the contacts tab,
 * walk view trees, tap overflow items, simulate a pull to refresh and open a contact's details
 * from a recorded call. PhoneBook takes the platform contacts authority so phone-book writes can
 * be read back.
 */
package com.evrizo.mobile.android.contacts

import android.accounts.Account
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.SyncResult
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.os.Looper
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evrizo.mobile.android.rx.services.contacts.ContactInfoManager
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.ContactsManager
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.MatrixChatEntryPoint
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.ui.fragments.AddEditPrivateContact
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.contacts.ContactSyncService
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx
import dagger.hilt.EntryPoints
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.util.ReflectionHelpers
import standin.backend.AuthArea
import standin.backend.BackendServer
import standin.backend.ContactsArea
import standin.backend.HistoryArea
import standin.backend.PresenceArea
import com.evrizo.mobile.android.ui.components.DstnyDropdown
import org.json.JSONObject
import unnamed.ContactDto

@RunWith(AppRunner::class)
class ContactsTest {
    /**
     * Rebuilt for every test by configured() and stopped by stop().
     */
    private lateinit var server: BackendServer
    /**
     * The single account added in configured(), so values.first() always finds it.
     */
    private lateinit var user: AuthArea.User

    @Before
    fun configured() {
        // A fresh config and no cached ContactsManager, so state set by an earlier test does not
        // reach this one.
        MobileConfig.instance = MobileConfig()
        ContactsManager.instance = null
        // The block adds the user and all of its data before the back end is returned. The user is
        // read back from the server's user map afterwards.
        server = Backend.configured(jwt = true) { s ->
            AuthArea.addUser(s).also { u ->
                u.config["ScpApiUrl"] = s.url
                u.config["DirectorySourceId"] = "src1"
                // This activity id is what editColleagueActivity expects after picking the first
                // dropdown entry.
                u.activities.add(JSONObject().put("id", "lunch").put("name", "Lunch").put("available", false))
                // The first two contacts are owned by the user, with a list type each. The third
                // has no owner, so it is reachable only through directory search and fetch.
                ContactsArea.addContact(s, "bob", "Bob", "Builder", "+4930111", u.userId, "FAVORITE")
                ContactsArea.addContact(s, "carol", "Carol", "Singer", "+4930222", u.userId, "CONTACT")
                ContactsArea.addContact(s, "dave", "Dave", "Diver", "+4930333")
            }
        }
        user = AuthArea.users(server).values.first()
    }

    @After
    fun stop() = server.stop()

    /** The contacts tab, chosen in the bottom bar: its All list fills on start. */
    private fun contactsTab(): ContactsListFragmentRx {
        // navigateToDestination selects the contacts graph. Idling the main looper lets the
        // navigation commit, so the nav host's primary fragment is the contacts list.
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.navigateToDestination(R.id.contacts_nav_graph)
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val tab = host.childFragmentManager.primaryNavigationFragment as ContactsListFragmentRx
        // Every caller starts from this state: the All list showing the two owned contacts in this
        // order.
        Backend.awaitMain { names(tab) == listOf("Bob", "Carol") }
        return tab
    }

    /**
     * Only first names are compared, so rows are told apart by the seeded first names.
     */
    private fun names(tab: ContactsListFragmentRx) = tab.contactsAdapter.items.map { it.firstname }

    /**
     * The contact rides on the action view's TAG_VIEW_HOLDER tag. That tag is the only link
     * between this fake menu item and a row.
     */
    private fun menuItem(id: Int, contact: ContactDTO) = RoboMenuItem(id).apply {
        setActionView(View(org.robolectric.RuntimeEnvironment.getApplication()).apply { setTag(R.id.TAG_VIEW_HOLDER, contact) })
    }

    /**
     * All lists the user's contacts from the start (no "null" for a missing company), Favourites only the
     * favourite, search finds the directory; its hits stay out of All, and a contact removed from the list leaves
     * it (its row's detail fetch, while the pull's spinner moves) and one added to it joins it on the pull's refresh.
     */
    @Test
    fun listFavouritesAndSearch() {
        val tab = contactsTab()
        // Every TextView in the list is checked, so a missing company printed as the text null
        // anywhere fails the test.
        assertTrue(views(tab.contactsRecycler).filterIsInstance<TextView>().none { "null" in it.text })
        // The second filter tab: only the contact typed FAVORITE may remain.
        tab.filterTabs.getTabAt(1)!!.select()
        Backend.awaitMain { names(tab) == listOf("Bob") }
        tab.searchView.show()
        Backend.awaitMain { tab.isSearchShowing }
        tab.searchEditText.setText("div")
        // Typing alone shows no hits here. The main looper's clock is advanced 800 ms so delayed
        // search work queued on it can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        Backend.awaitMain { tab.searchAdapter.items.any { it.firstname == "Dave" } }
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The directory hit must also land in the app's Room contact store, reached through the
        // Hilt entry point. The DAO call suspends, hence runBlocking inside the wait.
        val stored = EntryPoints.get(app, ContactInfoManager.ContactsComponent::class.java).contactDao
        Backend.awaitMain { runBlocking { stored.getContactByKey("dave") } != null }
        // Back closes the search. The All list must then show exactly the two owned contacts
        // again, so the directory hit has not leaked into it.
        tab.requireActivity().onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        tab.filterTabs.getTabAt(0)!!.select()
        Backend.awaitMain { names(tab) == listOf("Bob", "Carol") }
        // The server's list loses one contact and gains another before the pull. While the spinner
        // runs, the removed contact must already be gone from All, leaving only the favourite.
        // After the refresh the added one joins behind it.
        ContactsArea.listOf(server, user.userId).remove("carol")
        ContactsArea.addContact(server, "erin", "Erin", "Eagle", "+4930444", user.userId, "CONTACT")
        pull(tab.contactsSwipeRefresh) { names(tab) == listOf("Bob") }
        Backend.awaitMain { names(tab) == listOf("Bob", "Erin") }
    }

    /** Pulls [layout] down as a finger does, far enough to refresh; [meanwhile] comes true while the spinner moves. */
    private fun pull(layout: SwipeRefreshLayout, meanwhile: () -> Boolean) {
        // All four events share one down and event time. The finger goes down near the top, moves
        // to y 100 and then y 900, and lifts there, horizontally centred.
        val now = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, layout.width / 2f, y, 0))
        }
        // The spinner's animation runs as the screen draws frames, each at its frame time; the frame after its end starts the refresh.
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(layout.width, layout.height, android.graphics.Bitmap.Config.ARGB_8888))
        // Each frame writes the current uptime into the view's private attach-info drawing time
        // before drawing. That way, animations driven by draw see the advancing clock.
        val frame = {
            ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(layout, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis())
            layout.draw(canvas)
        }
        // One frame starts the spinner. The wait runs while it moves, then one second of looper
        // time passes its end, and two further frames reach the one that starts the refresh.
        frame()
        Backend.awaitMain(done = meanwhile)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        repeat(2) { frame() }
    }

    /** A colleague (a user of the back end, chat on) has Chat in the row's long-press menu. */
    @Test
    fun rowMenuOffersChat() {
        // Chat is enabled in the user's server config, and the favourite gets an address in the
        // directory.
        user.config["FeatureChat"] = true
        ContactsArea.directory(server).getValue("bob").put("address", "bob@example.com")
        val tab = contactsTab()
        // The long press must not happen before the app has loaded the chat flag from the server
        // into MobileConfig.
        Backend.awaitMain { MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureChat, false) }
        // Long-pressing the first row shows an AlertDialog menu. Its list adapter yields
        // MenuItems, and one of them must carry the chat id.
        tab.contactsRecycler.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView
        assertTrue((0 until menu.adapter.count).any { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.context_menu_chat })
    }

    /** Marking a contact as favourite from its menu reaches the server and the list. */
    @Test
    fun markFavourite() {
        val tab = contactsTab()
        // The menu item acts on the contact listed as CONTACT. The test passes once the server's
        // list holds that contact as FAVORITE.
        tab.onContextItemSelected(menuItem(103, tab.contactsAdapter.items.first { it.firstname == "Carol" }))
        Backend.awaitMain { ContactsArea.listOf(server, user.userId)["carol"] == "FAVORITE" }
    }

    /** Sharing a contact hands its vCard to the share sheet. */
    @Test
    fun shareContact() {
        val tab = contactsTab()
        // Sharing starts a chooser, whose EXTRA_INTENT carries the actual send intent. That
        // intent's text must be a vCard with the first contact's work number.
        tab.onContextItemSelected(menuItem(R.id.context_menu_share, tab.contactsAdapter.items.first()))
        val chooser = shadowOf(tab.requireActivity()).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/x-vcard", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("TEL;TYPE=WORK:+4930111"))
    }

    /**
     * A lazy, depth-first, pre-order walk over a view and all its descendants.
     */
    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** Opens the shown toolbar's overflow menu and taps the item titled [title], as a user does. */
    private fun tapOverflow(activity: android.app.Activity, title: String) {
        // Only a shown overflow button counts, since hidden toolbars may hold their own buttons.
        views(activity.window.decorView).first { it.javaClass.simpleName == "OverflowMenuButton" && it.isShown }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The popup lives in its own window, so it is taken as the last view added to the
        // activity's window manager.
        val popup = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(activity.windowManager).views.last()
        val list = views(popup).filterIsInstance<android.widget.ListView>().first()
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as android.view.MenuItem).title == title }
        // performItemClick needs the child view at that position. Its index is the adapter
        // position minus the first visible position, e.g. position 3 with first visible 1 gives
        // child 2.
        list.performItemClick(list.getChildAt(position - list.firstVisiblePosition), position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A tapped contact row opens the contact's details, whose menu shares the contact's vCard. */
    @Test
    fun rowOpensDetailsThatShare() {
        val tab = contactsTab()
        val activity = tab.requireActivity()
        // Clicking the first row opens the details. The header must show the contact's full name
        // before Share is tapped, and the shared card must carry that name.
        tab.contactsRecycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Backend.awaitMain { activity.findViewById<TextView>(R.id.detail_header_name)?.text == "Bob Builder" }
        tapOverflow(activity, "Share")
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("FN:Bob Builder"))
    }

    /** A contact's picture from the back end shows in its row. */
    @Test
    fun rowShowsThePicture() {
        // A 7×7 PNG is served as the first contact's picture. A bitmap of width 7 in the row's
        // avatar marks the served image.
        val png = java.io.ByteArrayOutputStream()
        android.graphics.Bitmap.createBitmap(7, 7, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png)
        ContactsArea.setImage(server, "bob", png.toByteArray())
        // Row 0 of the All list is the contact whose picture was set.
        val row = contactsTab().contactsRecycler.findViewHolderForAdapterPosition(0) as unnamed.ContactViewHolder
        Backend.awaitMain { (row.binding.avatarView.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.width == 7 }
    }

    /** "Add as favorite" in a logged number's details opens the form; the contact typed there is a favourite. */
    @Test
    fun favouriteFromNumberDetails() {
        // All the app's permissions are granted, and PhoneBook answers the contacts authority with
        // empty cursors for the details screen of the number.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(*PermissionsHandler.getInstance().permissions)
        Robolectric.buildContentProvider(PhoneBook::class.java).create(ContactsContract.AUTHORITY)
        // An empty name and contact id record the call as a bare number with no known contact.
        val activity = detailsFromHistory("+4930444", "", "")
        Backend.awaitMain { activity.findViewById<View>(R.id.log_root_layout) != null }
        tapOverflow(activity, "Add as favorite")
        // The form's first EditText takes the name, and the done item saves it.
        val form = activity.supportFragmentManager.findFragmentByTag("addeditprivatecontactfragment") as AddEditPrivateContact
        (views(form.contentLayout).first { it is EditText } as EditText).setText("Erin")
        form.toolbar.findViewById<View>(R.id.rp_picker_done_item).performClick()
        Backend.awaitMain { ContactsArea.directory(server).values.any { it.optString("firstname") == "Erin" } }
        // The new directory entry is found by first name. Its id must sit in the user's list as
        // FAVORITE.
        val erin = ContactsArea.directory(server).values.first { it.optString("firstname") == "Erin" }
        assertEquals("FAVORITE", ContactsArea.listOf(server, user.userId)[erin.getString("id")])
    }

    /** A private contact typed into the form (opened for a number) is saved on the server. */
    @Test
    fun addPrivateContact() {
        val tab = contactsTab()
        // The form is shown directly, with the number as its argument, instead of being reached
        // through a screen.
        val form = AddEditPrivateContact()
        form.arguments = Bundle().apply { putString("number", "+4930444") }
        form.show(tab.parentFragmentManager, "add")
        shadowOf(Looper.getMainLooper()).idle()
        val fields = (0 until form.contentLayout.childCount).map { form.contentLayout.getChildAt(it) }
        (fields.first { it is EditText } as EditText).setText("Erin")
        form.toolbar.menu.performIdentifierAction(R.id.rp_picker_done_item, 0)
        Backend.awaitMain { ContactsArea.directory(server).values.any { it.optString("firstname") == "Erin" } }
        val erin = ContactsArea.directory(server).values.first { it.optString("firstname") == "Erin" }
        // The saved entry keeps the argument as its preferred number and is listed as CONTACT,
        // unlike the entry made through Add as favorite.
        assertEquals("+4930444", erin.getString("preferredNumber"))
        assertEquals("CONTACT", ContactsArea.listOf(server, user.userId)[erin.getString("id")])
    }

    /** A vCard shared to the app opens the private-contact form with its fields, also when it has no structured name; a share without the card opens none. */
    @Test
    fun sharedVcardOpensTheForm() {
        // The card has FN but no N line. Its ORG value's two parts must reach a form field joined
        // by a comma.
        val card = java.io.File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, "zoe.vcf")
        card.writeText("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Zoe Brandt\r\nTEL;TYPE=WORK:+4612345\r\nORG:Acme;Sales\r\nEND:VCARD\r\n")
        // The card is offered as a file URI in the cache directory, passed as EXTRA_STREAM on an
        // ACTION_SEND intent typed as a vCard.
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java,
            Intent(Intent.ACTION_SEND).setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(card))).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val form = activity.supportFragmentManager.findFragmentByTag("addeditprivatecontactfragment") as AddEditPrivateContact
        assertTrue(views(form.contentLayout).any { it is EditText && it.text.toString() == "Acme,Sales" })
        // Shared without a stream there is no card: the app starts and opens no form.
        val bare = Robolectric.buildActivity(MainFragmentActivity::class.java, Intent(Intent.ACTION_SEND).setType("text/x-vcard")).setup().get()
        // The same intent without EXTRA_STREAM must still start the activity, but with no form
        // fragment.
        assertNull(bare.supportFragmentManager.findFragmentByTag("addeditprivatecontactfragment"))
    }

    /** Once connected, the user's contacts are cached in the app's contacts provider. */
    @Test
    fun contactCache() {
        // onConnected is called directly instead of waiting for a connection event.
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.onConnected()
        // Reads every row's id column into a set, so order and duplicates do not matter.
        fun cached(): Set<String> = activity.contentResolver.query(ContactsProvider.CONTACTS_URI, arrayOf("id"), null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet() }
        // Exactly the two owned contacts; the directory-only one must not be cached.
        Backend.awaitMain { cached() == setOf("bob", "carol") }
    }

    /** A directory contact comes from the directory service (JWT) once, then from the Room cache. */
    @Test
    fun directoryContactIsCached() {
        // Both fetches run in order on one IO coroutine. Between them the contact is removed from
        // the server, so the second result can only come from the local cache.
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val directory = EntryPoints.get(app, MatrixChatEntryPoint::class.java).directoryRepository()
        var first: ContactDto? = null
        var again: ContactDto? = null
        CoroutineScope(Dispatchers.IO).launch {
            first = directory.getDirectoryContact("dave")
            ContactsArea.directory(server).remove("dave")
            again = directory.getDirectoryContact("dave")
        }
        // The vars are written on the IO thread. Once again is set, first was already set, since
        // it was assigned earlier in the same coroutine.
        Backend.awaitMain { again != null }
        assertEquals("Dave Diver", first!!.label)
        assertEquals("+4930333", again!!.phoneNumber)
    }

    /** Recents, with one call of [name] ([id]), whose row is pressed: the contact's details. */
    private fun detailsFromHistory(number: String, name: String, id: String): MainFragmentActivity {
        // One incoming call is recorded with an optional name and contact id. The Recents list
        // must show exactly one row before its content area is clicked to open the details.
        HistoryArea.record(server, user, "INCOMING_CALL", number, displayName = name, contactId = id)
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.navigateToDestination(R.id.call_log_nav_graph)
        val list = { activity.findViewById<RecyclerView>(R.id.call_log_recyclerview) }
        Backend.awaitMain { (list()?.childCount ?: 0) == 1 }
        list()!!.getChildAt(0).requireViewById<View>(R.id.content_area).performClick()
        return activity
    }

    /** A history row of a known contact opens the contact's details with its name and number. */
    @Test
    fun historyRowOpensDetails() {
        // A call carrying the contact's id and name, so the details are expected to resolve to
        // that contact.
        val activity = detailsFromHistory("+4930111", "Bob Builder", "bob")
        Backend.awaitMain { activity.findViewById<TextView>(R.id.detail_header_name)?.text == "Bob Builder" }
        val vcard = activity.requireViewById<android.view.ViewGroup>(R.id.vcard)
        // Some child of the vcard section must show the number in its text2 field.
        assertTrue((0 until vcard.childCount).any { vcard.getChildAt(it).findViewById<TextView>(R.id.text2)?.text == "+4930111" })
    }

    /** With WRITE on a colleague's activity, one picked on the colleague's details becomes theirs on the server. */
    @Test
    fun editColleagueActivity() {
        // A second back-end user with its own number. The presence rights give the test user WRITE
        // access to that user's activity.
        val erin = AuthArea.addUser(server, "erin", phoneNumber = "+4930555")
        PresenceArea.rights(server, user, erin.address).put("activityAccess", "WRITE")
        val activity = detailsFromHistory("+4930555", "Erin", erin.address)
        // The activity controls must be visible before picking, or the dropdown is not yet usable.
        Backend.awaitMain { activity.findViewById<View>(R.id.custom_activity_button)?.visibility == View.VISIBLE }
        val pick = activity.requireViewById<DstnyDropdown>(R.id.activity_dropdown_layout).getAutoCompleteTextView()!!
        // Clicking position 0 must set the colleague's presence activity on the server to the
        // activity seeded in configured().
        pick.onItemClickListener.onItemClick(null, null, 0, 0)
        Backend.awaitMain { PresenceArea.presenceOf(server, erin.address).optJSONObject("activity")?.optString("id") == "lunch" }
    }

    /** With future access, a colleague's scheduled presence of today shows in their details. */
    @Test
    fun colleaguesScheduleOfToday() {
        // The presence rights give READ access to the colleague's future presence.
        val erin = AuthArea.addUser(server, "erin", phoneNumber = "+4930555")
        PresenceArea.rights(server, user, erin.address).put("futurePresenceAccess", "READ")
        // The event runs from one minute before now to one minute after it.
        val now = java.time.Instant.ofEpochMilli(System.currentTimeMillis())
        PresenceArea.events(server, erin.address).add(JSONObject().put("presenceId", "p1").put("source", "INTERNAL").put("name", "Dentist")
            .put("dt-start", now.minusSeconds(60).toString()).put("dt-end", now.plusSeconds(60).toString()))
        val activity = detailsFromHistory("+4930555", "Erin", erin.address)
        val rows = { activity.findViewById<android.view.ViewGroup>(R.id.future_events) }
        // The future-events group is expected to hold two children: a date header with a month
        // name, then the event row with its name.
        Backend.awaitMain { (rows()?.childCount ?: 0) == 2 }
        assertTrue(rows()!!.getChildAt(0).requireViewById<TextView>(R.id.month_name_textview).text.isNotEmpty())
        assertEquals("Dentist", rows()!!.getChildAt(1).requireViewById<TextView>(R.id.activity_name_textview).text)
    }

    /** With favourites sync on, the sync service writes the favourite (only) into the phone book. */
    @Test
    fun favouritesReachThePhoneBook() {
        // Sync mode is set to favourites only through the enum's ordinal. Contacts permissions are
        // granted, and PhoneBook is registered so inserts are kept.
        MobileConfig.instance.setInt(MobileConfig.Keys.ContactSync, MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES.ordinal)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(*PermissionsHandler.getInstance().contactsPermissions)
        val book = Robolectric.buildContentProvider(PhoneBook::class.java).create(ContactsContract.AUTHORITY).get()
        // The static adapter is cleared so that creating the service builds a new one under this
        // test's config.
        ContactSyncService.syncAdapter = null
        Robolectric.buildService(ContactSyncService::class.java).create()
        // The sync runs on the test thread with a null provider client and a made-up account of
        // the app's type.
        ContactSyncService.syncAdapter.onPerformSync(Account("me", "com.evrizo.mobile.android.evrizo"), Bundle(), ContactsContract.AUTHORITY, null, SyncResult())
        // The favourite's key must appear as a SOURCE_ID, and the other owned contact's key must
        // not.
        Backend.awaitMain { book.rows.any { it.getAsString(ContactsContract.RawContacts.SOURCE_ID) == "bob" } }
        assertTrue(book.rows.none { it.getAsString(ContactsContract.RawContacts.SOURCE_ID) == "carol" })
    }

    /** All contacts chosen in the contacts sync settings (CardDAV configured by the back end) is stored in the back end's address-book settings. */
    @Test
    fun allContactsChoiceReachesAddressBook() {
        // Both CardDAV flags are set, so the settings offer the contacts sync choice configured by
        // the back end.
        MobileConfig.instance.setBoolean(MobileConfig.Keys.FeatureCardDav, true)
        MobileConfig.instance.setBoolean(MobileConfig.Keys.FeatureCardDavConfig, true)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(*PermissionsHandler.getInstance().contactsPermissions)
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        // After this sliding-menu selection, the nav host's primary fragment must be a preference
        // screen holding a ContactSync entry.
        activity.onSlidingMenuItemSelected(5, null)
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        (host.childFragmentManager.primaryNavigationFragment as androidx.preference.PreferenceFragmentCompat).findPreference<androidx.preference.Preference>("ContactSync")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Choosing all contacts must make the server's address-book syncConfigType ALL.
        activity.requireViewById<View>(R.id.all_contacts_clickable_view).performClick()
        Backend.awaitMain { ContactsArea.addressBook(server, user).optString("syncConfigType") == "ALL" }
    }

    /** The phone's contacts provider (Robolectric has none): keeps what is inserted. */
    class PhoneBook : ContentProvider() {
        /**
         * A copy-on-write list lets tests iterate the rows while inserts can still arrive.
         */
        val rows = java.util.concurrent.CopyOnWriteArrayList<ContentValues>()
        override fun onCreate() = true
        /**
         * Every query returns an empty cursor with the requested columns, or just _id when none
         * are given.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(p ?: arrayOf("_id"))
        override fun getType(uri: Uri): String? = null
        /**
         * Every insert is kept in order. The returned URI ends in the new row count, so ids run 1,
         * 2, 3.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri { rows.add(values); return ContentUris.withAppendedId(uri, rows.size.toLong()) }
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
