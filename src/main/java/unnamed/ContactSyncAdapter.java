/*
 * Mirrors the app's contacts into the Android contacts provider as raw contacts of the app's
 * account type. onPerformSync starts an RxJava stream on the io scheduler with this adapter as
 * observer. onSubscribe makes a fresh contactsById, onNext fills it, and onComplete runs the write
 * pass: it snapshots existing raw contacts, queues deletion of each streamed contact's old row,
 * inserts new rows when favorites sync is on, deletes unmatched rows and flushes. The syncing and
 * streaming flags stop a new sync while a stream or pass is running.
 */
package unnamed;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO;
import com.evrizo.mobile.android.evrizo.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ContactSyncAdapter extends AbstractThreadedSyncAdapter implements AvatarObserver {

    /**
     * Set for the duration of the write pass in onComplete; onPerformSync and a repeated
     * onComplete both return early while it is set.
     */
    public boolean syncing = false;
    // True from subscribe until the stream completes or fails, so a new run cannot reset contactsById.
    private volatile boolean streaming = false;
    public final ContentResolver contentResolver;
    /**
     * Maps row id to source id for every raw contact of the app's account type, found at the start
     * of onComplete. Entries matched by a streamed contact are removed, and whatever remains is
     * deleted as stale. A null source id is stored as "unknown".
     */
    public final Hashtable<Long, String> allRows;
    /**
     * Taken from the account of the latest onPerformSync; used as the account name of new rows and
     * of the contact group.
     */
    public String accountName;
    /**
     * Replaced in onSubscribe and filled by onNext on an io thread, which is why it is a
     * concurrent map.
     */
    public ConcurrentHashMap<String, CombinedContactInfo> contactsById;

    /**
     * Set up the sync adapter
     */
    public ContactSyncAdapter(final Context context) {
        super(context, /*autoInitialize=*/true);

        // A 1x1 ARGB_8888 bitmap is stored in the shared ContactAvatars.placeholder each time an
        // adapter is constructed.
        ContactAvatars.placeholder = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        contentResolver = context.getContentResolver();
        allRows = new Hashtable<>();
    }

    public static void addDeleteOperation(final long rawContactsBackendId, final BatchOperations batch) {
        // Targets the raw contact by appending its id to RawContacts.CONTENT_URI and flags the
        // call with CALLER_IS_SYNCADAPTER=true. Yield is allowed so a long batch may release the
        // provider between operations. The operation is only queued in batch.operations, not
        // applied here.
        final ContentProviderOperation operation = ContentProviderOperation.newDelete(
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactsBackendId)
                        .buildUpon()
                        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                        .build())
                .withYieldAllowed(true)
                .build();
        ((ArrayList) batch.operations).add(operation);
    }

    public static boolean isFavoritesSyncOn() {
        // Creates the shared MobileConfig on first use, so this check works before anything else
        // has built it.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig mobileConfig = MobileConfig.instance;
        // Reads the stored ordinal, defaulting to CONTACT_SYNC_OFF, and maps it back to an enum
        // entry; only CONTACT_SYNC_FAVORITES counts as on.
        final int contactSync = mobileConfig.getInt(MobileConfig.Keys.ContactSync, MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF.ordinal());
        final MobileConfig.ContactsSyncStatus status = (MobileConfig.ContactsSyncStatus) MobileConfig.ContactsSyncStatus.getEntries().get(contactSync);
        return status == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES;
    }

    public final long findRawContactId(final String id) {
        // Searches raw contacts of the app's account type whose SOURCE_ID equals the given id. It
        // returns the _ID of the first match, or 0 when the cursor is null or empty; callers treat
        // 0 as "no row".
        final Cursor c = contentResolver.query(
                ContactsContract.RawContacts.CONTENT_URI,
                ContactsQuery.ID_PROJECTION,
                ContactsContract.RawContacts.ACCOUNT_TYPE + "='com.evrizo.mobile.android.evrizo' AND " + ContactsContract.RawContacts.SOURCE_ID + "=?",
                new String[]{String.valueOf(id)},
                null);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToFirst()
                    ? c.getLong(0)
                    : 0;
        } finally {
            c.close();
        }
    }

    @Override
    public final void onComplete() {
        // Without contacts permissions nothing is written, and only the streaming flag at the end
        // is cleared.
        if (PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) {
            if (syncing) {
                return;
            }
            syncing = true;

            // One batch collects deletes and inserts for the whole pass. It is flushed every few
            // contacts or once it holds 100 operations, and once more after the stale-row deletes.
            final BatchOperations batch = new BatchOperations(contentResolver);

            // Snapshots every raw contact of the account type before any change, so rows no longer
            // backed by a streamed contact can be found once the loop ends.
            final Cursor beforeCursor = contentResolver.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    ContactsQuery.SOURCE_PROJECTION,
                    ContactsContract.RawContacts.ACCOUNT_TYPE + "='com.evrizo.mobile.android.evrizo'",
                    /*selectionArgs=*/null, /*sortOrder=*/null);
            if (beforeCursor != null) {
                try {
                    while (beforeCursor.moveToNext()) {
                        final Long backendId = beforeCursor.getLong(0);
                        final String value = beforeCursor.getString(1) == null
                                ? "unknown"
                                : beforeCursor.getString(1);
                        allRows.put(backendId, value);
                    }
                } finally {
                    beforeCursor.close();
                }
            }

            final Set<Map.Entry<String, CombinedContactInfo>> entries = contactsById.entrySet();
            Logger2.log(Log.DEBUG, "LocalSyncAdapterRx", "Contacts to be processed : " + entries.size());
            int counter = 0;
            for (Map.Entry<String, CombinedContactInfo> entry : entries) {

                // Any existing row for this contact is queued for deletion and dropped from
                // allRows. The contact is therefore rebuilt from scratch rather than updated, and
                // the row is not deleted a second time as stale.
                final long rawContactId = findRawContactId(entry.getValue().contactDTO.getId());
                if (rawContactId != 0) {
                    allRows.remove(rawContactId);
                    addDeleteOperation(rawContactId, batch);
                }
                // With favorites sync on, each contact gets new data rows through its own
                // ContactsSaver, which appends them to the shared batch.
                if (isFavoritesSyncOn()) {
                    final CombinedContactInfo value = entry.getValue();
                    final Integer enabled = 1;
                    final ContactsSaver saver = new ContactsSaver(getContext(), value.contactDTO.getId(), accountName, batch);
                    final ContactDTO contactDTO = value.contactDTO;
                    if (contactDTO != null) {
                        final long contactRawId = findRawContactId(contactDTO.getId());
                        final String groupAccountName = accountName;

                        // Create the app's contact group when it does not exist yet.
                        if (saver.getGroupId() == 0L) {
                            final ArrayList<ContentProviderOperation> groupOperations = new ArrayList<>();
                            final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Groups.CONTENT_URI);
                            final Context context = saver.context;
                            groupOperations.add(builder.withValue("title", context.getString(R.string.app_name))
                                    .withValue("account_type", "com.evrizo.mobile.android.evrizo")
                                    .withValue("group_visible", enabled)
                                    .withValue("notes", "this group was created by " + context.getString(R.string.app_name))
                                    .withValue("group_is_read_only", enabled)
                                    .withValue("account_name", groupAccountName)
                                    .build());
                            try {
                                // The group insert is applied at once in its own applyBatch,
                                // outside the shared batch. A failure is only logged, and the loop
                                // carries on with the membership row.
                                context.getContentResolver().applyBatch("com.android.contacts", groupOperations);
                            } catch (Exception e) {
                                Logger2.error("Error", e.toString());
                            }
                        }

                        // The group id is read again after the possible insert rather than reused
                        // from the check above.
                        final long groupId = saver.getGroupId();
                        final ContentValues values = saver.values;
                        // The saver's ContentValues is shared by every data row, so it is cleared
                        // before each row to keep fields of one row out of the next.
                        values.clear();
                        values.put("raw_contact_id", Long.valueOf(contactRawId));
                        values.put("data1", Long.valueOf(groupId));
                        values.put("mimetype", "vnd.android.cursor.item/group_membership");
                        saver.addDataRow();

                        final String firstname = value.contactDTO.getFirstname();
                        final String lastname = value.contactDTO.getLastname();
                        values.clear();
                        // A name row is added only when at least one of first and last name is
                        // non-empty; with both empty, values stays empty and no row is written.
                        if (!TextUtils.isEmpty(firstname)) {
                            values.put("data2", firstname);
                            values.put("mimetype", "vnd.android.cursor.item/name");
                        }
                        if (!TextUtils.isEmpty(lastname)) {
                            values.put("data3", lastname);
                            values.put("mimetype", "vnd.android.cursor.item/name");
                        }
                        if (values.size() > 0) {
                            saver.addDataRow();
                        }
                        saver.addPhone(12, value.contactDTO.getPreferredNumber());

                        final VcardDTO vcardDTO = value.vcardDTO;
                        if (vcardDTO != null) {
                            if (vcardDTO.getDescription().getEmail() != null) {
                                final String address = value.vcardDTO.getDescription().getEmail().getValue();
                                final VcardDTO.Description.Type type = value.vcardDTO.getDescription().getEmail().getType();
                                // Email types: 1 = home, 2 = work, 3 = other
                                final int emailType = type.isWork() ? 2 : type.isHome() ? 1 : 3;
                                values.clear();
                                // Work wins when both work and home are set, giving 2. An empty or
                                // null address writes no email row at all.
                                if (!TextUtils.isEmpty(address)) {
                                    values.put("data1", address);
                                    values.put("data2", Integer.valueOf(emailType));
                                    values.put("mimetype", "vnd.android.cursor.item/email_v2");
                                    saver.addDataRow();
                                }
                            }
                            if (value.vcardDTO.getDescription().getTel() != null) {
                                for (VcardDTO.Description.Tel tel : value.vcardDTO.getDescription().getTel()) {
                                    // Trace of the type choice: mobile plus work gives 17, mobile
                                    // only gives 2, work only gives 3, home only gives 1, and no
                                    // flags at all gives 7.
                                    final String number = tel.getValue();
                                    // Maps the vcard flags to ContactsContract phone types.
                                    saver.addPhone(tel.isMobile() ? tel.isWork() ? 17 : 2
                                            : tel.isWork() ? 3
                                            : tel.isHome() ? 1 : tel.isFax() ? tel.isWork() ? 4 : tel.isHome() ? 5 : 13 : 7, number);
                                }
                            }
                        }

                        if (value.bitmap != null) {
                            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            final Bitmap bitmap = value.bitmap;
                            final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                            // The photo is first encoded at JPEG quality 100 so its byte size can
                            // decide the scale below.
                            bitmap.compress(format, 100, stream);
                            byte[] photo = stream.toByteArray();
                            // Size is counted in units of 1000 bytes, so a 120,000 byte JPEG gives
                            // sizeKb 120 and scale 1.3. A photo of 50 units or less keeps scale
                            // 1.0 and is stored as first encoded.
                            final int sizeKb = photo.length / 1000;
                            // Larger photos are scaled down before they are stored.
                            float scale;
                            if (sizeKb > 50 && sizeKb < 75) {
                                scale = 1.1F;
                            } else if (sizeKb >= 75 && sizeKb < 100) {
                                scale = 1.2F;
                            } else if (sizeKb >= 100 && sizeKb < 150) {
                                scale = 1.3F;
                            } else if (sizeKb >= 150 && sizeKb < 200) {
                                scale = 1.4F;
                            } else if (sizeKb >= 200) {
                                scale = 1.5F;
                            } else {
                                scale = 1.0F;
                            }
                            if (scale > 1.0F) {
                                // Both sides are divided by the scale and then truncated by the
                                // int casts, so a 1000x800 bitmap at 1.3 becomes 769x615.
                                final float width = value.bitmap.getWidth() / scale;
                                final float height = value.bitmap.getHeight() / scale;
                                try {
                                    if (false) {
                                        throw (IOException) null;
                                    }
                                    final Bitmap original = value.bitmap;
                                    final String tag = com.evrizo.mobile.android.Constants.TAG;
                                    final Bitmap scaled = Bitmap.createScaledBitmap(original, (int) width, (int) height, true);
                                    final ByteArrayOutputStream scaledStream = new ByteArrayOutputStream();
                                    // Re-encoded at quality 100 again, so only the smaller
                                    // dimensions reduce the byte count.
                                    scaled.compress(format, 100, scaledStream);
                                    photo = scaledStream.toByteArray();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A photo row is added only when encoding produced bytes.
                            if (photo.length > 0) {
                                values.clear();
                                values.put("raw_contact_id", Long.valueOf(0L));
                                values.put("is_super_primary", enabled);
                                values.put("data15", photo);
                                values.put("mimetype", "vnd.android.cursor.item/photo");
                                saver.addDataRow();
                            }
                        }
                    }
                    // Counts only contacts handled while favorites sync is on. With it off, only
                    // the 100-operation limit triggers a flush inside the loop.
                    counter++;
                }
                // Flushes after 5 counted contacts or at 100 queued operations, whichever comes
                // first. For example, at 30 operations per contact the first flush happens after
                // the fourth contact, with 120 queued.
                if (((ArrayList) batch.operations).size() >= 100 || counter == 5) {
                    batch.execute();
                    counter = 0;
                }
            }

            // Delete the remaining raw contacts, they are no longer synced.
            if (allRows.size() > 0) {
                // Every row still in allRows had no matching streamed contact, so each is queued
                // for deletion before the final flush.
                for (Map.Entry<Long, String> entry : allRows.entrySet()) {
                    addDeleteOperation(entry.getKey(), batch);
                }
                allRows.clear();
            }
            batch.execute();

            // If favorites are set to not sync, remove their records that might still exist
            if (!isFavoritesSyncOn()) {
                // This pass looks up each streamed contact again and deletes any row still found,
                // using a separate batch that is executed right away.
                if (!contactsById.isEmpty()) {
                    final BatchOperations batchOperations = new BatchOperations(contentResolver);
                    final Collection<CombinedContactInfo> combinedContactInfoCollection = contactsById.values();
                    for (CombinedContactInfo cn : combinedContactInfoCollection) {
                        final long rawContactId = findRawContactId(cn.contactDTO.getId());
                        if (rawContactId != 0) {
                            allRows.remove(rawContactId);
                            addDeleteOperation(rawContactId, batchOperations);
                        }
                    }
                    batchOperations.execute();
                }
            }
            syncing = false;
            Logger2.log(Log.DEBUG, "LocalSyncAdapterRx", "onComplete finished syncing ");
        }
        // Reached when the pass finishes or permissions are missing, so a later onPerformSync may
        // subscribe again.
        streaming = false;
    }

    @Override
    public final void onError(final Throwable e) {
        // A failed stream writes nothing; clearing streaming only lets the next onPerformSync
        // start a new stream.
        streaming = false;
    }

    @Override
    public final void onNext(Object t) {
        CombinedContactInfo cn = (CombinedContactInfo) t;
        // Keyed by contact id, so a contact emitted twice keeps only its later data.
        contactsById.put(cn.contactDTO.getId(), cn);
    }

    @Override
    public final void onPerformSync(final Account account, final Bundle extras, final String authority, final ContentProviderClient provider, final SyncResult syncResult) {
        // Updated even when a sync is already running, so a pass in progress reads the newer name
        // for rows it has not yet built.
        accountName = account.name;
        // Starts a stream only when neither a stream nor a write pass is running; otherwise this
        // request does nothing.
        if (!syncing && !streaming) {
            streaming = true;
            final Context context = getContext();
            final Bitmap placeholder = ContactAvatars.placeholder;
            final ContactSearchManager repository = ContactSearchManager.getInstance(context);
            final ContactsSource source = new ContactsSource(repository);
            // Contacts come from ContactsSource over the search manager, pass through
            // ContactsMapper and then ContactAvatarMapper, and reach onNext as
            // CombinedContactInfo.
            final Observable<CombinedContactInfo> contacts = new ObservableCreate<>(source).map(new ContactsMapper()).map(new ContactAvatarMapper(context));
            final Scheduler scheduler = Schedulers.io();
            // Subscription and delivery both run on the io scheduler. onNext, onComplete and the
            // provider writes therefore run off the sync thread, and onPerformSync returns before
            // the sync finishes.
            contacts.subscribeOn(scheduler).observeOn(scheduler).subscribe(this);
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // A new map per stream, so contacts from an earlier run never carry over into the next
        // write pass.
        contactsById = new ConcurrentHashMap<>();
    }

    /**
     * Constants to query the phone device's contacts.
     */
    public interface ContactsQuery {

        /**
         * Only _ID, read at index 0 by findRawContactId.
         */
        String[] ID_PROJECTION = {
                ContactsContract.RawContacts._ID,
        };
        /**
         * _ID and SOURCE_ID, read by index 0 and 1 when onComplete fills allRows.
         */
        String[] SOURCE_PROJECTION = {
                ContactsContract.RawContacts._ID,
                ContactsContract.RawContacts.SOURCE_ID,
        };
    }
}
