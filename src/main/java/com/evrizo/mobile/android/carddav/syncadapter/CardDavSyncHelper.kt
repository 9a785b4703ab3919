package com.evrizo.mobile.android.carddav.syncadapter

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.provider.ContactsContract
import com.evrizo.mobile.android.evrizo.R

/**
 * The CardDAV address-book sync account (type com.evrizo.mobile.android.evrizo.carddav, named
 * after the app) and the contacts it synced into the phone's address book.
 */
object CardDavSyncHelper {
    private const val ACCOUNT_TYPE = "com.evrizo.mobile.android.evrizo.carddav"

    private fun account(context: Context): Account? =
        AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)
            .firstOrNull { it.name == context.getString(R.string.app_name) }

    @JvmStatic
    fun hasAccount(context: Context): Boolean = account(context) != null

    /** Creates the sync account when needed and asks for an immediate sync of it. */
    @JvmStatic
    fun requestSync(context: Context) {
        val account = account(context) ?: Account(context.getString(R.string.app_name), ACCOUNT_TYPE).also {
            AccountManager.get(context).addAccountExplicitly(it, null, null)
        }
        ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1)
        ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true)
        val extras = Bundle()
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true)
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true)
        ContentResolver.requestSync(account, ContactsContract.AUTHORITY, extras)
    }

    private fun rawContactsUri() = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()

    @JvmStatic
    fun hasSyncedContacts(context: Context): Boolean {
        context.contentResolver.query(
            rawContactsUri(), arrayOf(ContactsContract.RawContacts._ID),
            ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?", arrayOf(ACCOUNT_TYPE), null
        )?.use { return it.count > 0 }
        return false
    }

    /** Stops a running sync and deletes the contacts it wrote. */
    @JvmStatic
    fun removeSyncedContacts(context: Context) {
        account(context)?.let { ContentResolver.cancelSync(it, ContactsContract.AUTHORITY) }
        context.contentResolver.delete(rawContactsUri(), ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?", arrayOf(ACCOUNT_TYPE))
    }

    /** Ends CardDAV syncing: the stored sync state (ctag, sync token) and the account go. */
    @JvmStatic
    fun clearSyncState(context: Context) {
        val account = account(context) ?: return
        ContentResolver.cancelSync(account, ContactsContract.AUTHORITY)
        context.contentResolver.delete(
            ContactsContract.SyncState.CONTENT_URI,
            ContactsContract.SyncState.ACCOUNT_NAME + " = ? AND " + ContactsContract.SyncState.ACCOUNT_TYPE + " = ?",
            arrayOf(account.name, account.type)
        )
        AccountManager.get(context).removeAccountExplicitly(account)
    }
}
