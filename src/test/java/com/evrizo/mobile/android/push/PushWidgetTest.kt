package com.evrizo.mobile.android.push

import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.PersonalPresenceService
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.widgets.NoteDialog
import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.backend.PresenceArea
import org.junit.After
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
    private var server: BackendServer? = null

    @Before
    fun newInstall() {
        MobileConfig.instance = MobileConfig()
        // One application per process in the app; here each test has its own, so the banner's registrations start over.
        com.evrizo.mobile.android.alerts.DstnySnackbar.receiverRegistered = false
        com.evrizo.mobile.android.alerts.DstnySnackbar.lifecycleCallbacksRegistered = false
    }

    @After
    fun stop() {
        server?.stop()
    }

    private val app get() = EvrizoApplication.getInstance()

    @Test
    fun lostNetworkShowsTheBannerUntilBack() {
        server = Backend.configured(loadConfig = false)
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        activity.onDisconnected()
        ShadowLooper.idleMainLooper()
        val text = activity.getString(R.string.notification_no_network)
        val shown = activity.window.decorView.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(text, shown?.text?.toString())
        activity.onConnected()
        ShadowLooper.idleMainLooper()
        assertEquals(null, com.evrizo.mobile.android.alerts.EvrizoAlertsManager.getInstance().shownAlert)
    }

    @Test
    fun widgetNoteIsSentToTheBackEnd() {
        server = Backend.configured(loadConfig = true)
        Robolectric.buildActivity(NoteDialog::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.NoteEditText)!!.setText("Back at 3")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == PersonalPresenceService::class.java.name }
        assertEquals(PersonalPresenceService.ACTION_SET_PRESENCE, started.action)
        Robolectric.buildService(PersonalPresenceService::class.java, started).create().startCommand(0, 1)
        Backend.awaitMain { PresenceArea.presenceOf(server!!, "alice@example.com").optString("note") == "Back at 3" }
    }
}
