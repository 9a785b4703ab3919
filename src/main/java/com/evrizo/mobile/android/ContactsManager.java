package com.evrizo.mobile.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.android.volley.Request;
import unnamed.JsonRequest;
import com.android.volley.toolbox.RequestFuture;
import com.evrizo.mobile.android.providers.ContactsProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.Logger2;

/**
 * Keeps the contacts of ContactsProvider in step with the contacts back end: a sync reads the
 * contact list (GET contacts?includeFields=true, with "query" for a lookup of one name) on a
 * background thread and writes it into the provider; adding a contact PUTs it to contacts/{id}.
 */
public final class ContactsManager {

    private static final String TAG = "ContactsManager";
    /** The one manager; a test drops it, since a sync of an earlier test can still hold its thread. */
    @VisibleForTesting
    public static ContactsManager instance;

    public enum State {
        IDLE,
        SYNCING,
        SYNC_NEXT
    }

    public enum ContactStatus {
        FAVORITE,
        CONTACT,
        VIP,
        BLOCKED
    }

    public enum PresenceAccessRight {
        NONE,
        READ,
        WRITE;

        /** The right named by text, NONE for null or unknown text. */
        public static PresenceAccessRight getEnum(String value) {
            for (PresenceAccessRight right : values()) {
                if (right.name().equalsIgnoreCase(value)) return right;
            }
            return NONE;
        }
    }

    public enum PresenceAccesRight {
        NONE,
        READ,
        WRITE;

        public static PresenceAccesRight fromString(String value) {
            for (PresenceAccesRight right : values()) {
                if (right.name().equalsIgnoreCase(value)) return right;
            }
            return NONE;
        }
    }

    /** The owner of a sync task; the task reaches the manager through it. */
    public static final class SyncListener {
        public final ContactsManager contactsManager;

        public SyncListener(ContactsManager contactsManager) {
            this.contactsManager = contactsManager;
        }
    }

    /** Message what=1 with a name in obj looks that contact up on the back end. */
    public final Handler handler;
    private State state = State.IDLE;
    private final Set<String> pendingContacts = new HashSet<>();

