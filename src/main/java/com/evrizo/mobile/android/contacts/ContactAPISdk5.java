/*
 * Implements the contact lookups of ContactApiFactory on top of the Android ContactsContract
 * provider: a name search over contacts that have phone numbers, the phone numbers of one contact,
 * photo decoding, reverse lookup from a number to a display name, and membership in a contact
 * group whose title equals the app name. Provider cursors are copied into MatrixCursor objects and
 * closed, so callers get detached results. The group id and the set of member contact ids are
 * cached in public fields after a successful lookup, and isGroupMember builds its query from
 * getGroupId. searchContactsByName and getPhoneNumbers read the public contentResolver field,
 * which must be assigned before either is called.
 */
package com.evrizo.mobile.android.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.evrizo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

import unnamed.ContactApiFactory;

/**
 * Contact database access through ContactsContract.
 */
public class ContactAPISdk5 extends ContactApiFactory {

    /**
     * Resolver used by searchContactsByName and getPhoneNumbers; nothing in this class assigns it,
     * so its owner must set it before either call or they throw NullPointerException.
     */
    public ContentResolver contentResolver;

    /**
     * Compatibility method to query contact database
     */
    @Override
    public final Cursor searchContactsByName(String contactName) {
        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        // Builds a WHERE clause that keeps only contacts flagged as having a phone number and
        // whose display name contains the search text. sqlEscapeString wraps each pattern in
        // quotes and doubles any embedded quote, so a name like O'Neil stays a literal. For "ann"
        // the patterns are '%ann%' and 'ann%', so both "Joanna" and "Annie" match; any name
        // matched by the second pattern also matches the first.
        String selection = "("
                + ContactsContract.Contacts.HAS_PHONE_NUMBER
                + " = 1) AND (("
                + ContactsContract.Contacts.DISPLAY_NAME
                + " LIKE "
                + android.database.DatabaseUtils.sqlEscapeString("%"
                        + contactName + "%")
                + ") OR ("
                + ContactsContract.Contacts.DISPLAY_NAME
                + " LIKE "
                + android.database.DatabaseUtils.sqlEscapeString(contactName
                        + "%") + "))";

        // Query contacts with a phone number whose name matches
        Cursor phones = contentResolver.query(uri, projection, selection, null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

        // The cursor is returned open, with the columns of the projection field, sorted by display
        // name using the locale's collation; the caller must close it, and the provider may return
        // null.
        return phones;
    }

    /**
     * Fetch Numbers for specific contact
     */
    @Override
    public final MatrixCursor getPhoneNumbers(String contactId) {
        // using native contacts API (全て取得)
        Cursor cPhones = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[] { contactId }, null);

        // Each result row holds a running index as _ID, the raw number, and a bracketed label
        // string in the TYPE column in place of the provider's integer type.
        MatrixCursor idPhones = new MatrixCursor(new String[] {
                BaseColumns._ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE });

        // A null provider cursor yields an empty MatrixCursor rather than null.
        if (cPhones != null) {
            try {
                // Counter for the synthetic _ID, starting at 0 for the first phone row; it is not
                // the provider's data row id.
                int i = 0;
                while (cPhones.moveToNext()) {
                    String typeName = "";

                    // The provider's integer type is mapped to a bracketed label. Types with an
                    // empty case body, and types not listed, keep the empty string. For example,
                    // TYPE_WORK_MOBILE gives "[work,cell]", TYPE_MOBILE gives "[home,cell]" and
                    // TYPE_MAIN gives "[pref]".
                    int type = CursorUtils.getInt(cPhones, ContactsContract.CommonDataKinds.Phone.TYPE);

                    switch (type) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                            typeName = "[home]";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            typeName = "[home,cell]";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                            typeName = "[work]";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                            typeName = "[home,fax]";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                            typeName = "[work,fax]";
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                            typeName = "[other]";
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                            typeName = "[pref]";
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                            typeName = "[work,cell]";
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                            typeName = "[pager]";
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                            break;
                    }

                    idPhones.addRow(new Object[] {
                            i++,
                            CursorUtils.getString(cPhones, ContactsContract.CommonDataKinds.Phone.NUMBER),
                            typeName });

                }

            } finally {
                // Closing in finally releases the provider cursor even if reading a row throws.
                cPhones.close();
            }
        }
        return idPhones;

    }

    /**
     * Fetch the photo of the contact with the given contact id.
     *
     * @param id
     *            Contact id to use to fetch the photo.
     * @return the contact photo, or null if there is none
     */
    @Override
    public final Bitmap getContactPhoto(Context context, String id) {
        // Without a context there is no resolver to open the photo stream, so the method returns
        // null.
        if (context == null) {
            return null;
        }
        try {
            // The id must be a decimal contact row id; a non-numeric or null id makes
            // Long.parseLong throw NumberFormatException, which is caught below and returns null.
            Uri uri = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));

            InputStream input = ContactsContract.Contacts
                    .openContactPhotoInputStream(context.getContentResolver(),uri);
            // openContactPhotoInputStream returns null when the contact has no photo.
            if (input == null) {
                return null;
            }
            try {
                // decodeStream returns null if the bytes are not a decodable image, and the caller
                // sees that the same way as no photo.
                return BitmapFactory.decodeStream(input);
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                    // Nothing more to do if closing the stream fails.
                }
            }
        } catch (NumberFormatException ne) {
            return null;
        } catch(NullPointerException none){
            return null;
        }
    }

    /**
     * Row id of the app's contact group; getGroupId fills it lazily and reuses it once it is
     * non-empty.
     */
    public String groupId;
    /**
     * Cache of the CONTACT_ID strings of the app group's members; isGroupMember fills it on its
     * first query and treats a non-empty set as already loaded.
     */
    public HashSet contactIds = null;

    /**
     * Columns returned by searchContactsByName.
     */
    public final String[] projection = new String[] {
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.DISPLAY_NAME,
        ContactsContract.Contacts.LOOKUP_KEY,
        ContactsContract.Contacts.HAS_PHONE_NUMBER,
        ContactsContract.Contacts.PHOTO_ID};

    /**
     * Fonction de comparaison pour définir si le contact est dans le groupe
     * de l'application. Les membres du groupe sont mis en cache au premier accès.
     *
     * @param contactId -
     *            id du contact à vérifier
     * @return true si contact est dans le groupe de l'application
     */
    @Override
    public final boolean isGroupMember(String contactId) {
        // A null or empty id is never a member, and the method returns before any query.
        if (TextUtils.isEmpty(contactId)) {
            return false;
        }
        if (contactIds == null) {
            // liste vide
            contactIds = new HashSet();
        }
        // Once the set holds any ids, the answer comes from memory. If the group has no members,
        // the set stays empty and the provider is queried again on every call.
        if (!contactIds.isEmpty()) {
            return contactIds.contains(contactId);
        }

        ContentResolver cr;
        Cursor cur;
        try {
            // Selects Data rows of the group-membership kind whose group row id equals
            // getGroupId(); the id is concatenated into the clause as a quoted literal.
            String param = ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE + " = '"
                    + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                    + "' AND " + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
                    + " = '" + getGroupId() + "'";
            // Uses the application's resolver rather than the contentResolver field, so this path
            // works even when that field is unset.
            cr = EvrizoApplication.AppHelper.getInstance().getContentResolver();
            cur = cr.query(ContactsContract.Data.CONTENT_URI, new String[] {
                    ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID,
                    ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID }, param, null,
                        null);

            if (cur != null) {
                // Every member row adds its contact id to the cache, so later calls for any
                // contact skip the query.
                if (cur.moveToFirst()) {
                    do {
                        String id = CursorUtils.getString(cur,
                                ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID);
                        contactIds.add(id);
                    } while (cur.moveToNext());
                }
                cur.close();
            }
            return contactIds.contains(contactId);
        } catch (Exception e) {
            // Any failure while building or running the query reports the contact as not a member;
            // ids added before the failure stay cached.
            return false;
        }
    }

    @Override
    public final String getDisplayName(String number) {
        // Without the contacts permissions, the number is returned unchanged in place of a name.
        if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions))
            return number;

        // Delegates to the instance the factory returns, which need not be this one; only the
        // first matching row is used.
        MatrixCursor whosContact = ContactApiFactory.getInstance()
                .findContactsByNumber(EvrizoApplication.AppHelper.getInstance(), number);
        if (whosContact.getCount() > 0) {
            whosContact.moveToFirst();
            // The fname column holds the display name. lname is appended after a space only when
            // the cursor has that column and its value is not empty. A cursor built by this
            // class's findContactsByNumber has no lname column, so it yields the display name
            // alone.
            number = CursorUtils.getString(whosContact, "fname");
            int pos = whosContact.getColumnIndex("lname");
            if (pos != -1) {
                String lastName = CursorUtils.getString(whosContact, "lname");
                if (!TextUtils.isEmpty(lastName))
                    number = number + " " + lastName;
            }
        }
        // When nothing matches, the original number is returned as the display name.
        whosContact.close();

        return number;
    }

    /**
     * Compatibility method to query contact database
     */
    @Override
    public final MatrixCursor findContactsByNumber(Context context, String pnumber) {
        // This local array shadows the projection field and asks PhoneLookup for the id, display
        // name and lookup key.
        String[] projection = new String[] {
            ContactsContract.PhoneLookup._ID,
            ContactsContract.PhoneLookup.DISPLAY_NAME,
            ContactsContract.PhoneLookup.LOOKUP_KEY
        };
        // PhoneLookup takes the number as a path segment, so it is URI-encoded. The provider's
        // number matching decides which contacts qualify, not an exact string comparison.
        Uri uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(pnumber));
        ContentResolver contentResolver = context.getContentResolver();
        Cursor phones = contentResolver.query(uri, projection, null, null, null);

        // Columns are renamed to id, fname and cid, where cid carries the lookup key;
        // getDisplayName reads fname from this layout.
        MatrixCursor matrixCursor = new MatrixCursor( new String[] { "id", "fname", "cid" });
        if (phones != null) {
            try {
                // Loop over every contact matching the number
                while (phones.moveToNext()) {
                    matrixCursor.addRow(new Object[] {
                             CursorUtils.getString(phones,ContactsContract.PhoneLookup._ID),
                             CursorUtils.getString(phones,ContactsContract.PhoneLookup.DISPLAY_NAME),
                             CursorUtils.getString(phones,ContactsContract.PhoneLookup.LOOKUP_KEY)
                    });
                }
            } finally {
                phones.close();
            }
        }
        return matrixCursor;
    }

    /****************************** App Group Management **************************/
    public final String getGroupId(){
        // The group is looked up only while groupId is null or empty, so a failed lookup leaves it
        // unset and the next call tries again.
        if(TextUtils.isEmpty(groupId)){
            try {
                ContentResolver cr;
                String param = ContactsContract.Groups.TITLE+"=?";
                // Matches groups whose title equals the app_name string resource, passed as a
                // bound argument.
                String[]titleParam={EvrizoApplication.AppHelper.getInstance().getString(R.string.app_name)};
                cr = EvrizoApplication.AppHelper.getInstance().getContentResolver();
                Cursor cur = cr.query(ContactsContract.Groups.CONTENT_URI, new String[] {
                        ContactsContract.Groups._ID,
                        ContactsContract.Groups.TITLE }, param, titleParam,
                        null);
                if(cur != null) {
                    if (cur.moveToFirst()) {
                        // If several groups share that title, each row overwrites groupId, so the
                        // last row's id is kept.
                        do {
                            groupId = CursorUtils.getString(cur,
                                    ContactsContract.Groups._ID);
                            CursorUtils.getString(cur,
                                    ContactsContract.Groups.TITLE);
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            }catch(Exception e){
            }
        }
        // Returns null when no group has that title or the query fails before any match.
        return groupId;
    }
}
