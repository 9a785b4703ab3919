package com.evrizo.mobile.android.start

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import com.evrizo.mobile.android.ui.GettingStartedActivity
import com.evrizo.mobile.android.ui.MainFragmentActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.backend.AuthArea
import standin.backend.BackendServer

@RunWith(AppRunner::class)
class ActivationTest {
    private val servers = ArrayList<BackendServer>()

    @Before
    fun newInstall() {
        MobileConfig.instance = MobileConfig()
        // The device's id, which activation sends (Robolectric's device has none).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
    }

    @After
    fun stop() = servers.forEach { it.stop() }

    private fun server() = BackendServer.start().also { servers.add(it) }

    /** The activation screen, reached as a fresh install reaches it: the launcher routes there. */
    private fun activationScreen(): GettingStartedActivity {
        val main = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        val next = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(GettingStartedActivity::class.java, next).setup().get()
    }

    private fun opensMainScreen(activity: GettingStartedActivity) {
        Backend.awaitMain { activity.isFinishing }
        assertEquals(MainFragmentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    private fun codeRequested(server: BackendServer, phone: String): Pair<GettingStartedActivity, AuthArea.User> {
        val user = AuthArea.addUser(server, phoneNumber = phone)
        val activity = activationScreen()
        activity.binding.serverAddressEdit.setText(server.url)
        activity.binding.phoneNumberEdit.setText(phone)
        assertTrue(activity.binding.getStartedButton.isEnabled)
        activity.binding.getStartedButton.performClick()
        Backend.awaitMain { activity.activationOngoing }
        return activity to user
    }

    @Test
    fun activationWithTheCodeSentToThePhone() {
        val server = server()
        val (activity, user) = codeRequested(server, "+4930555123")
        activity.binding.activationCodeEdit.setText(user.sentCode)
        activity.binding.activateButton.performClick()
        opensMainScreen(activity)
        assertEquals(server.url, MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, ""))
        assertEquals(user, AuthArea.ticketUser(server, MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, "")))
    }

    @Test
    fun aWrongCodeShowsTheErrorOfTheCode() {
        val (activity, user) = codeRequested(server(), "+4930555124")
        activity.binding.activationCodeEdit.setText(if (user.sentCode == "123456") "654321" else "123456")
        activity.binding.activateButton.performClick()
        Backend.awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(activity.getString(R.string.invalid_username_or_password), message)
        assertTrue(!MobileConfig.getInstance().isConfigured())
    }

    @Test
    fun loginWithPasswordAndVerificationCode() {
        val server = server()
        val user = AuthArea.addUser(server, "carol", secondFactor = true)
        val activity = activationScreen()
        // Seven taps reveal the login with user name and password.
        repeat(7) {
            val now = SystemClock.uptimeMillis()
            activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        }
        activity.binding.loginWithPasswordText.performClick()
        val login = activity.binding.loginPasswordBinding
        login.serverAddressEdit.setText(server.url)
        login.usernameEdit.setText("carol")
        login.passwordEdit.setText(user.password)
        assertTrue(login.loginButton.isEnabled)
        login.loginButton.performClick()
        Backend.awaitMain { activity.twoFactorMode }
        assertEquals(View.VISIBLE, login.verificationCodeLayout.visibility)
        login.verificationCodeEdit.setText(user.sentCode)
        login.loginButton.performClick()
        opensMainScreen(activity)
    }

    @Test
    fun userConfigurationLoadsFlagsActivitiesAndRoles() {
        val server = Backend.configured(loadConfig = false) {
            AuthArea.addUser(it).apply {
                config["FeatureACD"] = true
                activities.add(JSONObject().put("id", "meeting").put("name", "Meeting").put("available", false))
                roles.add(JSONObject().put("id", "r1").put("name", "support"))
            }
        }.also { servers.add(it) }
        Robolectric.buildActivity(MainFragmentActivity::class.java).setup()
        Backend.awaitMain { UserConfigManager.instance.activities.isNotEmpty() }
        assertTrue(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureACD, false))
        assertEquals("Meeting", UserConfigManager.instance.findActivity("meeting")?.name)
        assertEquals("support", UserConfigManager.instance.getRole("r1").displayName)
        assertTrue(server.log.contains("GET /api/user/config"))
    }

    @Test
    fun jwtIsCreatedRefreshedAndRenewedAfterLogout() {
        val server = Backend.configured().also { servers.add(it) }
        // Access tokens near their end: each update refreshes; a refresh token near its end is logged out and new ones made.
        AuthArea.lifetimes(server).access = 200
        updateToken()
        updateToken()
        AuthArea.lifetimes(server).refresh = 500
        updateToken()
        updateToken()
        assertEquals(
            listOf("mobiletoken", "refreshtoken", "refreshtoken", "logout", "mobiletoken"),
            server.log.filter { "/api-user/login/" in it }.map { it.substringAfter("/login/").substringBefore('/') },
        )
        assertEquals("alice", AuthArea.jwtUser(server, JwtTokenManager.getAccessToken())?.userId)
    }

    private fun updateToken() {
        var done = false
        Thread { runBlocking { try { JwtTokenManager.updateToken() } finally { done = true } } }.start()
        Backend.awaitMain { done }
    }

    @Test
    fun provisioningLinkReplacesTheConfiguration() {
        val server = Backend.configured().also { servers.add(it) }
        val bob = AuthArea.addUser(server, "bob", phoneNumber = "+4930555125")
        val ticket = AuthArea.issueTicket(server, bob, "other-device")
        val link = "evrizo://" + java.util.Base64.getEncoder().encodeToString("hostname=${server.url}&ticket=$ticket".toByteArray())
        val main = Robolectric.buildActivity(MainFragmentActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        Backend.awaitMain { MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, "") == "bob" }
        assertEquals(ticket, MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, ""))
        Backend.awaitMain { main.isFinishing }
        assertNotNull(shadowOf(main).nextStartedActivity)
    }
}
