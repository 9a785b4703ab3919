/*
 * Wraps the contacts provider for one sync account. ContactProvider rewrites URIs so that provider
 * writes are attributed to that account as its sync adapter. ContactStorage keeps the address
 * book's settings as string pairs in a Bundle, which it loads from and saves to the account's
 * SyncState blob as a JSON object. BatchBuilder collects provider operations and applies them all
 * in one call. Call loadSettings before reading the settings, and call saveSettings after changing
 * them.
 */
package unnamed

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import com.evrizo.mobile.android.carddav.ContactsStorageException
import org.json.JSONObject

/** The phone's contacts provider as the address book of a sync account: its URIs carry the account and the sync-adapter flag. */
open class ContactProvider(@JvmField val account: Account, @JvmField val client: ContentProviderClient) {
    /**
     * Appends the account name, the account type and the caller-is-sync-adapter flag as query
     * parameters. The provider uses them to scope rows to the account and to leave the rows' dirty
     * flag unset.
     */
    fun syncAdapterUri(uri: Uri): Uri = uri.buildUpon()
        .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
        .appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()
}

/** The CardDAV address book with its sync state (ctag, sync token), kept in ContactsContract.SyncState for the account. */
class ContactStorage(account: Account, client: ContentProviderClient) : ContactProvider(account, client) {
    @JvmField val settings = Bundle()

    @Throws(ContactsStorageException::class)
    fun loadSettings() {
        // Any provider failure is wrapped in ContactsStorageException, so callers deal with a
        // single exception type.
        val data = try {
            ContactsContract.SyncState.get(client, account)
        } catch (e: Exception) {
            throw ContactsStorageException("Couldn't read the sync state", e)
        }
        // Clearing first drops keys that are no longer stored, and with no stored blob the
        // settings end up empty. The bytes are decoded as UTF-8, the same charset that toByteArray
        // uses in saveSettings.
        settings.clear()
        // Every value is read back as a string; for example, {"ctag":42} sets ctag to "42".
        if (data != null) JSONObject(String(data)).let { json -> json.keys().forEach { settings.putString(it, json.getString(it)) } }
    }

    @Throws(ContactsStorageException::class)
    fun saveSettings() {
        val json = JSONObject()
        // Only string values survive a save. getString returns null for an entry that is not a
        // string, and JSONObject.put with null removes the key.
        settings.keySet().forEach { json.put(it, settings.getString(it)) }
        try {
            ContactsContract.SyncState.set(client, account, json.toString().toByteArray())
        } catch (e: Exception) {
            throw ContactsStorageException("Couldn't save the sync state", e)
        }
    }
}

/** Operations on the contacts provider applied as one batch. */
class BatchBuilder(private val client: ContentProviderClient) {
    /**
     * Operations stay in insertion order and are not cleared by commit.
     */
    private val operations = ArrayList<ContentProviderOperation>()
    @JvmField var results: Array<ContentProviderResult> = emptyArray()

    fun add(operation: ContentProviderOperation) {
        operations.add(operation)
    }

    @Throws(ContactsStorageException::class)
    fun commit() {
        try {
            // results holds one entry per operation, in the same order, so callers can read back
            // the ids of inserted rows. It stays empty until a commit succeeds.
            results = client.applyBatch(operations)
        } catch (e: Exception) {
            throw ContactsStorageException("Couldn't apply the contact operations", e)
        }
    }
}
