/*
 * Removes this app's sync account from the device. Every account whose type matches the app's
 * account type is deleted, its contacts sync is cancelled and it is marked not syncable; then the
 * cached syncAccount is cleared.
 */
package com.evrizo.mobile.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.provider.ContactsContract;

import com.evrizo.mobile.android.EvrizoApplication;

import java.util.Timer;

import unnamed.Logger2;
import unnamed.SyncHelper;

public class SyncHelperApi5 extends SyncHelper {


    public Account syncAccount;
    private Timer timer = new Timer(true);

    @Override
    public void removeSyncAccount(EvrizoApplication instance) {
        AccountManager aMgr = AccountManager.get(instance.getApplicationContext());
        Account[] acl = aMgr.getAccounts();
        for (Account act : acl) {
            if (act.type.equals("com.evrizo.mobile.android.evrizo")) {
                Logger2.log("SyncHelperApi5", "removeSyncAccount -> " + act.type);
                aMgr.removeAccountExplicitly(act);
                ContentResolver.cancelSync(act, ContactsContract.AUTHORITY);
                ContentResolver.setIsSyncable(act, ContactsContract.AUTHORITY, 0);
            }
        }
        // This is cleared even when no matching account existed, so callers must not rely on it
        // after removal.
        syncAccount = null;
    }
}
