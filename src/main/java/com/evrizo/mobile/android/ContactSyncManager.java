/*
 * Keeps contact vCards and avatars in the app's ContactsProvider current. Construction scans the
 * stored contacts and marks as UPDATING those whose vcardSync timestamp is at least two days old.
 * It also resets the type "999" data rows when their timestamp is just as old. syncContact fetches
 * one contact through ContactFetcher on io threads and broadcasts VCARD_SYNC_STATE with 256 at the
 * start and 257 or 258 at the end. It writes the received display name and avatar back to the
 * config and the provider. The pendingIds set, locked on itself, allows one fetch per contact at a
 * time.
 */
package com.evrizo.mobile.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.evrizo.mobile.android.contacts.core.ContactFetcher;
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage;
import com.evrizo.mobile.android.evrizo.R;

import dagger.hilt.EntryPoints;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;


public final class ContactSyncManager {

    /**
     * Created on first use by getInstance, which is not synchronized; creating it runs the
     * provider scans in the constructor.
     */
    public static ContactSyncManager instance;

    /**
     * Holds contact ids, with spaces encoded, whose fetch has started and not yet ended. Every
     * access locks on the set itself because the callbacks run on io threads.
     */
    public final HashSet<String> pendingIds = new HashSet<>();

    public ContactSyncManager() {
        Cursor rem;
        // Mark contacts whose vCard sync is older than two days for updating
        if ((rem = EvrizoApplication.AppHelper.getInstance().getContentResolver().query(ContactsProvider.CONTACTS_URI, new String[]{"id", "vcaver", "vcardSync"}, "vcardSync != ?", new String[]{ContactsProvider.SyncState.UPDATING.name()}, null)) != null) {
            try {
                rem.moveToFirst();
                while (!rem.isAfterLast()) {
                    try {
                        // For example, a row synced at time T is marked once the current time
                        // reaches T + 172800000 ms; a row synced an hour ago is left alone.
                        if (rem.getLong(rem.getColumnIndexOrThrow("vcardSync")) + 172800000 <= System.currentTimeMillis()) {
                            ContentValues cv = new ContentValues();
                            cv.put("vcardSync", ContactsProvider.SyncState.UPDATING.name());
                            EvrizoApplication.AppHelper.getInstance().getContentResolver().update(Uri.withAppendedPath(ContactsProvider.CONTACT_ID_URI, rem.getString(rem.getColumnIndexOrThrow("id"))), cv, null, null);
                        }
                    } catch (NumberFormatException e) {
                        ContentValues cv = new ContentValues();
                        cv.put("vcardSync", ContactsProvider.SyncState.UPDATING.name());
                        EvrizoApplication.AppHelper.getInstance().getContentResolver().update(Uri.withAppendedPath(ContactsProvider.CONTACT_ID_URI, rem.getString(rem.getColumnIndexOrThrow("id"))), cv, null, null);
                    }
                    rem.moveToNext();
                }
            } finally {
                rem.close();
            }
        }
        // Only the first matching row is checked; if its data1 is old enough, resetSyncMarkers
        // resets every row of that type at once.
        if ((rem = EvrizoApplication.AppHelper.getInstance().getContentResolver().query(ContactsProvider.DATA_URI, null, "type = ?", new String[]{"999"}, null)) != null) {
            try {
                if (rem.getCount() > 0) {
                    rem.moveToFirst();
                    try {
                        if (rem.getLong(rem.getColumnIndexOrThrow("data1")) + 172800000 <= System.currentTimeMillis()) {
                            resetSyncMarkers();
                        }
                    } catch (NumberFormatException e) {
                        // Not a timestamp; leave it as it is
                    }
                }
            } finally {
                rem.close();
            }
        }
    }

    /**
     * Sets data1 to UPDATING on every data row of type "999" in a single provider update.
     */
    public static void resetSyncMarkers() {
        try {
            ContentValues cv = new ContentValues();
            cv.put("data1", ContactsProvider.SyncState.UPDATING.name());
            EvrizoApplication.AppHelper.getInstance().getContentResolver().update(ContactsProvider.DATA_URI, cv, "type = ?", new String[]{"999"});
        } catch (NumberFormatException ignored) {
        }
    }

    public static ContactSyncManager getInstance() {
        if (instance == null) {
            instance = new ContactSyncManager();
        }
        return instance;
    }

