/*
 * Robolectric tests that drive the meetings screens against an in-process backend server. Each
 * test seeds the server through EventsArea, opens MainFragmentActivity, works its fragments by
 * clicks and menu actions, and waits with Backend.awaitMain until the server state or the shown
 * fragment matches. configured must run before each test to install a fresh MobileConfig and a
 * server whose default user has the conference flag set, and stop shuts that server down
 * afterwards. The main looper is idled after UI actions because Robolectric runs posted work, such
 * as fragment transactions, only then.
 */
package com.evrizo.mobile.android.meet

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.MaterialToolbar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.fragments.EventDetailsFragment
import com.evrizo.mobile.android.ui.fragments.EventViewFragment
import java.time.Instant
import org.json.JSONArray
import org.json.JSONObject
import android.os.Bundle
import com.evrizo.mobile.android.rx.services.events.model.Event
import com.evrizo.mobile.android.rx.services.events.model.RecurrenceRangeType
import com.evrizo.mobile.android.rx.services.events.model.RecurringType
import com.evrizo.mobile.android.rx.services.events.model.WeekPosition
import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.AuthArea
import standin.backend.BackendServer
import standin.backend.EventsArea
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant
import unnamed.CreateEventFragment
import unnamed.HostFragment

@RunWith(AppRunner::class)
class EventsTest {
    /**
     * Assigned in configured before every test and stopped in stop; reading it earlier throws
     * because it is lateinit.
     */
    private lateinit var server: BackendServer

    @Before
    fun configured() {
        // A new MobileConfig replaces the shared instance so that settings changed in one test do
        // not carry into the next.
        MobileConfig.instance = MobileConfig()
        // The setup lambda adds the default user and sets its FeatureConference config flag to
        // true before the server is handed back.
        server = Backend.configured { s -> AuthArea.addUser(s).also { it.config["FeatureConference"] = true } }
    }

    @After
    fun stop() = server.stop()

