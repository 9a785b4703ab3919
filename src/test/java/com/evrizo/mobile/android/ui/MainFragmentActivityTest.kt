package com.evrizo.mobile.android.ui

import android.content.ContentValues
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.fragment.NavHostFragment
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.ChatsManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx
import com.evrizo.mobile.android.ui.fragments.MenuTabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.backend.BackendServer

@RunWith(AppRunner::class)
class MainFragmentActivityTest {

    @Before
    fun newInstall() {
        // Settings of this run's install: the static instance does not carry over between runs.
        MobileConfig.instance = MobileConfig()
    }

    /**
     * Stays null in tests that never call configure, so stopServer's ?. call does nothing for
     * them.
     */
    private var server: BackendServer? = null

    @After
    fun stopServer() {
        server?.stop()
        // The night mode is process-wide: a later test's activity would be recreated when it changes.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    /**
     * Returns the activated config so a test can change settings after activation but before
     * start() reads them.
     */
    private fun configure(): MobileConfig {
        server = Backend.configured(loadConfig = false)
        return MobileConfig.getInstance()
    }

    /**
     * setup() takes the activity through create, start and resume. The idle afterwards runs work
     * posted to the main thread, such as routing or navigation, before the test asserts on it.
     */
    private fun start(intent: Intent? = null): MainFragmentActivity {
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun freshInstallIsRoutedToActivation() {
        // With no activated user, the activity finishes itself and hands over to the activation
        // screen.
        val activity = start()
        assertTrue(activity.isFinishing)
        assertEquals(GettingStartedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun configuredInstallShowsTheMainScreen() {
        configure()
        val activity = start()
        assertFalse(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        // The NavHostFragment's child manager keeps the shown destination as its
        // primaryNavigationFragment, so that tells which tab's content is up.
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is ContactsListFragmentRx)
    }

    @Test
    fun darkModeSettingIsApplied() {
        // The preference is stored as the DarkModePreference ordinal. The second start reads the
        // changed value, so each launch sets the process-wide default night mode afresh.
        configure().setInt(MobileConfig.Keys.DarkMode, MobileConfig.DarkModePreference.DARK_MODE.ordinal)
        start()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        MobileConfig.getInstance().setInt(MobileConfig.Keys.DarkMode, MobileConfig.DarkModePreference.LIGHT_MODE.ordinal)
        start()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    /** An unseen missed call is counted on the bottom bar's recents tab. */
    @Test
    fun missedCallsShowAsBadge() {
        configure()
        // The row is inserted before start(), so the badge count taken at launch includes it.
        // isSeen is given as the string "false" and hidden as 0.
        val values = ContentValues().apply {
            put("itemId", "call-1"); put("itemType", "MISSED_CALL"); put("number", "+4930111")
            put("startTime", System.currentTimeMillis()); put("isSeen", "false"); put("hidden", 0)
        }
        EvrizoApplication.getInstance().contentResolver.insert(CommunicationHistoryProvider.CONTENT_URI, values)
        val activity = start()
        ShadowLooper.idleMainLooper()
        val texts = texts(activity.findViewById(R.id.bottom_nav_compose)!!)
        // "Recents" and "1" must appear in the same node's text, so a badge count on some other
        // node does not pass.
        assertTrue(texts.toString(), texts.any { "Recents" in it && "1" in it })
    }

    /** The texts of the Compose content of [view], node by node. */
    private fun texts(view: ComposeView) = generateSequence(listOf((view.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)) { n -> n.flatMap { it.children }.ifEmpty { null } }
        .flatten().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }.toList()

    /** An incoming message of an active legacy chat session is counted on the menu tab's chat sessions row. */
    @Test
    fun unreadChatShowsAsMenuBadge() {
        // The conversation's localCpt and the message's session are both "s1", which ties the
        // message to the active session.
        configure().setBoolean(MobileConfig.Keys.FeatureLegacyChat, true)
        val resolver = EvrizoApplication.getInstance().contentResolver
        resolver.insert(ContactsProvider.CONVERSATIONS_URI, ContentValues().apply { put("cid", "bob@example.com"); put("localCpt", "s1"); put("active", true) })
        resolver.insert(ContactsProvider.MESSAGES_URI, ContentValues().apply {
            put("cid", "bob@example.com"); put("mType", ChatsManager.MessageType.INCOMING_MESSAGE.name); put("mData", "hi"); put("session", "s1"); put("isRead", true)
        })
        val activity = start()
        // Switching to the menu tab first makes its menu_compose_view exist before its texts are
        // read.
        activity.navigateToDestination(R.id.menu_nav_graph)
        ShadowLooper.idleMainLooper()
        val texts = texts(activity.findViewById(R.id.menu_compose_view)!!)
        // The texts must match exactly, so the row label and its count form one node's text.
        assertTrue(texts.toString(), "Chat sessions, 1" in texts)
    }

    /** The bottom bar's menu tab and contacts tab switch the main screen's content. */
    @Test
    fun bottomBarSwitchesTabs() {
        configure()
        val activity = start()
        val bar = activity.findViewById<ComposeView>(R.id.bottom_nav_compose)!!.getChildAt(0) as ViewRootForTest
        // Walks the bar's semantics tree one level at a time. The ifEmpty { null } ends the
        // sequence once a level has no children. Only nodes with an OnClick action are kept, in
        // tree order.
        val tabs = bar.semanticsOwner.rootSemanticsNode.let { root ->
            generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }.flatten()
        }.filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.toList()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Calls the last clickable node's click action directly, the same code a tap would run;
        // the idle lets the navigation finish.
        tabs.last().config[SemanticsActions.OnClick].action!!()
        ShadowLooper.idleMainLooper()
        assertTrue(host.childFragmentManager.primaryNavigationFragment is MenuTabFragment)
        // selectedTabFlow has to follow the navigation too, since it holds the selected tab's
        // graph id.
        assertEquals(R.id.menu_nav_graph, activity.selectedTabFlow.value)
        val contacts = tabs.first()
        // Checks that the first clickable node is the Contacts tab before clicking it.
        assertEquals("Contacts", contacts.config.getOrNull(SemanticsProperties.Text)?.joinToString())
        contacts.config[SemanticsActions.OnClick].action!!()
        ShadowLooper.idleMainLooper()
        assertTrue(host.childFragmentManager.primaryNavigationFragment is ContactsListFragmentRx)
    }

    /** A notification of type 3 opens the menu tab. */
    @Test
    fun notificationOfType3OpensTheMenuTab() {
        configure()
        val app = EvrizoApplication.getInstance()
        // The launcher intent carries "ntype" = 3, as a notification's would. The menu tab must
        // already be shown right after start(), with no further navigation.
        val activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("ntype", 3))
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(host.childFragmentManager.primaryNavigationFragment is MenuTabFragment)
        assertEquals(R.id.menu_nav_graph, activity.selectedTabFlow.value)
    }
}