    private ContactsManager() {
        HandlerThread thread = new HandlerThread("ContactsManager");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && msg.obj instanceof String) {
                    new ContactsSyncTask(new SyncListener(ContactsManager.this), (String) msg.obj, "search").run();
                }
            }
        };
    }

    public static synchronized ContactsManager getInstance() {
        if (instance == null) {
            instance = new ContactsManager();
        }
        return instance;
    }

    public synchronized void setState(State state) {
        boolean queued = state == State.IDLE && this.state == State.SYNC_NEXT;
        this.state = state;
        if (queued) {
            sync();
        }
    }

    /**
     * Starts a full sync unless one is running; a sync asked for while one runs is run after it.
     */
    public synchronized void sync() {
        if (state == State.SYNCING) {
            Logger2.d(TAG, "sync already running, next sync queued");
            state = State.SYNC_NEXT;
            return;
        }
        state = State.SYNCING;
        handler.post(new ContactsSyncTask(new SyncListener(this), "", ""));
    }

    /** Reads the contact list, or the contacts matching syncKey, from the back end. */
    public JSONObject fetchSyncChanges(String syncKey, String syncType) throws JSONException {
        Uri base = AuthConfig.getContactsUri();
        if (base == null) {
            throw new JSONException("no contacts URI");
        }
        Uri.Builder builder = base.buildUpon().appendQueryParameter("includeFields", "true");
        if (!TextUtils.isEmpty(syncKey)) {
            builder.appendQueryParameter("query", syncKey);
        }
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonRequest request = new JsonRequest(Request.Method.GET, builder.build().toString(), null, future, future);
        EvrizoApplication.AppHelper.getInstance().getVolleyManager().getQueue().add(request);
        try {
            return future.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            Logger2.error(TAG, "fetchSyncChanges " + syncType + " failed", e);
            throw new JSONException("contacts request failed: " + e);
        }
    }

    /**
     * Writes the received contacts into ContactsProvider. A full sync (empty syncType) also
     * removes the back-end contacts the list no longer holds.
     */
    public static void applySyncResult(ContactsManager manager, String syncType, JSONObject result) throws JSONException {
        ContentResolver resolver = EvrizoApplication.AppHelper.getInstance().getContentResolver();
        JSONArray contacts = result.optJSONArray("contact");
        Set<String> ids = new HashSet<>();
        if (contacts != null) {
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                String id = contact.optString("id", "");
                if (TextUtils.isEmpty(id)) continue;
                ids.add(id);
                ContentValues values = toValues(contact);
                if (resolver.update(Uri.withAppendedPath(ContactsProvider.CONTACT_ID_URI, id), values, null, null) <= 0) {
                    resolver.insert(Uri.withAppendedPath(ContactsProvider.CONTACT_ITEM_URI, id), values);
                }
            }
        }
        if (TextUtils.isEmpty(syncType)) {
            Cursor cursor = resolver.query(ContactsProvider.CONTACTS_URI, new String[]{"id"}, "type IS NULL OR type != ?", new String[]{"PERSONAL"}, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    if (id != null && !ids.contains(id)) {
                        resolver.delete(ContactsProvider.DELETED_URI, "id = ?", new String[]{id});
                    }
                }
                cursor.close();
            }
        }
        Logger2.d(TAG, "applySyncResult " + syncType + ": " + ids.size() + " contacts");
    }

    private static ContentValues toValues(JSONObject contact) {
        ContentValues values = new ContentValues();
        values.put("contactId", contact.optString("contactEntryId", null));
        values.put("fname", contact.optString("firstname", null));
        values.put("lname", contact.optString("lastname", null));
        values.put("displayName", contact.optString("displayName", null));
        values.put("company", contact.optString("company", null));
        values.put("pnumber", contact.optString("preferredNumber", null));
        values.put("type", contact.optString("type", null));
        values.put("contactStatus", contact.optString("contactStatus", null));
        values.put("inlist", contact.optBoolean("inlist", false));
        values.put("incall", contact.optBoolean("incall", false));
        values.put("imgver", contact.optString("image", null));
        JSONObject presence = contact.optJSONObject("presence");
        if (presence != null) {
            values.put("idle", presence.optBoolean("idle", false));
            values.put("avail", presence.optBoolean("available", false) ? "1" : "0");
            values.put("role", presence.optString("role", null));
            values.put("note", presence.optString("note", null));
            values.put("activityAccess", presence.optString("activityAccess", null));
            values.put("futurePresenceAccess", presence.optString("futurePresenceAccess", null));
            values.put("noteAccess", presence.optString("noteAccess", null));
            values.put("roleAccess", presence.optString("roleAccess", null));
            JSONArray caps = presence.optJSONArray("capabilities");
            if (caps != null) {
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < caps.length(); i++) {
                    if (i > 0) text.append(',');
                    text.append(caps.optString(i));
                }
                values.put("caps", text.toString());
            }
            JSONObject activity = presence.optJSONObject("activity");
            if (activity != null) {
                values.put("act_id", activity.optString("id", null));
                values.put("act_exp", activity.optString("expiration", null));
            }
        }
        return values;
    }

    public static void onSyncFinished(ContactsManager manager) {
        Logger2.d(TAG, "sync finished");
        EvrizoApplication.AppHelper.getInstance().getContentResolver().notifyChange(ContactsProvider.CONTENT_URI, null);
    }

    public static void onSyncFailed(ContactsManager manager, String syncType) {
        Logger2.e(TAG, "sync failed, type: " + syncType);
    }

    /** Adds the contact to the user's contacts on the back end. */
    public void addContact(String contactId) {
        Uri base = AuthConfig.getContactsUri();
        if (base == null || TextUtils.isEmpty(contactId)) {
            return;
        }
        Intent intent = new Intent("CONTACT_ADD_STATE");
        intent.setPackage(EvrizoApplication.AppHelper.getInstance().getPackageName());
        intent.putExtra("contact_id", contactId);
        intent.putExtra("state", 256);
        EvrizoApplication.AppHelper.getInstance().sendBroadcast(intent);
        setContactPending(contactId, true);
        JsonRequest request = new JsonRequest(Request.Method.PUT, base.buildUpon().appendPath(contactId).build().toString(),
                new JSONObject(), new ContactSaveSuccessListener(this, contactId), new ContactAddErrorListener(this, contactId));
        EvrizoApplication.AppHelper.getInstance().getVolleyManager().getQueue().add(request);
    }

    /** Loads the contacts from the back end again. */
    public void reloadContacts() {
        sync();
    }

    /** Removes the contact from the user's (or, in admin mode, everyone's) contacts on the back end. */
    public void removeContact(String contactId, boolean adminMode) {
        Uri base = adminMode ? ApiUris.adminContactsUri() : AuthConfig.getContactsUri();
        if (base == null || TextUtils.isEmpty(contactId)) {
            return;
        }
        JsonRequest request = new JsonRequest(Request.Method.DELETE, base.buildUpon().appendPath(contactId).build().toString(),
                null, response -> onContactActionResult(this, 200, contactId, 2),
                error -> Logger2.e(TAG, "remove contact " + contactId + " failed: " + error));
        EvrizoApplication.AppHelper.getInstance().getVolleyManager().getQueue().add(request);
    }

    public synchronized void setContactPending(String contactId, boolean pending) {
        if (pending) {
            pendingContacts.add(contactId);
        } else {
            pendingContacts.remove(contactId);
        }
    }

    /**
     * The result of an action on one contact (action 1: add). A success marks the contact as in
     * the list and syncs the contacts again.
     */
    public static void onContactActionResult(ContactsManager manager, int statusCode, String contactId, int action) {
        Logger2.d(TAG, "contact action " + action + " on " + contactId + ": " + statusCode);
        if (statusCode < 200 || statusCode >= 300) {
            return;
        }
        manager.setContactPending(contactId, false);
        if (action == 1) {
            ContentValues values = new ContentValues();
            values.put("inlist", true);
            EvrizoApplication.AppHelper.getInstance().getContentResolver()
                    .update(Uri.withAppendedPath(ContactsProvider.CONTACT_ID_URI, contactId), values, null, null);
        }
        manager.sync();
    }

    /** Drops the contact's detail rows and avatar after it was deleted. */
    public static void onContactDeleted(String contactId) {
        ContentResolver resolver = EvrizoApplication.AppHelper.getInstance().getContentResolver();
        resolver.delete(Uri.withAppendedPath(ContactsProvider.CONTACT_DETAILS_URI, contactId), null, null);
        resolver.delete(Uri.withAppendedPath(ContactsProvider.IMAGE_URI, contactId), null, null);
        resolver.notifyChange(ContactsProvider.CONTENT_URI, null);
    }
}