    /**
     * Opens the meetings graph in a newly set-up activity and returns the NavHostFragment, whose
     * primaryNavigationFragment is the screen currently shown.
     */
    private fun meetings(): NavHostFragment {
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.navigateToDestination(R.id.meetings_nav_graph)
        // Navigation is committed on the main looper, so it is idled before the host fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    }

    /** The user's meeting is listed under its date; its row opens the details; the organiser edits its title, then deletes it on the server. */
    @Test
    fun listOpenDelete() {
        // users is keyed by user name; getValue throws if the default user is missing.
        val alice = AuthArea.users(server).getValue("alice")
        // Two hours ahead and truncated to whole seconds, so Instant.toString prints no fraction
        // of a second.
        val start = Instant.now().plusSeconds(7200).truncatedTo(java.time.temporal.ChronoUnit.SECONDS)
        // addEvent returns the stored JSON; its id is kept to check the later edit and delete on
        // the server.
        val id = EventsArea.addEvent(server, alice, JSONObject().put("title", "Planning").put("startDate", start.toString())
            .put("endDate", start.plusSeconds(3600).toString()).put("timeZone", "UTC").put("notes", "room 4")
            .put("participants", JSONArray().put(JSONObject().put("id", "bob@example.com").put("name", "bob@example.com")))).getString("id")
        val host = meetings()
        val list = host.childFragmentManager.primaryNavigationFragment as EventViewFragment
        // The list loads asynchronously, so this waits for the seeded event to arrive.
        Backend.awaitMain { list.events.any { it.isEvent && it.title == "Planning" } }
        // The list holds exactly two entries: a non-event row for the date, then the meeting
        // itself.
        assertEquals(listOf(false, true), list.events.map { it.isEvent })
        val rv = list.requireView().findViewById<RecyclerView>(R.id.event_view_recyclerview)!!
        // A RecyclerView has no child views until it is measured and laid out, and 1080 by 1920
        // leaves room for both rows, so child 1 is the meeting row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.getChildAt(1).performClick()
        Backend.awaitMain { host.childFragmentManager.primaryNavigationFragment is EventDetailsFragment }
        val details = host.childFragmentManager.primaryNavigationFragment as EventDetailsFragment
        shadowOf(Looper.getMainLooper()).idle()
        // The view tagged binding_4 must show the notes sent to the server.
        assertEquals("room 4", details.requireView().findViewWithTag<TextView>("binding_4").text.toString())
        val detailsBar = details.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // Edit adds the edit form to the host's parent fragment manager under the tag edit_event;
        // idling the looper lets that transaction run before the form is looked up.
        Backend.tapMenuItem(detailsBar, R.id.edit)
        shadowOf(Looper.getMainLooper()).idle()
        (host.parentFragmentManager.findFragmentByTag("edit_event") as CreateEventFragment).binding.run { titleInput.setText("Review"); toolbar.menu.performIdentifierAction(R.id.rp_picker_done_item, 0) }
        // The edited title only counts once the server's copy of the event has it.
        Backend.awaitMain { EventsArea.events(server)[id]?.optString("title") == "Review" }
        // Delete opens a confirmation AlertDialog; its positive button has to be pressed before
        // anything is removed.
        detailsBar.menu.performIdentifierAction(R.id.delete, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After deletion the server drops the event and the navigation returns to the list.
        Backend.awaitMain { !EventsArea.events(server).containsKey(id) && host.childFragmentManager.primaryNavigationFragment is EventViewFragment }
    }

    /** Shows the recurrence editor on an event as the create screen does; the second value reads what Done sent back. */
    private fun recurrenceEditor(): Pair<EventRecurrenceFragment, () -> Event?> {
        // The editor is shown in a bare activity rather than through the create form.
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        var result: Event? = null
        // Done delivers its result on the activity's fragment manager under repeat_req_code, and
        // the listener keeps the Event from event_object; it stays null if nothing is sent.
        activity.supportFragmentManager.setFragmentResultListener("repeat_req_code", activity) { _, b -> result = b.getParcelable("event_object") }
        // The editor starts from an Event that has only a title, so every field the assertions
        // check comes from the clicks.
        val editor = EventRecurrenceFragment().apply { arguments = Bundle().apply { putParcelable("event_object", Event(title = "Sync")) } }
        editor.show(activity.supportFragmentManager, "recurrence")
        shadowOf(Looper.getMainLooper()).idle()
        // The returned function presses Done, idles so the fragment result is delivered, then
        // reads what the listener captured.
        return editor to { editor.binding.toolbar.menu.performIdentifierAction(R.id.rp_picker_done_item, 0); shadowOf(Looper.getMainLooper()).idle(); result }
    }

    /** The recurrence editor, weekly on Monday and Wednesday, ending after 5; Done hands the rule back. */
    @Test
    fun recurrenceWeeklyAfterCount() {
        val (editor, done) = recurrenceEditor()
        val b = editor.binding
        // Item listeners are called directly instead of opening the drop-down; the assertion
        // expects period position 1 to give WEEKLY.
        b.periodPicker.onItemClickListener.onItemClick(null, null, 1, 1)
        b.mondayCheckBox.performClick()
        b.wednesdayCheckBox.performClick()
        // The overlay selects the end-after-a-count option before the count is typed.
        b.endByCountOverlay.performClick()
        b.occurrenceCountInput.setText("5")
        val e = done()!!
        // The interval is never touched, so it must stay 1; days come back as MO then WE, in the
        // order they were checked.
        assertEquals(listOf(RecurringType.WEEKLY, 1, listOf("MO", "WE"), RecurrenceRangeType.NUMBERED, 5),
            listOf(e.recurringType, e.interval, e.daysOfWeek, e.recurrenceRangeType, e.occurrences))
    }

    /** The yearly rule by weekday (second Tuesday of March): its week, day and month go back; the yearly section must lay out. */
    @Test
    fun recurrenceYearlyByWeekday() {
        val (editor, done) = recurrenceEditor()
        val b = editor.binding
        // Period position 3 is expected to give YEARLY, and yearly mode position 1 the by-weekday
        // variant.
        b.periodPicker.onItemClickListener.onItemClick(null, null, 3, 3)
        b.yearlyModePicker.onItemClickListener.onItemClick(null, null, 1, 1)
        // Week position 1 maps to SECOND and weekday position 2 to TU.
        b.yearlyWeekNumberPicker.onItemClickListener.onItemClick(null, null, 1, 1)
        b.yearlyDayOfWeekPicker.onItemClickListener.onItemClick(null, null, 2, 2)
        // Month position 2 comes back as month 3, so the stored month is one-based while the
        // picker position is zero-based.
        b.yearlyRelativeMonthPicker.onItemClickListener.onItemClick(null, null, 2, 2)
        val e = done()!!
        // No end was picked, so the range type must be NONE.
        assertEquals(listOf(RecurringType.YEARLY_RELATIVE, WeekPosition.SECOND, listOf("TU"), 3, RecurrenceRangeType.NONE),
            listOf(e.recurringType, e.weekPosition, e.daysOfWeek, e.month, e.recurrenceRangeType))
    }

    /** "+" opens the meeting form (its start date field opens the start's picker); a title and a participant, done stores the meeting with the form's start and end. */
    @Test
    fun createMeeting() {
        // menu_add_conference adds the create form to the activity's fragment manager, the
        // NavHostFragment's parent, under the tag create_event.
        val fm = meetings().also { Backend.tapMenuItem((it.childFragmentManager.primaryNavigationFragment as EventViewFragment).requireView().findViewById(R.id.toolbar), R.id.menu_add_conference) }.parentFragmentManager
        shadowOf(Looper.getMainLooper()).idle()
        val form = fm.findFragmentByTag("create_event") as CreateEventFragment
        form.binding.titleInput.setText("Retro")
        // The start date field opens the start's date picker.
        form.binding.startDateInput.performClick()
        // After the idle, the start date picker must be in the form's view-model fragment manager;
        // dismissing it leaves the form's dates as they were.
        shadowOf(Looper.getMainLooper()).idle()
        (form.viewModel.fragmentManager.findFragmentByTag("create_event_start_date_picker") as DialogFragment).dismiss()
        // The participants button adds a HostFragment tagged part to the same fragment manager as
        // the form.
        form.binding.participantsButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (fm.findFragmentByTag("part") as HostFragment).run { add(EventParticipant("bob@example.com", "bob@example.com", "Bob", null)); ((requireView() as ViewGroup).getChildAt(0) as MaterialToolbar).menu.performIdentifierAction(R.id.rp_picker_done_item, 0) }
        // Done on the participant picker is run through the looper before the form's own Done, so
        // the participant reaches the form first.
        shadowOf(Looper.getMainLooper()).idle()
        form.binding.toolbar.menu.performIdentifierAction(R.id.rp_picker_done_item, 0)
        // Saving is asynchronous; this waits until the server holds a meeting with the typed
        // title.
        Backend.awaitMain { EventsArea.events(server).values.any { it.optString("title") == "Retro" } }
        val saved = EventsArea.events(server).values.first { it.optString("title") == "Retro" }
        // The stored startDate and endDate strings must equal the form's start and end calendars
        // formatted by CursorUtils.formatDateTime.
        assertEquals(listOf(form.viewModel.startCalendar.time, form.viewModel.endCalendar.time).map { CursorUtils.formatDateTime(it) }, listOf(saved.getString("startDate"), saved.getString("endDate")))
    }
}
