package com.evrizo.mobile.android.history

import android.content.Intent
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.Backend
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import standin.backend.AuthArea
import standin.backend.BackendServer
import standin.backend.HistoryArea
import unnamed.CommunicationHistoryHelper

@RunWith(AppRunner::class)
class HistoryTest {
    private lateinit var server: BackendServer
    private lateinit var user: AuthArea.User

    @Before
    fun configured() {
        MobileConfig.instance = MobileConfig()
        CommunicationHistoryHelper.lastFetchMillis = 0
        server = Backend.configured(loadConfig = false)
        user = AuthArea.users(server).values.first()
    }

    @After
    fun stop() = server.stop()

    private fun numbers(): List<String> {
        val app = EvrizoApplication.getInstance()
        return app.contentResolver.query(CommunicationHistoryProvider.CONTENT_URI, arrayOf("number"), null, null, "itemId")!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    }

    /** C4: after boot the app fetches the latest call log into its history. */
    @Test
    fun bootFetchesTheLatestLog() {
        HistoryArea.record(server, user, "MISSED_CALL", "+4930111")
        HistoryArea.record(server, user, "VOICEMAIL", "+4930222")
        EvrizoApplication.getInstance().sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        Backend.awaitMain { numbers().size == 2 }
        assertEquals(listOf("+4930111", "+4930222"), numbers())
    }
}
