/*
 * Starts a radicale process on a free loopback port with no authentication and a fresh temporary
 * storage folder, and seeds an address book with one vCard over plain WebDAV requests. It then
 * points the app's CardDAV setting at that book and calls the app's sync entry point, which only
 * requests a sync for the app's CardDAV account. The test runs the sync adapter by hand against an
 * in-memory contacts provider and checks the card's rows. Setup and teardown own the process and
 * the folder, so each test starts with an empty server.
 */
package com.evrizo.mobile.android.contacts

import android.accounts.AccountManager
import android.content.SyncResult
import android.os.Bundle
import android.provider.ContactsContract
import com.evrizo.mobile.android.AppRunner
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.carddav.syncadapter.CardDavSyncService
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowContentResolver

/** The CardDAV address-book sync against Debian's radicale, started here as the CardDAV server. */
@RunWith(AppRunner::class)
class CardDavTest {
    /**
     * Started in startRadicale and destroyed in stopRadicale, so it lives exactly as long as one
     * test.
     */
    private lateinit var radicale: Process
    private lateinit var dir: File
    private lateinit var base: String

    @Before
    fun startRadicale() {
        MobileConfig.instance = MobileConfig()
        dir = Files.createTempDirectory("radicale").toFile()
        // The OS picks a free port for a socket that is closed at once, so radicale can then bind
        // the same number.
        val port = ServerSocket(0).use { it.localPort }
        base = "http://127.0.0.1:$port"
        radicale = ProcessBuilder("radicale", "-C", "/dev/null", "--server-hosts", "127.0.0.1:$port",
            "--storage-filesystem-folder", "$dir/collections", "--auth-type", "none", "--rights-type", "authenticated")
            .redirectErrorStream(true).redirectOutput(File(dir, "log")).start()
        // Polls every 100 ms until a TCP connect succeeds. If radicale has exited or 15 seconds
        // have passed, check fails with radicale's whole log as its message.
        val until = System.currentTimeMillis() + 15000
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(radicale.isAlive && System.currentTimeMillis() < until) { File(dir, "log").readText() }
            Thread.sleep(100)
        }
    }

    @After
    fun stopRadicale() {
        // waitFor comes before the delete, so the process has exited before its storage folder is
        // removed.
        radicale.destroy()
        radicale.waitFor()
        dir.deleteRecursively()
    }

    /**
     * Every seeding request must answer 201 Created, or the test fails with the method, path and
     * code. A null body sends the request without one.
     */
    private fun dav(method: String, path: String, body: String?) {
        OkHttpClient().newCall(Request.Builder().url(base + path).method(method, body?.toRequestBody()).build()).execute()
            .use { check(it.code == 201) { "$method $path: ${it.code}" } }
    }

    /** With all contacts chosen, the app's CardDAV sync brings the server's card into the phone book. */
    @Test
    fun cardReachesThePhoneBook() {
        dav("MKCOL", "/user/", null)
        // This extended MKCOL body marks the collection as a CardDAV address book rather than a
        // plain WebDAV folder.
        dav("MKCOL", "/user/book/", "<mkcol xmlns=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:carddav\"><set><prop>" +
                "<resourcetype><collection/><C:addressbook/></resourcetype></prop></set></mkcol>")
        dav("PUT", "/user/book/frank.vcf", "BEGIN:VCARD\r\nVERSION:3.0\r\nUID:frank\r\nFN:Frank Card\r\nN:Card;Frank;;;\r\n" +
                "TEL;TYPE=WORK:+4930666\r\nEND:VCARD\r\n")
        MobileConfig.instance.setString(MobileConfig.Keys.CardDavURL, "$base/user/book/")
        // This only requests a sync. The assertion below counts that one request on the shadow
        // resolver, and the sync itself is then run directly through the service's adapter.
        runBlocking { ContactsSyncUtil.syncAllContacts() }
        val app = RuntimeEnvironment.getApplication()
        val account = AccountManager.get(app).getAccountsByType("com.evrizo.mobile.android.evrizo.carddav").single()
        assertEquals(1, ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests)
        val book = Robolectric.buildContentProvider(ContactsTest.PhoneBook::class.java).create(ContactsContract.AUTHORITY).get()
        val service = Robolectric.buildService(CardDavSyncService::class.java).create().get()
        service.adapter.onPerformSync(account, Bundle(), ContactsContract.AUTHORITY,
            app.contentResolver.acquireContentProviderClient(ContactsContract.AUTHORITY)!!, SyncResult())
        // SOURCE_ID holds the card's resource name on the server, which ties the inserted row to
        // the uploaded file.
        assertTrue(book.rows.any { it.getAsString(ContactsContract.RawContacts.SOURCE_ID) == "frank.vcf" })
        assertTrue(book.rows.any { it.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER) == "+4930666" })
    }
}
