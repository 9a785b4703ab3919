package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.evrizo.mobile.android.evrizo.R;

/**
 * Writes one synced contact into the phone book: a raw contact of the app's account, keyed by the
 * contact's id, then each data row filled into {@link #values}, joined to that raw contact.
 */
public final class ContactsSaver {
    private static final String ACCOUNT_TYPE = "com.evrizo.mobile.android.evrizo";

    public final Context context;
    public final ContentValues values = new ContentValues();
    private final String accountName;
    private final BatchOperations batch;
    private final int rawContactIndex;

    public ContactsSaver(Context context, String id, String accountName, BatchOperations batch) {
        this.context = context;
        this.accountName = accountName;
        this.batch = batch;
        rawContactIndex = batch.operations.size();
        batch.operations.add(ContentProviderOperation.newInsert(syncAdapter(ContactsContract.RawContacts.CONTENT_URI))
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                .withValue(ContactsContract.RawContacts.SOURCE_ID, id)
                .build());
    }

    private static Uri syncAdapter(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    /** The app's contact group of this account, 0 when it does not exist. */
    public long getGroupId() {
        Cursor c = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, new String[]{ContactsContract.Groups._ID},
                "account_type = ? AND account_name = ? AND title = ?",
                new String[]{ACCOUNT_TYPE, String.valueOf(accountName), context.getString(R.string.app_name)}, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Queues {@link #values} as a data row of the new raw contact. */
    public void addDataRow() {
        batch.operations.add(ContentProviderOperation.newInsert(syncAdapter(ContactsContract.Data.CONTENT_URI))
                .withValues(values)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIndex)
                .build());
    }

    /** Queues a phone row of that ContactsContract type; an empty number adds none. */
    public void addPhone(int type, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        values.clear();
        values.put("data1", number);
        values.put("data2", type);
        values.put("mimetype", "vnd.android.cursor.item/phone_v2");
        addDataRow();
    }
}
