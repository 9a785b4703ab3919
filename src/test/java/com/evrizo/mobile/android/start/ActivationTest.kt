package com.evrizo.mobile.android.start

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import com.evrizo.mobile.android.ui.GettingStartedActivity
import com.evrizo.mobile.android.ui.NotConfiguredActivity
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx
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
import standin.backend.ContactsArea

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
        // The first screen asks for the phone number only: no code, password login or second form yet.
        val b = activity.binding
        assertEquals(listOf(true, false, false, false, false, false), listOf(b.getStartedButton, b.activationCodeLayout, b.activateButton,
            b.tryAgainText, b.loginWithPasswordText, b.loginPasswordBinding.loginLayout).map { it.isShown })
        activity.binding.serverAddressEdit.setText(server.url)
        activity.binding.phoneNumberEdit.setText(phone)
        assertTrue(activity.binding.getStartedButton.isEnabled)
        activity.binding.getStartedButton.performClick()
        Backend.awaitMain { activity.activationOngoing }
        assertTrue(b.activationCodeLayout.isShown && b.activateButton.isShown && !b.getStartedButton.isShown)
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
        // Seven taps on the logo reveal the login with user name and password.
        val logo = activity.findViewById<View>(R.id.ImageView01)
        val at = IntArray(2).also { logo.getLocationInWindow(it) }
        repeat(7) {
            assertTrue(!activity.binding.loginWithPasswordText.isShown)
            val now = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val event = MotionEvent.obtain(now, now, action, at[0] + logo.width / 2f, at[1] + logo.height / 2f, 0)
                activity.window.decorView.dispatchTouchEvent(event)
            }
        }
        activity.binding.loginWithPasswordText.performClick()
        val login = activity.binding.loginPasswordBinding
        assertTrue(login.loginLayout.isShown && !activity.binding.activateWithCodeLayout.isShown)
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
        // Access tokens near their end: each update refreshes; a refresh token near its end is logged out and new ones made.
        val server = Backend.configured { AuthArea.lifetimes(it).access = 200; AuthArea.addUser(it) }.also { servers.add(it) }
        // The JWT is made once the user configuration has brought the token service's address.
        Backend.awaitMain { JwtTokenManager.getAccessToken().isNotEmpty() }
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
    fun firstStartAfterActivationHasJwtAndChat() {
        runBlocking { MatrixConfigManager.signOutSession() }
        // Activation has stored the server and the ticket only: the token service comes with the user configuration.
        val server = Backend.configured(loadConfig = false) {
            AuthArea.addUser(it).apply { config["FeatureChat"] = true; config["CmmbServerUrl"] = "http://chat.example" }
        }.also { servers.add(it) }
        Robolectric.buildActivity(MainFragmentActivity::class.java).setup()
        Backend.awaitMain { MatrixConfigManager.currentSession != null }
        assertEquals("alice", AuthArea.jwtUser(server, JwtTokenManager.getAccessToken())?.userId)
    }

    /** The provisioning link with [ticket] for [server], as the system delivers it to the launcher activity. */
    private fun linkIntent(server: BackendServer, ticket: String) = Intent(Intent.ACTION_VIEW,
        Uri.parse("evrizo://" + java.util.Base64.getEncoder().encodeToString("hostname=${server.url}&ticket=$ticket".toByteArray())))

    /** [user]'s link opened: the main screen that it starts anew once the new configuration has loaded. */
    private fun link(server: BackendServer, user: AuthArea.User): MainFragmentActivity {
        val main = Robolectric.buildActivity(MainFragmentActivity::class.java, linkIntent(server, AuthArea.issueTicket(server, user, "other-device"))).setup().get()
        Backend.awaitMain { main.isFinishing }
        return Robolectric.buildActivity(MainFragmentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Waits until the contacts tab (the main screen's first) lists [names] in its All list. */
    private fun awaitContacts(main: MainFragmentActivity, vararg names: String) {
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        Backend.awaitMain { (host.childFragmentManager.primaryNavigationFragment as? ContactsListFragmentRx)?.contactsAdapter?.items?.map { it.firstname } == names.toList() }
    }

    @Test
    fun provisioningLinkReplacesTheConfiguration() {
        val old = Backend.configured().also { servers.add(it) }
        Backend.awaitMain { JwtTokenManager.getAccessToken().isNotEmpty() }
        val server = server()
        val bob = AuthArea.addUser(server, "bob", phoneNumber = "+4930555125")
        val ticket = AuthArea.issueTicket(server, bob, "other-device")
        // The old server answers the logout after a second, so the lookup of the old user's own contact that the app's
        // start sends beside the link is sent before the link replaces the server, and not to the new one.
        old.delays["/api-user/login/logout/"] = 1_000
        val main = Robolectric.buildActivity(MainFragmentActivity::class.java, linkIntent(server, ticket)).setup().get()
        Backend.awaitMain { main.isFinishing }
        assertNotNull(shadowOf(main).nextStartedActivity)
        assertEquals("bob", MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, ""))
        assertEquals(ticket, MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, ""))
        // The engine has the new account, the old user's JWT was logged out and the new user has one.
        val engine = RuntimeEnvironment.getApplication().getSharedPreferences("EngineSettings", 0)
        assertEquals(listOf("bob", ticket, server.url), listOf("userId", "ticket", "baseUrl").map { engine.getString("activation/$it", null) })
        assertTrue(old.log.any { "/api-user/login/logout/" in it })
        Backend.awaitMain { JwtTokenManager.getAccessToken().isNotEmpty() }
        assertEquals("bob", AuthArea.jwtUser(server, JwtTokenManager.getAccessToken())?.userId)
        assertTrue(server.log.toString(), server.log.none { "alice" in it })
    }

    /** A link that turns activation off opens the not-configured screen, and not the activation screen after it. */
    @Test
    fun activationOffLinkOpensOnlyTheNotConfiguredScreen() {
        servers.add(Backend.configured())
        val main = Robolectric.buildActivity(MainFragmentActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("evrizo://false?useActivation=true"))).setup().get()
        val screens = listOf(NotConfiguredActivity::class.java.name, GettingStartedActivity::class.java.name)
        val started = generateSequence { shadowOf(main).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
        assertEquals(screens.take(1), started.filter { it in screens })
    }

    /** After each link (a user of the same server, then one of another), the tab lists the new user's contacts only. */
    @Test
    fun provisioningLinkLeavesOnlyTheNewUsersContacts() {
        val first = Backend.configured { AuthArea.addUser(it, "alma").also { u -> ContactsArea.addContact(it, "ann", "Ann", "Alt", "+4930111", u.userId, "CONTACT") } }
        servers.add(first)
        awaitContacts(Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get(), "Ann")
        val bruno = AuthArea.addUser(first, "bruno", phoneNumber = "+4930555126")
        ContactsArea.addContact(first, "ben", "Ben", "Berg", "+4930222", bruno.userId, "CONTACT")
        awaitContacts(link(first, bruno), "Ben")
        val second = server()
        val cora = AuthArea.addUser(second, "cora", phoneNumber = "+4930555127")
        ContactsArea.addContact(second, "cid", "Cid", "Cole", "+4930333", cora.userId, "CONTACT")
        awaitContacts(link(second, cora), "Cid")
    }

    /** The old user's sync, still waiting for its slow answer at the link, is dropped; the new user's runs. */
    @Test
    fun provisioningLinkStopsTheOldSyncAndSyncsTheNewUser() {
        val old = Backend.configured { AuthArea.addUser(it, "bruno").also { u -> ContactsArea.addContact(it, "ivo", "Ivo", "Isar", "+4930111", u.userId, "CONTACT") } }
        servers.add(old)
        old.delays["/api/contacts"] = 1500
        val server = server()
        val cora = AuthArea.addUser(server, "cora", phoneNumber = "+4930555127")
        ContactsArea.addContact(server, "cid", "Cid", "Cole", "+4930333", cora.userId, "CONTACT")
        val start = System.currentTimeMillis()
        val main = link(server, cora)
        awaitContacts(main, "Cid")
        // Once the old server has answered, its answer has not joined the list.
        Backend.awaitMain { System.currentTimeMillis() - start > 3000 }
        awaitContacts(main, "Cid")
    }

    /**
     * A link while the first start's token request is running: the old user is logged out, the new one gets a JWT; the
     * old configuration's token request that waited meanwhile takes the new ticket to no server (the old one had the first only).
     */
    @Test
    fun provisioningLinkDuringATokenRequestGivesTheNewUserAJwt() {
        val old = Backend.configured(loadConfig = false) { AuthArea.addUser(it, "olaf") }.also { servers.add(it) }
        old.delays["/api-user/login/mobiletoken"] = 1500
        Robolectric.buildActivity(MainFragmentActivity::class.java).setup()
        Backend.awaitMain { old.log.any { "/api-user/login/mobiletoken/" in it } }
        val server = server()
        link(server, AuthArea.addUser(server, "noah", phoneNumber = "+4930555128"))
        Backend.awaitMain { AuthArea.jwtUser(server, JwtTokenManager.getAccessToken())?.userId == "noah" }
        assertTrue(old.log.any { "/api-user/login/logout/" in it })
        assertEquals(old.log.toString(), 1, old.log.count { "/api-user/login/mobiletoken/" in it })
    }
}
