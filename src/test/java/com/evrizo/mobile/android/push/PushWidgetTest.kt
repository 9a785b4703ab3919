/*
 * Robolectric tests that drive the app's push, widget, network-banner and upgrade paths against a
 * BackendServer that each test starts with Backend.configured. A test sends a push, broadcast,
 * widget click or activity call, then calls Backend.awaitMain with a condition on the server's
 * recorded state or on the app's views, and asserts once it holds. The server is kept in a field
 * so stop() can shut it down after every test, while newInstall() clears the static state left by
 * the previous test before the next one runs. The helpers noteWidget, noteDialog and
 * runPresenceService are meant to be used in that order: create the widget, open its dialog, then
 * run the service the widget started.
 */
package com.evrizo.mobile.android.push

import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.PersonalPresenceService
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.UpgradeWhatsNewActivity
import com.evrizo.mobile.android.widgets.NoteDialog
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.backend.PresenceArea
import com.evrizo.mobile.android.permissions.PermissionsHandler
import org.junit.Assert.assertTrue
import standin.backend.PushArea
import org.junit.After
import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.widgets.ActivityDialogNew
import com.evrizo.mobile.android.widgets.PresenceWidgetProvider
import org.json.JSONObject
import standin.backend.AuthArea
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.backend.BackendServer

@RunWith(AppRunner::class)
class PushWidgetTest {
    /**
     * Set by each test that starts a backend and stopped in stop(); it stays null for any test
     * that never configures one, so the safe call there does nothing.
     */
    private var server: BackendServer? = null

    @Before
    fun newInstall() {
        // A fresh MobileConfig keeps values such as AppVersion, written by upgradeOpensWhatsNew,
        // from leaking into later tests.
        MobileConfig.instance = MobileConfig()
        // One application per process in the app; here each test has its own, so the banner's registrations start over.
        com.evrizo.mobile.android.alerts.DstnySnackbar.receiverRegistered = false
        com.evrizo.mobile.android.alerts.DstnySnackbar.lifecycleCallbacksRegistered = false
        // The provider keeps its activity list in a static field, so an empty list is set here to
        // stop one test's activities showing in the next test's widget.
        PresenceWidgetProvider.activities = ArrayList()
    }

    @After
    fun stop() {
        server?.stop()
    }

    /**
     * A getter rather than a stored value, because each test gets its own application instance.
     */
    private val app get() = EvrizoApplication.getInstance()

    /** A call push: from the app's sender, announcing call [callId]. */
    private fun callPush(callId: String) =
        Pushes.push("from" to app.getString(R.string.gcm_defaultSenderId), "callId" to callId, "caller" to "bob@example.com")

    /** A call push (through Firebase's receiver) rings the engine; without VoIP permissions the call is refused at the back end. */
    @Test
    fun callPushRingsTheEngine() {
        // Each call test configures its own server and logs the engine in before any push arrives.
        server = Backend.configured(loadConfig = true)
        app.engineManager.engine.login()
        // Granting the VoIP permissions before the push separates this test from
        // blockedCallPushIsCancelledAtTheBackEnd, which sends the same kind of push without them.
        shadowOf(app).grantPermissions(*PermissionsHandler.getInstance().voipPermissions)
        callPush("c-1")
        Backend.awaitMain { app.engineManager.engine.callService.calls.isNotEmpty() }
        val calls = app.engineManager.engine.callService.calls
        assertEquals(1, calls.size)
        assertTrue(calls[0].isIncoming)
    }

    @Test
    fun blockedCallPushIsCancelledAtTheBackEnd() {
        server = Backend.configured(loadConfig = true)
        app.engineManager.engine.login()
        callPush("c-2") // no VoIP permissions: the call can't be taken here
        Backend.awaitMain { PushArea.cancelledCalls(server!!).isNotEmpty() }
        // The expected record joins user, call id and the engine's saved instance with spaces,
        // e.g. "alice c-2 <instance>". If the preference were missing, the string would read
        // "null".
        val instance = app.getSharedPreferences("EngineSettings", 0).getString("server/instance", null)
        assertEquals("alice c-2 $instance", PushArea.cancelledCalls(server!!).single())
        assertEquals(0, app.engineManager.engine.callService.calls.size)
    }

