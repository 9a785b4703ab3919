package com.evrizo.mobile.android.settings

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.canhub.cropper.CropImageView
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import androidx.preference.PreferenceFragmentCompat
import standin.backend.AuthArea
import standin.backend.BackendServer
import standin.backend.ProfileArea
import standin.backend.RecordingsArea

@RunWith(AppRunner::class)
@Config(instrumentedPackages = ["com.canhub.cropper"], shadows = [SettingsTest.CropperTextureProbe::class])
class SettingsTest {
    /** Robolectric has no EGL library: the image cropper's GL texture-size probe gives the cropper's own 2048 floor. */
    @Implements(className = "com.canhub.cropper.BitmapUtils", isInAndroidSdk = false)
    class CropperTextureProbe {
        @Implementation
        protected fun getMaxTextureSize() = 2048
    }

    private lateinit var server: BackendServer

    @Before
    fun configured() {
        MobileConfig.instance = MobileConfig()
        unnamed.ClickThrottle.lastClickTime = 0
        server = Backend.configured { s ->
            AuthArea.addUser(s).apply {
                links["legalInformation"] = "https://legal.example.com/terms"
                config["CallSetup"] = "callback"
                config["FeatureLinksAPI"] = true
                config["FeatureUpdateUserPhoto"] = true
                config["LINK_ADMIN_PORTAL"] = "admin"
                RecordingsArea.addLink(s, this, "admin", "https://admin.example.com/portal")
                config["menu_20"] = "https://portal.example.com/\${DOMAIN}/\${USER_ID}?t=\${TICKET}"
            }
        }
    }

    @After
    fun stop() = server.stop()

    /** Opens a menu tab entry as the menu item does, and returns the screen shown. */
    private fun open(item: Int): Fragment {
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.onSlidingMenuItemSelected(item, null)
        return shown(activity)
    }

    private fun shown(activity: MainFragmentActivity): Fragment {
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** The main screen with the menu tab shown. */
    private fun menuTab(): MainFragmentActivity {
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.navigateToDestination(R.id.menu_nav_graph)
        ShadowLooper.idleMainLooper()
        return activity
    }

    /** Taps the menu tab's row that [has]. */
    private fun tapMenuRow(activity: MainFragmentActivity, has: (SemanticsNode) -> Boolean) =
        node({ activity.findViewById(R.id.menu_compose_view) }) { has(it) && it.config.contains(SemanticsActions.OnClick) }.config[SemanticsActions.OnClick].action!!()

    /** About shows the version and the configured legal link. */
    @Test
    fun aboutShowsVersionAndLegalLink() {
        val view = open(6).requireView()
        assertTrue(view.findViewById<TextView>(R.id.about_version)!!.text.contains(": "))
        val legal = view.findViewById<TextView>(R.id.legal)!!
        assertEquals(View.VISIBLE, legal.visibility)
    }

    /** The menu tab's row of a web page of the user configuration opens it with its placeholders filled. */
    @Test
    fun webPageFillsPlaceholders() {
        val activity = menuTab()
        tapMenuRow(activity) { it.text() == activity.getString(R.string.menu_web_view_1) }
        val web = shown(activity).requireView().findViewById<WebView>(R.id.webview)
        val ticket = MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, "")
        assertEquals("https://portal.example.com/example.com/alice?t=$ticket", shadowOf(web).lastLoadedUrl)
    }

    /** The settings list shows the call setup from the configuration; the row of the Direct radio selects direct. */
    @Test
    fun settingsShowCallSetup() {
        val settings = open(5) as PreferenceFragmentCompat
        val callSetup = settings.findPreference<androidx.preference.Preference>("callsetup")!!
        assertEquals(settings.getString(R.string.settings_call_setup_callback), callSetup.summary)
        assertFalse((0 until settings.preferenceScreen.preferenceCount).any { "%" in settings.preferenceScreen.getPreference(it).title.toString() })
        callSetup.performClick()
        ShadowLooper.idleMainLooper()
        val details = settings.parentFragmentManager.primaryNavigationFragment!!.requireView()
        (details.findViewById<View>(R.id.radioDirect)!!.parent as View).performClick()
        assertEquals("direct", MobileConfig.getInstance().getString(MobileConfig.Keys.CallSetup, ""))
    }

