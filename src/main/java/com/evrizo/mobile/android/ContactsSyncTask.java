/*
 * Runs one contacts sync pass as a Runnable. It fetches changes for the sync key and type, applies
 * them, and reports either completion or failure to ContactsManager. Only a sync with an empty
 * type changes the manager's state: to IDLE on success, or to SYNC_NEXT after a JSON error.
 */
package com.evrizo.mobile.android;

import android.text.TextUtils;

import org.json.JSONException;

public final class ContactsSyncTask implements Runnable {
    public final ContactsManager.SyncListener owner;
    public final String syncKey;
    public final String syncType;

    public ContactsSyncTask(ContactsManager.SyncListener owner, String syncKey, String syncType) {
        this.owner = owner;
        this.syncKey = syncKey;
        this.syncType = syncType;
    }

    @Override
    public void run() {
        String syncKey = this.syncKey;
        String syncType = this.syncType;
        ContactsManager manager = owner.contactsManager;

        try {
            ContactsManager.applySyncResult(manager, syncType, manager.fetchSyncChanges(syncKey, syncType));

            if (TextUtils.isEmpty(syncType)) {
                manager.setState(ContactsManager.State.IDLE);
            }

            ContactsManager.onSyncFinished(manager);
        } catch (JSONException exception) {
            ContactsManager.onSyncFailed(manager, syncType);

            if (TextUtils.isEmpty(syncType)) {
                manager.setState(ContactsManager.State.SYNC_NEXT);
            }
        }
    }
}
