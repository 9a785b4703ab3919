/*
 * Gives the app one shared accessor for the phone's address book. getInstance creates the
 * ContactAPISdk5 implementation on its first call and returns that same object on every later
 * call. Callers then use it to search contacts by name, read a contact's numbers, photo and group
 * membership, or look contacts up by number.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;

import com.evrizo.mobile.android.contacts.ContactAPISdk5;

/**
 * Access to the phone's own address book (ContactsContract); one shared instance.
 */
public abstract class ContactApiFactory {

    private static ContactApiFactory instance;

    public static ContactApiFactory getInstance() {
        if (instance == null) {
            instance = new ContactAPISdk5();
        }
        return instance;
    }

    public abstract Cursor searchContactsByName(String contactName);

    public abstract MatrixCursor getPhoneNumbers(String contactId);

    public abstract Bitmap getContactPhoto(Context context, String id);

    public abstract boolean isGroupMember(String contactId);

    public abstract String getDisplayName(String number);

    public abstract MatrixCursor findContactsByNumber(Context context, String pnumber);
}