    /** Switching VoIP on asks the system for the microphone; its answer reaches the page, which signs in and, the app being in the background, asks the system again. */
    @Test
    fun voipSwitchAsksForMicrophone() {
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.FeatureVoip, true)
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.VoipDisabled, true)
        val settings = open(5) as PreferenceFragmentCompat
        settings.findPreference<androidx.preference.Preference>("voip")!!.performClick()
        ShadowLooper.idleMainLooper()
        val page = settings.parentFragmentManager.primaryNavigationFragment as SettingsDetailFragment
        page.requireView().findViewById<View>(R.id.voip_switch)!!.performClick()
        ShadowLooper.idleMainLooper()
        val activity = shadowOf(page.requireActivity())
        val asked = activity.lastRequestedPermission!!
        assertEquals(listOf(android.Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toList())
        // The user answers the system's dialog after leaving the app.
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.AppForeground, false)
        shadowOf(page.requireActivity().application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        page.requireActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        ShadowLooper.idleMainLooper()
        assertTrue(page.pendingSignIn)
        assertTrue(activity.lastRequestedPermission !== asked)
    }

    /** The admin portal link of the settings is resolved by the links API and opened. */
    @Test
    fun portalLinkOpensTheResolvedAddress() {
        val settings = open(5) as PreferenceFragmentCompat
        val portal = settings.findPreference<androidx.preference.Preference>("smp_portal")!!
        Backend.awaitMain { portal.isVisible && portal.isEnabled && settings.findPreference<androidx.preference.Preference>("links")!!.isVisible }
        portal.performClick()
        val app = shadowOf(settings.requireActivity())
        // The main screen may also start the permissions onboarding: only the VIEW intent is the link.
        val opened = mutableListOf<Intent>()
        Backend.awaitMain { generateSequence { app.nextStartedActivity }.toCollection(opened).any { it.action == Intent.ACTION_VIEW } }
        assertEquals("https://admin.example.com/portal", opened.single { it.action == Intent.ACTION_VIEW }.dataString)
    }

    /** Logging is switched on in the settings details, the collected logs are shared, and it goes off again. */
    @Test
    fun loggingSharesCollectedLogs() {
        val settings = open(5) as PreferenceFragmentCompat
        settings.findPreference<androidx.preference.Preference>("logging")!!.performClick()
        ShadowLooper.idleMainLooper()
        val details = settings.parentFragmentManager.primaryNavigationFragment!!.requireView()
        val logging = details.findViewById<View>(R.id.enable_logging_switch)!!
        val share = details.findViewById<View>(R.id.share_collected_logs_button)!!
        logging.performClick()
        assertTrue(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.EngineLoggingEnabled, false))
        org.slf4j.LoggerFactory.getLogger("EngineLogger").info("call started")
        share.performClick()
        val app = shadowOf(settings.requireActivity())
        val chooser = generateSequence { app.nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sent.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.any { it.path!!.endsWith("app.log") })
        logging.performClick()
        assertFalse(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.EngineLoggingEnabled, true))
        assertEquals(View.GONE, share.visibility)
    }

    /** Shares an image with the app as the gallery does: the own profile opens with the photo cropper. */
    private fun shareImage(): MainFragmentActivity {
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(android.Manifest.permission.CAMERA)
        val image = java.io.File(activity.cacheDir, "shared.jpg")
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        activity.handleIntent(Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image)))
        ShadowLooper.idleMainLooper()
        return activity
    }

    /** The first node that [has] of the Compose content of [view] (a dialog's, the menu tab's), once a layout pass shows it. */
    private fun node(view: () -> ComposeView?, has: (SemanticsNode) -> Boolean): SemanticsNode {
        var found: SemanticsNode? = null
        Backend.awaitMain(30_000) {
            val root = (view()?.getChildAt(0) as? ViewRootForTest)?.also { it.measureAndLayoutForTest() }
            found = root?.let { r -> generateSequence(listOf(r.semanticsOwner.rootSemanticsNode)) { n -> n.flatMap { it.children }.ifEmpty { null } }.flatten().firstOrNull(has) }
            found != null
        }
        return found!!
    }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString().orEmpty()

    /** A shared image is cropped in the own profile; with photo updates on, the crop is uploaded as the user's photo. */
    @Test
    fun sharedImageBecomesProfilePhoto() {
        val crop = shareImage().supportFragmentManager.findFragmentByTag("imageCropFragment")!!.requireView() as ViewGroup
        Backend.awaitMain { (crop.getChildAt(0) as CropImageView).imageUri != null }
        crop.getChildAt(1).performClick()
        Backend.awaitMain { ProfileArea.photos(server)["alice"] != null }
    }

    private fun node(activity: MainFragmentActivity, tag: String, has: (SemanticsNode) -> Boolean) =
        node({ activity.supportFragmentManager.findFragmentByTag(tag)?.view as? ComposeView }, has)

    /** The menu tab's header opens the own profile; a directory field is edited there and the server keeps the new value. */
    @Test
    fun profileFieldEditReachesServer() {
        val address = AuthArea.users(server).values.single().address
        ProfileArea.addField(server, address, "room", "Room", "B12")
        val activity = menuTab()
        // The header around the own name (the name itself opens the note and role menu).
        tapMenuRow(activity) { header -> header.children.any { "Alice" in it.text() } }
        // The edit takes no tap within a second of the last one (the clock starts near zero).
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        node(activity, "profileviewfragment") { "Room" in it.text() && it.config.contains(SemanticsActions.OnClick) }.config[SemanticsActions.OnClick].action!!()
        ShadowLooper.idleMainLooper()
        node(activity, "editProfileItemDialogFragment") { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!(AnnotatedString("C7"))
        node(activity, "editProfileItemDialogFragment") { it.text() == "OK" }.config[SemanticsActions.OnClick].action!!()
        Backend.awaitMain { ProfileArea.fields(server)[address]!!["room"]!!.getString("value") == "C7" }
    }
}

