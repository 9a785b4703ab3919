/*
 * Decides which contacts are copied into the phone book and by which route: all contacts or
 * favourites over a CardDav account, or favourites through a legacy account of type
 * "com.evrizo.mobile.android.evrizo". The chosen mode is stored in MobileConfig under ContactSync
 * as the ordinal of a ContactsSyncStatus. The FeatureCardDavConfig flag decides whether favourites
 * go over CardDav. The suspend methods push address book settings through AddressBookManager,
 * remove previously synced contacts, then start a CardDav sync or post a delayed runnable. The
 * status checks read the stored status and also look for a matching account in AccountManager.
 */
package com.evrizo.mobile.android.contacts

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.carddav.syncadapter.CardDavSyncHelper
import com.evrizo.mobile.android.rx.services.carddav.model.AddressBookSettings
import com.evrizo.mobile.android.sync.SyncHelperApi5
import com.evrizo.mobile.android.evrizo.R
import kotlin.coroutines.suspendCoroutine
import unnamed.AddressBookErrorListener
import unnamed.AddressBookManager
import unnamed.AddressBookResponseListener
import unnamed.ClearSyncedContactsRunnable
import unnamed.GsonRequest
import unnamed.Logger2
import unnamed.SyncAllContactsRunnable
import unnamed.SyncFavoritesRunnable
import unnamed.SyncHelperProvider

/**
 * Every member lives in the companion object and is called without an instance; the only state it
 * reads or writes is in MobileConfig, AccountManager, ContentResolver and the cached syncAccount
 * of SyncHelperApi5.
 */
class ContactsSyncUtil {
    companion object {

        /**
         * Runs only when CardDav favourites are enabled and no SyncConfigType is stored yet, so
         * once the settings have been saved, later calls return early.
         */
        suspend fun migrateFavouriteSyncingOverCardDav() {
            if (!isCardDavFavoritesEnabled()) {
                return
            }

            if (!TextUtils.isEmpty(MobileConfig.getInstance().getString(MobileConfig.Keys.SyncConfigType, ""))) {
                return
            }

            // find addressbook settings
            val settings = suspendCoroutine<AddressBookSettings?> { continuation ->
                val uri = AddressBookManager.endpoints.settingsUri()
                Logger2.d(Log.DEBUG, "AddressBookManager", "getAddressBookSettings requestUri: $uri")
                // Both listeners take the continuation, so the coroutine resumes when the request
                // succeeds or fails; a null result returns before anything is saved.
                val request: Request<*> = GsonRequest(Request.Method.GET, uri.toString(), AddressBookSettings::class.java,
                        AddressBookResponseListener(continuation), AddressBookErrorListener(continuation))
                // Sets a 30000 ms timeout with 0 retries and a backoff multiplier of 1.0, so one
                // failed or slow request ends the migration.
                request.setRetryPolicy(DefaultRetryPolicy(30000, 0, 1.0f))
                AddressBookManager.requestQueue.add(request)
            } ?: return

            // save settings
            MobileConfig.getInstance().stageString(MobileConfig.Keys.SyncConfigType, settings.syncConfigType.name)
            // The non-null assertion throws if the server settings carry no orgId, and it does so
            // after SyncConfigType has already been staged.
            MobileConfig.getInstance().setLong(MobileConfig.Keys.OrgId, settings.orgId!!)

            val syncStatus = getSyncStatus()

            // if favourite sync using old mechanism, move to over carddav
            if (syncStatus == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES) {
                // The legacy account is removed first. A FAVOURITES copy of the settings, keeping
                // orgId and username, is then pushed, and a CardDav sync is requested only when
                // the push returns true; false or null skips it.
                SyncHelperProvider.getSyncHelper().removeSyncAccount(EvrizoApplication.AppHelper.getInstance())

                val favouriteSettings = AddressBookSettings(settings.orgId, settings.username, AddressBookSettings.SyncConfigType.FAVOURITES, null)
                if (AddressBookManager.syncAddressBook(favouriteSettings) == true) {
                    CardDavSyncHelper.requestSync(EvrizoApplication.AppHelper.getInstance())
                }
            }
        }
        /**
         * The status is set to ALL before any other work, so the stored mode changes even if the
         * later server call fails.
         */
        suspend fun syncAllContacts() {
            val isFavoriteSyncingUsingCardDav = isCardDavFavoritesEnabled()
            Logger2.d(Log.DEBUG, "ContactsSyncUtil", "syncAllContacts(), isFavoriteSyncingUsingCardDav: $isFavoriteSyncingUsingCardDav")
            setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL)

            // The delay is 1000 ms when earlier synced contacts were just removed and 0 otherwise,
            // and it is later passed to runOnMainThreadDelayed so that removal comes before the
            // runnable.
            var keepAliveTime = 0
            if (CardDavSyncHelper.hasSyncedContacts(EvrizoApplication.AppHelper.getInstance())) {
                keepAliveTime = 1000
                CardDavSyncHelper.removeSyncedContacts(EvrizoApplication.AppHelper.getInstance())
                Logger2.d(Log.DEBUG, "ContactsSyncUtil", "cancelSync")
            }

            // Without CardDav favourites, the legacy account is dropped and a CardDav sync is
            // requested directly, with no settings pushed to the server.
            if (!isFavoriteSyncingUsingCardDav) {
                SyncHelperProvider.getSyncHelper().removeSyncAccount(EvrizoApplication.AppHelper.getInstance())
                CardDavSyncHelper.requestSync(EvrizoApplication.AppHelper.getInstance())
                return
            }

            // Built from the stored OrgId (0 if unset) and UserName ("" if unset), as
            // migrateFavouriteSyncingOverCardDav saved them.
            val settings = AddressBookSettings(MobileConfig.getInstance().getLong(MobileConfig.Keys.OrgId, 0L), MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, ""), AddressBookSettings.SyncConfigType.ALL, null)

