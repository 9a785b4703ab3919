/*
 * Subscription-time source that checks READ_CONTACTS and queries phone rows whose name or number
 * contains the filter, sorted by display name. Each row becomes a ContactDTO added to the shared
 * accumulator, and the accumulator's result is emitted once. Unlike LocalContactSearcher, it does
 * not collapse a contact's several numbers.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.core.content.ContextCompat;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactType;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Emits the phone's contacts whose name or number contains the filter (all of them for an empty filter), one entry
 * a number. Without the contacts permission the result is empty.
 */
public final class LocalContactsSource implements ObservableOnSubscribe<ContactsDTO> {
    /**
     * The emitted result is whatever this accumulator holds after the adds, including anything it
     * already contained.
     */
    public final ContactsAccumulator accumulator;
    public final String filter;
    public final Context context;

    public LocalContactsSource(ContactsAccumulator accumulator, String filter, Context context) {
        this.accumulator = accumulator;
        this.filter = filter;
        this.context = context;
    }

    @Override
    public void subscribe(ObservableEmitter<ContactsDTO> emitter) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // A null filter is treated as empty, giving "%%", which matches every row with a name
            // or number set.
            String like = "%" + (filter == null ? "" : filter) + "%";
            // try-with-resources closes the cursor and accepts a null one. The loop guard also
            // checks for null before reading.
            try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER},
                    Phone.DISPLAY_NAME + " LIKE ? OR " + Phone.NUMBER + " LIKE ?", new String[]{like, like},
                    Phone.DISPLAY_NAME)) {
                while (cursor != null && cursor.moveToNext()) {
                    ContactDTO contact = new ContactDTO();
                    // CONTACT_ID is used as the id, so several numbers of one contact produce
                    // entries with the same id.
                    contact.setId(cursor.getString(0));
                    contact.setDisplayName(cursor.getString(1));
                    contact.setPreferredNumber(cursor.getString(2));
                    contact.setType(ContactType.LOCAL.getValue());
                    accumulator.add(contact);
                }
            }
        }
        // Emitted with or without the permission, and with no disposal check. An exception thrown
        // by the query skips this emission.
        emitter.onNext(accumulator.result);
        emitter.onComplete();
    }
}