    /** A chat push (through Firebase's receiver) becomes the room's notification. */
    @Test
    fun chatPushBecomesTheRoomsNotification() {
        server = Backend.configured(loadConfig = true)
        Pushes.push("type" to "m.room.message", "room_id" to "!r1:example.com", "event_id" to "\$e1", "sender" to "@bob:example.com",
            "sender_display_name" to "Bob", "content.msgtype" to "m.text", "content.body" to "Hi there")
        val manager = app.getSystemService(android.app.NotificationManager::class.java)!!
        // The notification's tag is the room id, which is how the room's notification is found
        // among the others.
        Backend.awaitMain { manager.activeNotifications.any { it.tag == "!r1:example.com" } }
        val shown = manager.activeNotifications.single { it.tag == "!r1:example.com" }.notification
        // Only the last message of the MessagingStyle is checked, so earlier messages in the room
        // would not break the test.
        val style = androidx.core.app.NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown)
        assertEquals("Hi there", style!!.messages.last().text.toString())
    }

    @Test
    fun lostNetworkShowsTheBannerUntilBack() {
        server = Backend.configured(loadConfig = false)
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        // The looper is idled first so that work posted during setup has run before the
        // disconnect.
        ShadowLooper.idleMainLooper()
        activity.onDisconnected()
        ShadowLooper.idleMainLooper()
        val text = activity.getString(R.string.notification_no_network)
        // The banner is looked up by the material library's snackbar text id in the decor view.
        // The safe calls turn a missing banner into a failed assertion rather than a crash.
        val shown = activity.window.decorView.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(text, shown?.text?.toString())
        activity.onConnected()
        ShadowLooper.idleMainLooper()
        // After onConnected, the banner counts as gone when the alerts manager holds no shown
        // alert.
        assertEquals(null, com.evrizo.mobile.android.alerts.EvrizoAlertsManager.getInstance().shownAlert)
    }

    /** The next start of the presence service, carried out. */
    private fun runPresenceService() {
        // generateSequence stops at the first null, so started services of other classes are
        // consumed and dropped. If no presence-service start was recorded, first() throws
        // NoSuchElementException.
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == PersonalPresenceService::class.java.name }
        // Robolectric only records the start, so the service is built from that intent and given
        // one start command (flags 0, start id 1).
        Robolectric.buildService(PersonalPresenceService::class.java, started).create().startCommand(0, 1)
    }

    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    /** A widget of a configured install showing the server's note [first]: its id, and the note it shows. */
    private fun noteWidget(first: String): Pair<Int, () -> String> {
        // noteWidget configures the server itself, so callers must not call Backend.configured
        // again.
        server = Backend.configured(loadConfig = true)
        PresenceArea.presenceOf(server!!, "alice@example.com").put("note", first)
        val id = widgets.createWidget(PresenceWidgetProvider::class.java, R.layout.widget_presence_new)
        // A lambda, so each call reads the widget's current view rather than a snapshot.
        val note = { widgets.getViewFor(id).findViewById<TextView>(R.id.textView2)!!.text.toString() }
        Backend.awaitMain { note() == first }
        return id to note
    }

    /** The widget's note row, tapped: the note dialog it opens. */
    private fun noteDialog(id: Int): AlertDialog {
        widgets.getViewFor(id).findViewById<View>(R.id.noteRow)!!.performClick()
        // The click only records a started intent. Building NoteDialog from that intent is what
        // actually shows the dialog.
        Robolectric.buildActivity(NoteDialog::class.java, shadowOf(app).nextStartedActivity).setup()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** The widget's refresh shows the server's new note; its note row opens the dialog with it, and OK sends the edit. */
    @Test
    fun widgetNoteIsSentToTheBackEnd() {
        val (id, note) = noteWidget("Back at 2")
        PresenceArea.presenceOf(server!!, "alice@example.com").put("note", "Back at 3")
        // The refresh click starts the presence service, which has to be run by hand before the
        // new note can reach the widget.
        widgets.getViewFor(id).findViewById<View>(R.id.widget_refresh)!!.performClick()
        runPresenceService()
        Backend.awaitMain { note() == "Back at 3" }
        val dialog = noteDialog(id)
        val input = dialog.findViewById<EditText>(R.id.NoteEditText)!!
        assertEquals("Back at 3", input.text.toString())
        input.setText("Back at 4")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // Saving the note starts the service again, and the wait requires both the server's note
        // and the widget to show "Back at 4".
        runPresenceService()
        Backend.awaitMain { PresenceArea.presenceOf(server!!, "alice@example.com").optString("note") == "Back at 4" && note() == "Back at 4" }
    }

    /** After the host's widget update shows the server's new note, the widget's note row opens the dialog on it. */
    @Test
    fun widgetNoteDialogOpensOnTheShownNote() {
        val (id, note) = noteWidget("In Hamburg")
        PresenceArea.presenceOf(server!!, "alice@example.com").put("note", "Call me later")
        // The update broadcast is limited to this package and carries only this widget's id.
        app.sendBroadcast(android.content.Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        Backend.awaitMain { note() == "Call me later" }
        assertEquals("Call me later", noteDialog(id).findViewById<EditText>(R.id.NoteEditText)!!.text.toString())
    }

    /** The widget shows the user's activity and note; its activity row opens the activity dialog, where a tap sets one. */
    @Test
    fun widgetShowsPresenceAndOpensActivityDialog() {
        // The user gets two activities, "lunch" and "meeting", each named by its id in upper case
        // and marked not available.
        server = Backend.configured { AuthArea.addUser(it).apply { for (a in listOf("lunch", "meeting")) activities.add(JSONObject().put("id", a).put("name", a.uppercase()).put("available", false)) } }
        PresenceArea.presenceOf(server!!, "alice@example.com").put("note", "Back at 3").put("activity", JSONObject().put("id", "lunch").put("available", false))
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(PresenceWidgetProvider::class.java, R.layout.widget_presence_new)
        val text = { v: Int -> widgets.getViewFor(id).findViewById<TextView>(v)!!.text.toString() }
        Backend.awaitMain { text(R.id.textView2) == "Back at 3" }
        // The widget shows the activity's name rather than its id, so "lunch" appears as "LUNCH".
        assertEquals("LUNCH", text(R.id.textView1))
        widgets.getViewFor(id).findViewById<View>(R.id.activityRow)!!.performClick()
        val dialog = Robolectric.buildActivity(ActivityDialogNew::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Without an explicit measure and layout the RecyclerView creates no view holders, and
        // position 1 would be null.
        val list = dialog.findViewById<RecyclerView>(R.id.list)!!.apply { measure(0, 0); layout(0, 0, 400, 800) }
        val row = list.findViewHolderForAdapterPosition(1) as unnamed.ActivityViewHolder
        Backend.awaitMain { row.binding.name.text.toString() == "MEETING" }
        row.itemView.performClick() // then an end later today on the end-time picker, and OK
        ShadowLooper.idleMainLooper()
        val picker = dialog.supportFragmentManager.findFragmentByTag("activity_end_time") as com.google.android.material.timepicker.MaterialTimePicker
        // This keeps the end later on the same day: 14:05 becomes 15:05, and 23:10 becomes 23:59,
        // because adding an hour after 23 would move it into tomorrow.
        if (picker.hour < 23) picker.hour += 1 else picker.minute = 59
        picker.dialog!!.findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button)!!.performClick()
        assertTrue(dialog.isFinishing)
        runPresenceService()
        val activity = { PresenceArea.presenceOf(server!!, "alice@example.com").getJSONObject("activity") }
        Backend.awaitMain { activity().getString("id") == "meeting" && text(R.id.textView1) == "MEETING" }
        // The server keeps the expiration as an ISO instant, so it is converted to the device's
        // zone before hour and minute are compared with the picker.
        val end = java.time.ZonedDateTime.ofInstant(java.time.Instant.parse(activity().getString("expiration")), java.time.ZoneId.systemDefault())
        assertEquals(picker.hour to picker.minute, end.hour to end.minute)
    }

    /** A new push token goes to the engine and, as the chat push key, to the push gateway. */
    @Test
    fun newPushTokenReachesEngineAndGateway() {
        // FirebaseApi is pointed at the test server, which records the push keys that the gateway
        // receives.
        server = Backend.configured(jwt = true) { AuthArea.addUser(it).apply { config["FirebaseApi"] = it.url } }
        // Firebase keeps the token it hands to onNewToken; FirebaseMessaging.getToken() then reads it back.
        val store = com.google.firebase.messaging.FirebaseMessaging::class.java.getDeclaredMethod("getStore", android.content.Context::class.java)
            .apply { isAccessible = true }.invoke(null, app)
        // saveToken gets an empty scope, the app's sender id, the token and the app's version
        // code, in that order. This stores "tok-1" as though Firebase had issued it.
        store.javaClass.getDeclaredMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(store, "", app.getString(R.string.gcm_defaultSenderId), "tok-1",
                app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toString())
        Pushes.newToken("tok-1")
        // The engine's side is checked through the token it saves under "push/token" in
        // EngineSettings.
        Backend.awaitMain { app.getSharedPreferences("EngineSettings", 0).getString("push/token", null) == "tok-1" }
        Backend.awaitMain { PushArea.pushKeys(server!!).containsKey("tok-1") }
    }

    /** The upgrade from version 6 is recorded by the upgrade receiver; the next start opens What's New once. */
    @Test
    fun upgradeOpensWhatsNew() {
        server = Backend.configured(loadConfig = true)
        // Setting the stored version to "6.4" makes the package-replaced broadcast look like an
        // upgrade from version 6.
        MobileConfig.getInstance().setString(MobileConfig.Keys.AppVersion, "6.4")
        app.sendBroadcast(android.content.Intent(android.content.Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        ShadowLooper.idleMainLooper()
        // The count drains every started activity of the given activity, counting only What's New
        // starts.
        val whatsNew = { a: MainFragmentActivity ->
            generateSequence { shadowOf(a).nextStartedActivity }.count { it.component?.className == UpgradeWhatsNewActivity::class.java.name }
        }
        assertEquals(1, whatsNew(Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()))
        // A second start of the main activity opens What's New zero times, so it is shown only
        // once per upgrade.
        assertEquals(0, whatsNew(Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()))
    }
}