    public final void syncContact(String encodedId) {
        // Spaces become %20 so the id can be added as a URI path segment. The encoded form is also
        // the key in pendingIds and the id sent in the broadcasts.
        final String contactId = encodedId.replace(" ", "%20");

        // The check and the add happen under one lock, so two concurrent calls for the same id
        // start only one fetch. The id stays blocked until onComplete or onError removes it.
        synchronized (pendingIds) {
            if (pendingIds.contains(contactId)) {
                return;
            }

            pendingIds.add(contactId);
        }

        // Indicate that it has started syncing vcard for the contact
        Context context = EvrizoApplication.AppHelper.getInstance();
        Intent intent = new Intent("VCARD_SYNC_STATE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("state", 256);
        // An empty id is sent as a null extra.
        intent.putExtra("contactId", !TextUtils.isEmpty(contactId) ? contactId : null);
        EvrizoApplication.AppHelper.getInstance().sendBroadcast(intent);

        ContactInfoApiService contactIoApiService = EntryPoints.get(EvrizoApplication.AppHelper.getInstance(), ContactInfoApiService.ServiceProvider.class).contactInfoApiService();

        ContactFetcher contactFetcher = new ContactFetcher(contactIoApiService, contactId, true);

        // ContactFetcher is the source for ObservableCreate. Subscription and all callbacks run on
        // io threads, so the provider writes and broadcasts below happen off the main thread.
        new ObservableCreate(contactFetcher)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe(new Observer<Object>() {
            @Override
            public final void onComplete() {
                Context context1 = EvrizoApplication.AppHelper.getInstance();
                Intent doneIntent = new Intent("VCARD_SYNC_STATE");
                doneIntent.setPackage(context1.getPackageName());
                doneIntent.putExtra("state", 257);
                doneIntent.putExtra("contactId", !TextUtils.isEmpty(contactId) ? contactId : null);
                EvrizoApplication.AppHelper.getInstance().sendBroadcast(doneIntent);
                synchronized (pendingIds) {
                    pendingIds.remove(contactId);
                }
            }

            @Override
            public final void onError(Throwable e) {
                ContentValues values = new ContentValues();
                // Storing the current time as vcardSync records the failed attempt, so a later
                // constructor scan marks this contact again only after another two days.
                values.put("vcardSync", System.currentTimeMillis());
                ContentResolver contentResolver = EvrizoApplication.AppHelper.getInstance().getContentResolver();
                contentResolver.update(Uri.withAppendedPath(ContactsProvider.CONTACT_ID_URI, contactId), values, null, null);
                Context context1 = EvrizoApplication.AppHelper.getInstance();
                Intent failedIntent = new Intent("VCARD_SYNC_STATE");
                failedIntent.setPackage(context1.getPackageName());
                failedIntent.putExtra("state", 258);
                failedIntent.putExtra("contactId", !TextUtils.isEmpty(contactId) ? contactId : null);
                EvrizoApplication.AppHelper.getInstance().sendBroadcast(failedIntent);
                synchronized (pendingIds) {
                    pendingIds.remove(contactId);
                }
            }

            @Override
            public final void onNext(Object o) {
                // Each emitted item must be a ContactInfoWithImage; an item of any other type
                // throws ClassCastException here.
                ContactInfoWithImage image = (ContactInfoWithImage) o;
                String displayName = image.getContactDTO().getDisplayName();
                if (!TextUtils.isEmpty(displayName)) {
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    // Keep the own display name in the config up to date
                    if (TextUtils.equals(contactId, MobileConfig.instance.getUserContactId())) {
                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = new MobileConfig();
                        }
                        // Only the user's own contact changes UserDisplayName, and save stores it
                        // right away.
                        MobileConfig.instance.putString(MobileConfig.Keys.UserDisplayName, displayName);
                        if (MobileConfig.instance == null) {
                            MobileConfig.instance = new MobileConfig();
                        }
                        MobileConfig.instance.save();
                    }
                }
                if (image.getBitmap() != null) {
                    Bitmap bitmap = image.getBitmap();
                    ContentValues values = new ContentValues();
                    values.put("cid", contactId);
                    try {
                        // The thumbnail is scaled without filtering to contact_thumbnail wide by
                        // contact_thumbnail_height high. The thumbnail and the full bitmap are
                        // both stored as JPEG at quality 100.
                        Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap,
                                EvrizoApplication.AppHelper.getInstance().getResources()
                                .getDimensionPixelSize(R.dimen.contact_thumbnail),
                                EvrizoApplication.AppHelper.getInstance().getResources()
                                .getDimensionPixelSize(R.dimen.contact_thumbnail_height), false);
                        ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                        thumbnail.compress(format, 100, thumbStream);
                        values.put("thumb", thumbStream.toByteArray());
                        ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                        bitmap.compress(format, 100, dataStream);
                        values.put("data", dataStream.toByteArray());
                        values.put("type", "avatar");
                    } catch (Exception e) {
                    }
                    ContentResolver contentResolver = EvrizoApplication.AppHelper.getInstance().getContentResolver();
                    Uri avatarUri = ContactsProvider.AVATAR_URI;
                    // Insert the avatar when there is none to update
                    if (contentResolver.update(Uri.withAppendedPath(avatarUri, contactId), values, null, null) <= 0) {
                        EvrizoApplication.AppHelper.getInstance().getContentResolver()
                                .insert(Uri.withAppendedPath(avatarUri, contactId), values);
                    }
                    // notifyChange is sent after either the update or the insert, so observers of
                    // this contact's avatar URI reload it.
                    EvrizoApplication.AppHelper.getInstance().getContentResolver()
                            .notifyChange(Uri.withAppendedPath(avatarUri, contactId), null);
                }
            }

            @Override
            public final void onSubscribe(Disposable disposable) {
            }
        });
    }
}
