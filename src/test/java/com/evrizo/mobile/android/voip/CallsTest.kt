package com.evrizo.mobile.android.voip

import android.Manifest.permission.READ_PHONE_STATE
import android.content.Intent
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.evrizo.engine.sdk.Call
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.CallTransferManager
import com.evrizo.mobile.android.CallTransferManager.Transport
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.EvrizoCallsManager
import com.evrizo.mobile.android.MidCallManager
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.MobileConfig.TransferTypes
import com.evrizo.mobile.android.TransferApi
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.receiver.OutgoingCallReceiver
import com.evrizo.mobile.android.ui.CallbackCallActivity
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.voip.DialerDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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
        server = Backend.configured { AuthArea.addUser(it).apply { config["FeatureVoip"] = true; config["FeatureHTTPTransfer"] = true } }
    }

    @After
    fun stop() {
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

    /** B1 + B2: the menu tab's dialler opens the dial pad; the typed number is called over VoIP. */
    @Test
    fun dialPad() {
        app.engineManager.engine.login()
        val activity = main().get()
        activity.onSlidingMenuItemSelected(3, null)
        idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val dialer = host.childFragmentManager.fragments.filterIsInstance<DialerDialogFragment>().single().binding
        listOf(dialer.digit4Button, dialer.digit2Button, dialer.callButton).forEach { it.performClick() }
        awaitConnected("42")
    }

    /** B4: in callback mode the phone's own outgoing call is cancelled for the callback screen. */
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

    /** B6: the notification's answer action answers the ringing call. */
    @Test
    fun answerFromNotification() {
        app.engineManager.engine.login()
        val call = calls.receiveCall("+4930333", "Carol", false)
        app.sendBroadcast(Intent(app, MainFragmentActivity.VoipNotificationsActionReceiver::class.java)
            .putExtra("ntype", 10).putExtra("voipActionType", 100).putExtra("callId", call.uniqueId))
        awaitConnected("+4930333")
    }

    /** B9: during a phone-line call an HTTP transfer reaches the server; cancelling removes it. */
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
}