            if (AddressBookManager.syncAddressBook(settings) == true) {
                val syncAccountExist = CardDavSyncHelper.hasAccount(EvrizoApplication.AppHelper.getInstance())
                Logger2.d(Log.DEBUG, "ContactsSyncUtil", "syncAccountExist: $syncAccountExist")
                // With no CardDav account yet, a sync request is made at once; otherwise
                // SyncAllContactsRunnable is posted on the main thread after keepAliveTime.
                if (!syncAccountExist) {
                    CardDavSyncHelper.requestSync(EvrizoApplication.AppHelper.getInstance())
                } else {
                    EvrizoApplication.AppHelper.runOnMainThreadDelayed(SyncAllContactsRunnable(), keepAliveTime)
                }
            }
        }

        /**
         * Follows the same steps as syncAllContacts with the FAVORITES status, but when CardDav
         * favourites are off it registers the legacy account instead.
         */
        suspend fun syncFavoriteContacts() {
            Logger2.d(Log.DEBUG, "ContactsSyncUtil", "syncFavoriteContacts()")
            setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES)
            var keepAliveTime = 0
            if (CardDavSyncHelper.hasSyncedContacts(EvrizoApplication.AppHelper.getInstance())) {
                keepAliveTime = 1000
                CardDavSyncHelper.removeSyncedContacts(EvrizoApplication.AppHelper.getInstance())
                Logger2.d(Log.DEBUG, "ContactsSyncUtil", "cancelSync")
            }

            if (!isCardDavFavoritesEnabled()) {
                // The CardDav sync state is cleared before the legacy account takes over
                // favourites.
                CardDavSyncHelper.clearSyncState(EvrizoApplication.AppHelper.getInstance())

                // register the legacy sync account for favourites unless it is already there
                val context = EvrizoApplication.AppHelper.getInstance()
                val syncHelper = SyncHelperProvider.getSyncHelper() as SyncHelperApi5
                val accountManager = AccountManager.get(context.applicationContext)
                // When no account is cached, all accounts of the legacy type are scanned for the
                // configured account name; the loop does not break, so the last match is the one
                // cached.
                if (syncHelper.syncAccount == null) {
                    for (account in accountManager.getAccountsByType("com.evrizo.mobile.android.evrizo")) {
                        if (account.name == MobileConfig.getInstance().getAccountName()) {
                            syncHelper.syncAccount = account
                        }
                    }
                }
                val existingAccount = syncHelper.syncAccount
                if (existingAccount != null) {
                    // If the cached account already has the configured name it is kept as is, and
                    // the account is neither added again nor given a new periodic sync.
                    if (existingAccount.name == MobileConfig.getInstance().getAccountName()) {
                        return
                    }
                    // An account with another name is removed and the cache cleared; the wizard's
                    // "show" flag is set to true only when that key already exists.
                    accountManager.removeAccount(syncHelper.syncAccount, null, null)
                    syncHelper.syncAccount = null
                    if (context.getSharedPreferences("com.evrizo.mobile.android.wizard", Context.MODE_PRIVATE).contains("show")) {
                        Logger2.log("SyncHelperApi5", "show wizard")
                        val editor: SharedPreferences.Editor = context.getSharedPreferences("com.evrizo.mobile.android.wizard", Context.MODE_PRIVATE).edit()
                        editor.putBoolean("show", true)
                        editor.apply()
                    }
                }
                // The new account carries the user domain, server address, ticket and user name as
                // user data, each "" when unset. The result of addAccountExplicitly is not
                // checked.
                val newAccount = Account(MobileConfig.getInstance().getAccountName(), "com.evrizo.mobile.android.evrizo")
                val userData = Bundle()
                userData.putString(MobileConfig.Keys.UserDomain.name, MobileConfig.getInstance().getString(MobileConfig.Keys.UserDomain, ""))
                userData.putString(MobileConfig.Keys.ServerAddress.name, MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, ""))
                userData.putString(MobileConfig.Keys.Ticket.name, MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, ""))
                userData.putString(MobileConfig.Keys.UserName.name, MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, ""))
                accountManager.addAccountExplicitly(newAccount, null, userData)
                syncHelper.syncAccount = newAccount
                // Marks the account syncable for the contacts authority, turns on automatic sync,
                // and adds a periodic sync every 86400 seconds, that is every 24 hours.
                ContentResolver.setIsSyncable(newAccount, "com.android.contacts", 1)
                ContentResolver.setSyncAutomatically(newAccount, "com.android.contacts", true)
                ContentResolver.addPeriodicSync(newAccount, "com.android.contacts", Bundle(), 86400L)
                return
            }

            // Same settings as in syncAllContacts but with the FAVOURITES type; the same account
            // check then chooses between an immediate sync and SyncFavoritesRunnable.
            val settings = AddressBookSettings(MobileConfig.getInstance().getLong(MobileConfig.Keys.OrgId, 0L), MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, ""), AddressBookSettings.SyncConfigType.FAVOURITES, null)
            if (AddressBookManager.syncAddressBook(settings) == true) {
                val syncAccountExist = CardDavSyncHelper.hasAccount(EvrizoApplication.AppHelper.getInstance())
                if (!syncAccountExist) {
                    CardDavSyncHelper.requestSync(EvrizoApplication.AppHelper.getInstance())
                } else {
                    EvrizoApplication.AppHelper.runOnMainThreadDelayed(SyncFavoritesRunnable(), keepAliveTime)
                }
            }
        }

        /**
         * Asks for a sync of the phone-book contacts in the mode the user chose: over CardDav,
         * or through the legacy favourites account. Nothing happens while sync is off.
         */
        fun requestSync() {
            val context = EvrizoApplication.AppHelper.getInstance()
            // The CardDav route covers all-contacts mode and CardDav favourites; the legacy route
            // needs a stored FAVORITES status and a found legacy account.
            if (isSyncingAllContacts() || (isCardDavFavoritesEnabled() && isSyncingFavorites())) {
                CardDavSyncHelper.requestSync(context)
            } else if (getSyncStatus() == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES && isSyncingFavorites()) {
                // isSyncingFavorites caches the legacy account in syncAccount when it finds it,
                // and this line reads that cache; with no account the method returns without a
                // request.
                val account = (SyncHelperProvider.getSyncHelper() as SyncHelperApi5).syncAccount ?: return
                ContentResolver.requestSync(account, "com.android.contacts", Bundle())
            }
        }

        fun isCardDavFavoritesEnabled(): Boolean {
            // Reads the feature flag, which is false when unset.
            return MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCardDavConfig, false)
        }

        fun disableSync() {
            // In a CardDav mode, ClearSyncedContactsRunnable runs 1000 ms after removing synced
            // contacts, or at once if there were none. In the legacy mode the CardDav state is
            // cleared and the legacy account removed.
            if ((isCardDavFavoritesEnabled() && isSyncingFavorites()) || isSyncingAllContacts()) {
                if (CardDavSyncHelper.hasSyncedContacts(EvrizoApplication.AppHelper.getInstance())) {
                    CardDavSyncHelper.removeSyncedContacts(EvrizoApplication.AppHelper.getInstance())
                    Logger2.d(Log.DEBUG, "ContactsSyncUtil", "removedSyncedContacts and cancelSync")
                    EvrizoApplication.AppHelper.runOnMainThreadDelayed(ClearSyncedContactsRunnable(), 1000)
                } else {
                    EvrizoApplication.AppHelper.runOnMainThreadDelayed(ClearSyncedContactsRunnable(), 0)
                }
            } else {
                CardDavSyncHelper.clearSyncState(EvrizoApplication.AppHelper.getInstance())
                SyncHelperProvider.getSyncHelper().removeSyncAccount(EvrizoApplication.AppHelper.getInstance())
            }

            // The status becomes OFF on every branch, after the cleanup has been started.
            setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF)
        }


        fun isSyncingAllContacts(): Boolean {
            val accountManager = AccountManager.get(EvrizoApplication.AppHelper.getInstance())
            // True only when a CardDav account named after the app_name string exists and the
            // stored status is ALL.
            val carDavAccounts = accountManager.getAccountsByType("com.evrizo.mobile.android.evrizo.carddav")
            var isSyncingAllContacts = false

            carDavAccounts.forEach { account ->
                if (account.name == EvrizoApplication.AppHelper.getInstance().getString(R.string.app_name)) {
                    isSyncingAllContacts = getSyncStatus() == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL
                    // This return leaves only the current lambda call; the loop goes on, but any
                    // further account with that name would set the same value.
                    return@forEach
                }
            }

            return isSyncingAllContacts
        }

        fun isSyncingFavorites(): Boolean {
            // With CardDav favourites on, the first CardDav account named after the app returns
            // whether the status is FAVORITES, even when that is false, and the legacy check is
            // skipped. Otherwise the legacy check below runs.
            if (isCardDavFavoritesEnabled()) {
                val accountManager = AccountManager.get(EvrizoApplication.AppHelper.getInstance())
                val carDavAccounts = accountManager.getAccountsByType("com.evrizo.mobile.android.evrizo.carddav")
                var isSyncingFavorites = false

                carDavAccounts.forEach { account ->
                    if (account.name == EvrizoApplication.AppHelper.getInstance().getString(R.string.app_name)) {
                        isSyncingFavorites = getSyncStatus() == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES
                        return isSyncingFavorites
                    }
                }
            }

            // legacy sync is active when the user's sync account exists
            val syncHelper = SyncHelperProvider.getSyncHelper() as SyncHelperApi5
            val context = EvrizoApplication.AppHelper.getInstance()
            for (account in AccountManager.get(context.applicationContext).getAccountsByType("com.evrizo.mobile.android.evrizo")) {
                if (account.name == MobileConfig.getInstance().getAccountName()) {
                    // Finding the legacy account also caches it in syncAccount, a side effect that
                    // requestSync depends on.
                    syncHelper.syncAccount = account
                    return true
                }
            }
            return false
        }

        fun getSyncStatus(): MobileConfig.ContactsSyncStatus {
            // The default is the ordinal of OFF; a stored value outside the enum's entries makes
            // the indexing throw.
            val status = MobileConfig.getInstance().getInt(MobileConfig.Keys.ContactSync, MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF.ordinal)
            return MobileConfig.ContactsSyncStatus.entries[status]
        }

        fun setSyncStatus(status: MobileConfig.ContactsSyncStatus) {
            // Only the ordinal is stored, so reordering ContactsSyncStatus would change the
            // meaning of values already saved.
            MobileConfig.getInstance().setInt(MobileConfig.Keys.ContactSync, status.ordinal)
        }

        /**
         * Sets a sync status when none is stored yet:
         * FAVORITES if the old favourite sync flag is on, otherwise the legacy sync account
         * is removed and the status becomes OFF.
         */
        fun migrateSyncSettings() {
            // sync settings not set, need to get status
            if (MobileConfig.getInstance().getInt(MobileConfig.Keys.ContactSync, -1) == -1) {
                // checking for old sync settings
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.SyncFavorites, false)) {
                    // favorite sync toggle was on
                    setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES)
                    // Only this branch flushes the config right after storing the status.
                    MobileConfig.getInstance().flush()
                } else {
                    // favorite sync toggle was off
                    SyncHelperProvider.getSyncHelper().removeSyncAccount(EvrizoApplication.AppHelper.getInstance())
                    // A missing ContactSync value is detected by the default of -1, so this
                    // migration makes changes only while no status has been stored.
                    setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF)
                }
            }
        }
    }
}
