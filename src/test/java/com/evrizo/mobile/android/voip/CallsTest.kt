package com.evrizo.mobile.android.voip

import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.telecom.PhoneAccount
import android.telecom.TelecomManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evrizo.engine.sdk.Call
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager.AudioDevice
import com.evrizo.engine.sdk.telecom.impl.SelfManagedTelecomConnectionServiceImpl
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.CallTransferManager
import com.evrizo.mobile.android.CallTransferManager.Transport
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.EvrizoCallsManager
import com.evrizo.mobile.android.MidCallManager
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.MobileConfig.Keys
import com.evrizo.mobile.android.MobileConfig.TransferTypes
import com.evrizo.mobile.android.TransferApi
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.firebase.FirebaseMessageReceiver
import com.evrizo.mobile.android.permissions.PermissionsHandler
import com.evrizo.mobile.android.receiver.OutgoingCallReceiver
import com.evrizo.mobile.android.ui.CallbackCallActivity
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.voip.DialerDialogFragment
import com.evrizo.mobile.android.ui.voip.VoipContactSearchActivity
import com.evrizo.mobile.android.ui.voip.VoipDialogFragment
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.backend.ContactsArea
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import com.google.firebase.messaging.RemoteMessage
import standin.backend.AuthArea
import standin.backend.BackendServer
import standin.backend.CallsArea

@RunWith(AppRunner::class)
class CallsTest {
    private lateinit var server: BackendServer
    private val app get() = EvrizoApplication.getInstance()
    private val calls get() = app.engineManager.engine.callService

    @Before
    fun configured() {
        MobileConfig.instance = MobileConfig()
        EvrizoCallsManager.instance = null
        MidCallManager.instance = null
        VoipDialogFragment.instance = null
        server = Backend.configured { AuthArea.addUser(it).apply { config["FeatureVoip"] = true; config["FeatureHTTPTransfer"] = true } }
    }

