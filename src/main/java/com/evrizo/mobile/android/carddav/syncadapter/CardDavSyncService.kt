package com.evrizo.mobile.android.carddav.syncadapter

import android.accounts.Account
import android.app.Service
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.os.IBinder
import com.evrizo.mobile.android.sync.AccountAuthenticatorService
import unnamed.CardDavContactSync
import unnamed.Logger2

/**
 * The sync adapter of the CardDAV account (CardDavSyncHelper): a sync brings the address book at
 * MobileConfig's CardDavURL into the phone's contacts - when its ctag changed, the members whose ETag
 * changed are fetched and stored, and those gone from the server are deleted.
 */
class CardDavSyncService : Service() {
    lateinit var adapter: Adapter

    override fun onCreate() {
        super.onCreate()
        adapter = Adapter(applicationContext)
    }

    override fun onBind(intent: Intent?): IBinder = adapter.syncAdapterBinder

    class Adapter(context: Context) : AbstractThreadedSyncAdapter(context, true) {
        override fun onPerformSync(account: Account, extras: Bundle?, authority: String?, provider: ContentProviderClient, syncResult: SyncResult) {
            if (!CardDavContactSync.isContactSyncEnabled()) return
            val sync = CardDavContactSync(context, account, provider, syncResult)
            try {
                sync.loadSyncState()
                if (sync.addressBook == null || !sync.isCtagChanged()) return
                sync.loadLocalContacts()
                sync.listSyncCollection()
                // Without a listing (no sync token came back) every local contact would look deleted.
                if (sync.newSyncToken == null) return
                sync.findDeletedContacts()
                sync.downloadContacts()
                for (fileName in sync.toDelete) sync.deleteContact(fileName as String)
                sync.saveSyncState()
            } catch (e: Exception) {
                Logger2.error("EvrizoCardDav", "sync failed", e)
                syncResult.stats.numIoExceptions++
            }
        }
    }
}

/** The authenticator of the CardDAV account type (the account holds no credentials, as the phone-book sync's). */
class CardDavAuthenticatorService : AccountAuthenticatorService()
