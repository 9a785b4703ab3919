package com.evrizo.mobile.android.settings

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.backend.AuthArea
import standin.backend.BackendServer

@RunWith(AppRunner::class)
class SettingsTest {
    private lateinit var server: BackendServer

    @Before
    fun configured() {
        MobileConfig.instance = MobileConfig()
        server = Backend.configured { s -> AuthArea.addUser(s).apply { links["legalInformation"] = "https://legal.example.com/terms" } }
    }

    @After
    fun stop() = server.stop()

    /** Opens a menu tab entry as the menu item does, and returns the screen shown. */
    private fun open(item: Int, extras: Bundle? = null): Fragment {
        val activity = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        activity.onSlidingMenuItemSelected(item, extras)
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** J5: about shows the version and the configured legal link. */
    @Test
    fun aboutShowsVersionAndLegalLink() {
        val view = open(6).requireView()
        assertTrue(view.findViewById<TextView>(R.id.about_version)!!.text.contains(": "))
        val legal = view.findViewById<TextView>(R.id.legal)!!
        assertEquals(View.VISIBLE, legal.visibility)
    }

    /** J6: a configured web page opens with its placeholders filled from the configuration. */
    @Test
    fun webPageFillsPlaceholders() {
        val extras = Bundle().apply {
            putString("url", "https://portal.example.com/\${DOMAIN}/\${USER_ID}?t=\${TICKET}")
            putString("title", "Portal")
        }
        val web = open(20, extras).requireView().findViewById<WebView>(R.id.webview)
        val ticket = MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, "")
        assertEquals("https://portal.example.com/example.com/alice?t=$ticket", shadowOf(web).lastLoadedUrl)
    }
}