    @After
    fun stop() {
        // The call screen closes itself a second after its calls end, from a timer: close it now, or that timer
        // reaches into the next test.
        VoipDialogFragment.instance?.takeIf { it.isAdded }?.let { it.dismissAllowingStateLoss(); idle() }
        app.engineManager.engine.logout()
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun main() = Robolectric.buildActivity(MainFragmentActivity::class.java).setup()

    private fun awaitConnected(number: String) {
        Backend.awaitMain { calls.calls.firstOrNull()?.callState == Call.CallStates.Connected }
        assertEquals(number, calls.calls.single().remotePartyId)
    }

    /** A phone-line call is going on. */
    private fun offHook() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE)
        val tm = app.getSystemService(TelephonyManager::class.java)!!
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getActiveDataSubscriptionId(), tm)
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
    }

    /** The last command sent to the foreground service, run by a new service: the call notification it shows. */
    private fun callNotification(): Notification {
        val command = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == VoipForegroundService::class.java.name }
        val service = Robolectric.buildService(VoipForegroundService::class.java, command).create().startCommand(0, 1)
        return shadowOf(service.get()).lastForegroundNotification
    }

    private fun remoteName(screen: VoipDialogFragment) = screen.requireView().findViewById<TextView>(R.id.voip_remote_name)!!.text.toString()

    /** The menu tab's dialler opens the dial pad; the typed number is called over VoIP and the call screen opens on it. */
    @Test
    fun dialPad() {
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        app.engineManager.engine.login()
        val main = main()
        val activity = main.get()
        activity.onSlidingMenuItemSelected(3, null)
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val dialer = host.childFragmentManager.fragments.filterIsInstance<DialerDialogFragment>().single().binding
        listOf(dialer.digit4Button, dialer.digit2Button, dialer.callButton).forEach { it.performClick() }
        awaitConnected("42")
        main.newIntent(generateSequence { shadowOf(app).nextStartedActivity }.last { it.action == "com.evrizo.mobile.android.voipcall" })
        idle()
        assertEquals("42", remoteName(activity.supportFragmentManager.findFragmentByTag("inCall") as VoipDialogFragment))
        assertEquals("42", callNotification().extras.getString(Notification.EXTRA_TITLE))
    }

    /** A number dialled in the phone's own dialler goes over VoIP, and the phone line does not dial it. */
    @Test
    fun outgoingCallOverVoip() {
        app.engineManager.engine.login()
        var result: String? = "unchanged"
        val intent = Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+4930111")
        app.sendOrderedBroadcast(intent, null, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { result = resultData }
        }, null, 0, "+4930111", null)
        idle()
        assertEquals(null, result)
        awaitConnected("+4930111")
    }

    /** In callback mode the phone's own outgoing call is cancelled for the callback screen. */
    @Test
    fun outgoingCall() {
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.FeatureVoip, false)
        MobileConfig.getInstance().setString(MobileConfig.Keys.CallSetup, "callback")
        val intent = Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+4930222")
        app.sendOrderedBroadcast(intent, null, OutgoingCallReceiver(), null, 0, "+4930222", null)
        idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CallbackCallActivity::class.java.name, started.component!!.className)
        assertEquals("+4930222", started.getStringExtra("number"))
    }

    /**
     * A call push rings; its notification opens the call screen on the caller and answers the call;
     * minimised, the call goes on in the bubble.
     */
    @Test
    fun incomingCallByPush() {
        shadowOf(app).grantPermissions(*PermissionsHandler.getInstance().voipPermissions)
        ShadowSettings.setCanDrawOverlays(true)
        app.engineManager.engine.login()
        Robolectric.buildService(FirebaseMessageReceiver::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", app.getString(R.string.gcm_defaultSenderId))
            putString("callId", "c-9")
            putString("caller", "+4930999")
            putString("callerName", "Ivy")
        }))
        idle()
        val shown = callNotification()
        assertEquals("Ivy", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(NotificationManager.IMPORTANCE_HIGH, app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(shown.channelId).importance)
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java, shadowOf(shown.fullScreenIntent).savedIntent).setup().get()
        idle()
        val screen = activity.supportFragmentManager.findFragmentByTag("inCall") as VoipDialogFragment
        assertEquals("Ivy", remoteName(screen))
        shown.actions.single { it.title == app.getString(R.string.voip_answer) }.actionIntent.send()
        awaitConnected("+4930999")
        screen.requireDialog().onBackPressed()
        idle()
        assertEquals("Ivy", app.engineManager.callOverlay.callerNameView.text.toString())
    }

    /** The ringing call's notification declines it. */
    @Test
    fun declineFromNotification() {
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        app.engineManager.engine.login()
        calls.receiveCall("+4930333", "Carol", false)
        callNotification().actions.single { it.title == app.getString(R.string.voip_decline) }.actionIntent.send()
        idle()
        assertTrue(calls.calls.isEmpty())
    }

    /** During a phone-line call an HTTP transfer reaches the server; cancelling removes it. */
    @Test
    fun httpTransfer() {
        offHook()
        var id: String? = null
        CallTransferManager.transfer(main().get(), "+4612", TransferTypes.ATTENDED_TRANSFER, object : CallTransferManager.TransferListener {
            override fun onTransferStarted(t: Transport, type: TransferTypes, transferId: String?) { id = transferId }
            override fun onTransferFailed(t: Transport, error: Int, message: String) {}
        })
        Backend.awaitMain { id != null }
        assertEquals("+4612", CallsArea.transfers(server).values.single().getString("destination"))
        TransferApi.requestTransfer(id, object : TransferApi.TransferCallback {
            override fun onSuccess() { id = null }
            override fun onFailure(code: Int) {}
        })
        Backend.awaitMain { id == null }
        assertEquals(0, CallsArea.transfers(server).size)
    }

    /** A phone-line call puts up the transfer notification; the dial pad then transfers the call by prefix code. */
    @Test
    fun phoneLineTransfer() {
        AuthArea.users(server).values.single().config.apply { put("FeatureHTTPTransfer", false); put("TransferPrefix", "*8") }
        MobileConfig.getInstance().apply { setBoolean(Keys.FeatureHTTPTransfer, false); setString(Keys.TransferPrefix, "*8"); setInt(Keys.UserSelectedTransfer, MobileConfig.TransferBehaviour.ALWAYS_BLIND_TRANSFER.ordinal) }
        offHook()
        shadowOf(app).grantPermissions(CALL_PHONE)
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK))
        idle()
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(123891)
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java, shadowOf(shown.contentIntent).savedIntent).setup().get()
        activity.onSlidingMenuItemSelected(3, null)
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val dialer = host.childFragmentManager.fragments.filterIsInstance<DialerDialogFragment>().single().binding
        listOf(dialer.digit4Button, dialer.digit2Button, dialer.transferButton).forEach { it.performClick() }
        val call = generateSequence { shadowOf(app).nextStartedActivity }.last { it.action == Intent.ACTION_CALL }
        assertEquals("*8042", call.data!!.schemeSpecificPart)
    }

    /** With the connection service switched on, the start registers the engine's self-managed phone account. */
    @Test
    fun phoneAccount() {
        MobileConfig.getInstance().setBoolean(Keys.SelfManagedConnectionService, true)
        app.getSharedPreferences("onboarding_prefs", 0).edit().putBoolean("shown", true).putBoolean("whats_new_7_seen", true).commit()
        shadowOf(app).grantPermissions(RECORD_AUDIO, CALL_PHONE, READ_PHONE_STATE)
        val activity = main().get()
        // The user grants what the start asks for (the phone numbers).
        val asked = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        val handle = SelfManagedTelecomConnectionServiceImpl.phoneAccountHandle(app)
        assertTrue(app.getSystemService(TelecomManager::class.java)!!.getPhoneAccount(handle)!!.hasCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED))
    }

    /** The callback screen asks the server to ring the user back, the number stripped of its formatting. */
    @Test
    fun callbackCall() {
        val intent = Intent(app, CallbackCallActivity::class.java).putExtra("number", "+49 (30) 666-7")
        Robolectric.buildActivity(CallbackCallActivity::class.java, intent).setup()
        Backend.awaitMain { CallsArea.callbacks(server).isNotEmpty() }
        val callback = CallsArea.callbacks(server).single()
        assertEquals(listOf("d1", "mobile", "+49306667"), listOf("device", "answerPlace", "number").map { callback.getString(it) })
    }

    /** An incoming call's intent opens the call screen; its answer button connects the call. */
    private fun answerOnCallScreen(number: String, name: String): VoipDialogFragment {
        val call = calls.receiveCall(number, name, false)
        val intent = Intent(app, MainFragmentActivity::class.java).setAction("com.evrizo.mobile.android.voipcall").putExtra("callId", call.uniqueId)
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java, intent).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("inCall") as VoipDialogFragment
        assertEquals(name, remoteName(fragment))
        fragment.requireView().findViewById<View>(R.id.answer_button)!!.performClick()
        awaitConnected(number)
        return fragment
    }

    /** The incoming call's intent opens the call screen on that call; its answer button connects it. */
    @Test
    fun incomingCallScreen() {
        app.engineManager.engine.login()
        answerOnCallScreen("+4930444", "Dave")
    }

    /** The in-call controls hold the call, send DTMF from the keypad and switch the audio to the speaker. */
    @Test
    fun inCallControls() {
        app.engineManager.engine.login()
        val screen = answerOnCallScreen("+4930666", "Fay")
        val controls = screen.binding.controls
        controls.speakerButton.performClick()
        assertEquals(View.VISIBLE, screen.binding.multiCall.dialpadView.visibility)
        (screen.requireView().findViewById<ViewGroup>(R.id.dialpad_keys)!!.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        assertEquals("2", screen.binding.dialpad.dialedDigits.text.toString())
        controls.audioRouteButton.performClick()
        assertEquals(AudioDevice.SPEAKER_PHONE, app.engineManager.engine.audioController.selectedAudioDevice)
        controls.holdContainer.performClick()
        assertEquals(Call.CallStates.OnHold, calls.calls.single().callState)
    }

    /** The call's contact search lists the user's contacts; a result's menu transfers the call to it. */
    @Test
    fun transferToSearchedContact() {
        ContactsArea.addContact(server, "k1", "Kim", "Lee", "+4930123", AuthArea.users(server).values.single().userId, "CONTACT")
        app.engineManager.engine.login()
        val screen = answerOnCallScreen("+4930444", "Dave")
        val call = calls.calls.single()
        screen.binding.controls.addCallButton.performClick()
        val search = Robolectric.buildActivity(VoipContactSearchActivity::class.java,
            generateSequence { shadowOf(app).nextStartedActivity }.last { it.component?.className == VoipContactSearchActivity::class.java.name }).setup().get()
        val list = search.binding.recyclerView
        Backend.awaitMain { search.adapter.itemCount > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        val row = list.findViewHolderForAdapterPosition(search.adapter.items.indexOfFirst { it.preferredNumber == "+4930123" })!!.itemView
        row.performClick()
        row.performLongClick()
        idle()
        val menu = (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView
        val item = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.context_menu_transfer_single_number }
        menu.performItemClick(menu.adapter.getView(item, null, menu), item, menu.adapter.getItemId(item))
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(calls.calls.isEmpty())
        assertEquals("+4930123", call.transferTarget)
    }

    /** A first call is held and a second one answered on the call screen. */
    private fun twoCalls(): VoipDialogFragment {
        app.engineManager.engine.login()
        val screen = answerOnCallScreen("+4930777", "Gus")
        screen.binding.controls.holdContainer.performClick()
        val second = calls.receiveCall("+4930888", "Hal", false)
        idle()
        screen.requireView().findViewById<View>(R.id.answer_button)!!.performClick()
        Backend.awaitMain { second.callState == Call.CallStates.Connected }
        return screen
    }

    /** Swap resumes the held call and holds the other; the controls follow the call now connected. */
    @Test
    fun swapCalls() {
        val screen = twoCalls()
        val (first, second) = calls.calls
        screen.binding.controls.resumeButton.apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        idle()
        assertEquals(listOf(Call.CallStates.Connected, Call.CallStates.OnHold), listOf(first.callState, second.callState))
        screen.binding.controls.muteContainer.performClick()
        assertEquals(listOf(true, false), listOf(first.isMuted, second.isMuted))
    }

    /** A second call comes in while the first is held; merge joins both into one conference call. */
    @Test
    fun mergeIntoConference() {
        val screen = twoCalls()
        screen.binding.controls.mergeContainer.apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        idle()
        val conference = calls.calls.single()
        assertTrue(conference.isConference && conference.callState == Call.CallStates.Connected)
        assertEquals(listOf("Gus", "Hal"), conference.participants.map { it.displayName })
    }

    /** When the bubble's call ends, the bubble moves to the call still going on, and goes with the last one. */
    @Test
    fun bubbleFollowsCalls() {
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        ShadowSettings.setCanDrawOverlays(true)
        val screen = twoCalls()
        screen.requireDialog().onBackPressed()
        idle()
        val bubble = app.engineManager.callOverlay
        fun hangUp() = callNotification().actions.single { it.title == app.getString(R.string.voip_hang_up) }.actionIntent.send().also { idle() }
        assertEquals("Hal", bubble.callerNameView.text.toString())
        hangUp()
        assertEquals("Gus", bubble.callerNameView.text.toString())
        hangUp()
        assertEquals(null, bubble.overlayView)
    }

    /**
     * A call outlasting the main screen keeps the foreground service's call notification up until it ends; re-posted
     * at each state change, it alerts once; the service's last notification, as it stops, has its silent channel.
     */
    @Test
    fun foregroundService() {
        shadowOf(app).grantPermissions(RECORD_AUDIO)
        app.engineManager.engine.login()
        val call = calls.receiveCall("+4930555", "Erin", false).apply { answer() }
        main().pause().stop()
        fun next() = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == VoipForegroundService::class.java.name }
        val service = Robolectric.buildService(VoipForegroundService::class.java, next()).create().startCommand(0, 1)
        val shown = shadowOf(service.get()).lastForegroundNotification
        assertEquals(call.uniqueId, shadowOf(shown.contentIntent).savedIntent.getStringExtra("callId"))
        assertTrue(shown.flags and Notification.FLAG_ONLY_ALERT_ONCE != 0)
        call.hangup()
        service.withIntent(next()).startCommand(0, 2)
        // The stop command's last notification (VoipForegroundService's silent channel) had a channel to go on.
        val silent = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("evrizo_app_notifications_without_sound_vibration_channel")
        assertEquals(NotificationManager.IMPORTANCE_LOW, silent?.importance)
        assertTrue(shadowOf(service.get()).isForegroundStopped && shadowOf(service.get()).isStoppedBySelf)
    }
}
