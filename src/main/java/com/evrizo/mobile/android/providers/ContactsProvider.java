/*
 * Content provider that maps many URI names onto seven tables in one SQLite file. target maps a
 * URI's first path segment to a table and a key column. where turns a second segment into a filter
 * placed ahead of the caller's selection and returns the selection and arguments in one array, and
 * args strips the selection off again. getDatabase keeps one helper per application context and is
 * also what CommunicationHistoryProvider reads through. insert, update and delete notify the URI
 * they were called with.
 */
package com.evrizo.mobile.android.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

/**
 * The app's own store of contacts, their detail rows and avatars, the legacy chat conversations
 * and messages, and the personal presence rows. It shares one SQLite database with
 * CommunicationHistoryProvider, whose rows BADGE_URI and the contact call-log URI read.
 * A URI with one more path segment addresses the rows of that one contact (or conversation);
 * on CONTACTS_URI the extra segment is a search text.
 */
public class ContactsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.evrizo.mobile.android.evrizo.contacts";

    /**
     * With no path, target maps this URI to the contacts table with no key column, and query
     * treats it as the presence table when there is no selection.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri CONTACTS_URI = Uri.withAppendedPath(CONTENT_URI, "contacts");
    public static final Uri CONTACT_URI = Uri.withAppendedPath(CONTENT_URI, "contact");
    public static final Uri CONTACT_ID_URI = Uri.withAppendedPath(CONTENT_URI, "contact_id");
    public static final Uri CONTACT_ITEM_URI = Uri.withAppendedPath(CONTENT_URI, "contact_item");
    public static final Uri CONTACTS_SYNC_URI = Uri.withAppendedPath(CONTENT_URI, "contacts_sync");
    /**
     * Several of these names share a table and differ only in name; target lists which table and
     * key column each one uses.
     */
    public static final Uri DELETED_URI = Uri.withAppendedPath(CONTENT_URI, "deleted");
    /** Presence of one contact: the contact rows, read with "id = ?". */
    public static final Uri CONTACT_PRESENCE_URI = Uri.withAppendedPath(CONTENT_URI, "contact_presence");
    public static final Uri DATA_URI = Uri.withAppendedPath(CONTENT_URI, "data");
    public static final Uri DETAILS_URI = Uri.withAppendedPath(CONTENT_URI, "details");
    public static final Uri CONTACT_DETAILS_URI = Uri.withAppendedPath(CONTENT_URI, "contact_details");
    /** Detail rows of one contact, the contact id appended. */
    public static final Uri CONTACT_DATA_URI = Uri.withAppendedPath(CONTENT_URI, "contact_data");
    public static final Uri PROFILE_FIELDS_URI = Uri.withAppendedPath(CONTENT_URI, "profile_fields");
    public static final Uri DIRECTORY_FIELDS_URI = Uri.withAppendedPath(CONTENT_URI, "directory_fields");
    public static final Uri IMAGE_URI = Uri.withAppendedPath(CONTENT_URI, "image");
    public static final Uri PHOTOS_URI = Uri.withAppendedPath(CONTENT_URI, "photos");
    public static final Uri AVATAR_URI = Uri.withAppendedPath(CONTENT_URI, "avatar");
    public static final Uri CONVERSATIONS_URI = Uri.withAppendedPath(CONTENT_URI, "conversations");
    /** Chat sessions (conversations) as ChatFragment reads them. */
    public static final Uri SESSIONS_URI = Uri.withAppendedPath(CONTENT_URI, "sessions");
    public static final Uri MESSAGES_URI = Uri.withAppendedPath(CONTENT_URI, "messages");
    /** Chat messages as ChatFragment reads them. */
    public static final Uri CHAT_MESSAGES_URI = Uri.withAppendedPath(CONTENT_URI, "chat_messages");
    public static final Uri PRESENCE_URI = Uri.withAppendedPath(CONTENT_URI, "presence");
    /** Personal presence rows as PresenceFragmentViewModel reads them. */
    public static final Uri MY_PRESENCE_URI = Uri.withAppendedPath(CONTENT_URI, "my_presence");
    /** Call-history rows for the unseen badges. */
    public static final Uri BADGE_URI = Uri.withAppendedPath(CONTENT_URI, "badge");
    /** Call-history rows of one contact, read with "contactId = ?". */
    public static final Uri LOGS_URI = Uri.withAppendedPath(CONTENT_URI, "logs");

    public enum SyncState {
        UPDATING
    }

    /**
     * Table names, package-private so CommunicationHistoryProvider can name HISTORY. The
     * conversations table is stored as "imsessions".
     */
    static final String CONTACTS = "contacts";
    static final String DETAILS = "details";
    static final String IMAGES = "images";
    static final String CONVERSATIONS = "imsessions";
    static final String MESSAGES = "messages";
    static final String PRESENCE = "presence";
    static final String HISTORY = "history";

    /**
     * The helper and the application context it was built for; both are guarded by the
     * synchronized getDatabase.
     */
    private static DatabaseHelper helper;
    private static Context helperContext;

    /** The one database of both providers, opened once per application. */
    static synchronized SQLiteDatabase getDatabase(Context context) {
        // Keying on the application context keeps the helper from holding a shorter-lived context
        // such as an activity.
        Context application = context.getApplicationContext();
        // A helper is built on first use, and again only when a different application context
        // arrives.
        if (helper == null || helperContext != application) {
            helper = new DatabaseHelper(application);
            helperContext = application;
        }
        // The first call creates the file and runs DatabaseHelper.onCreate; later calls reuse the
        // open database.
        return helper.getWritableDatabase();
    }

    static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "evrizo_contacts.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id is UNIQUE, so an insert with an existing id replaces the old contact row under
            // the CONFLICT_REPLACE used in insert.
            db.execSQL("CREATE TABLE " + CONTACTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, contactId TEXT,"
                    + " displayName TEXT, fname TEXT, lname TEXT, company TEXT, pnumber TEXT, label TEXT, lookup TEXT, type TEXT,"
                    + " contactStatus TEXT, inlist INTEGER DEFAULT 0, collaboration INTEGER DEFAULT 0, caps TEXT, incall INTEGER DEFAULT 0,"
                    + " idle INTEGER DEFAULT 0, avail TEXT, role TEXT, act_exp TEXT, act_id TEXT, note TEXT, activityAccess TEXT,"
                    + " futurePresenceAccess TEXT, noteAccess TEXT, roleAccess TEXT, imgSync TEXT, imgver TEXT, vcardSync TEXT,"
                    + " vcaver TEXT, contactSync TEXT)");
            db.execSQL("CREATE TABLE " + DETAILS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, type TEXT, label TEXT,"
                    + " custom_title TEXT, data TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT)");
            // cid is UNIQUE, so each contact holds at most one image row, and a new insert
            // replaces it.
            db.execSQL("CREATE TABLE " + IMAGES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT UNIQUE, type TEXT, thumb BLOB, data BLOB)");
            db.execSQL("CREATE TABLE " + CONVERSATIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, dispName TEXT,"
                    + " replyTo TEXT, localCpt TEXT, remoteCpt TEXT, active INTEGER DEFAULT 0, isRead INTEGER DEFAULT 1, time INTEGER)");
            db.execSQL("CREATE TABLE " + MESSAGES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, mId TEXT, cid TEXT, dispName TEXT,"
                    + " mType TEXT, mData TEXT, session TEXT, replyTo TEXT, time INTEGER, isRead INTEGER DEFAULT 0)");
            // The presence table has no unique column, so repeated inserts add rows rather than
            // replacing them.
            db.execSQL("CREATE TABLE " + PRESENCE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, type INTEGER,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT)");
            // itemId is UNIQUE, which CommunicationHistoryProvider's replacing insert relies on.
            db.execSQL("CREATE TABLE " + HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, itemId TEXT UNIQUE, itemType TEXT,"
                    + " contactId TEXT, displayName TEXT, number TEXT, startTime INTEGER, isSeen TEXT, hidden INTEGER DEFAULT 0,"
                    + " sync_state TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT)");
        }

        /**
         * This does nothing, so raising the version number in the constructor changes no table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** The table behind a URI and the column its appended segment selects. */
    private static String[] target(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // An empty path maps to "" and so reaches the contacts table without a key column.
        String path = segments.isEmpty() ? "" : segments.get(0);
        switch (path) {
            case "":
            case "contacts_sync":
            case "deleted":
            case "contact_presence":
                // A null key column makes where ignore any second segment on these URIs.
                return new String[]{CONTACTS, null};
            case "contacts":
            case "contact":
            case "contact_id":
            case "contact_item":
                return new String[]{CONTACTS, "id"};
            case "data":
            case "details":
            case "contact_details":
            case "contact_data":
            case "profile_fields":
            case "directory_fields":
                return new String[]{DETAILS, "cid"};
            case "image":
            case "photos":
            case "avatar":
                return new String[]{IMAGES, "cid"};
            case "conversations":
            case "sessions":
                return new String[]{CONVERSATIONS, "cid"};
            case "messages":
            case "chat_messages":
                return new String[]{MESSAGES, "session"};
            case "presence":
            case "my_presence":
                return new String[]{PRESENCE, "cid"};
            case "badge":
            case "logs":
                return new String[]{HISTORY, "contactId"};
            default:
                // An unknown first segment throws, and query, getType, insert, update and delete
                // all pass the exception on.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** Adds the appended segment of the URI to the selection; returns {selection, args...}. */
    private static String[] where(Uri uri, String key, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        // With no segment to add, only the caller's selection and its arguments are returned. A
        // null or empty selection stays as it is, which selects all rows.
        if (segments.size() < 2 || key == null) {
            String[] out = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
            // Wrapped as SQLiteQueryBuilder wraps a selection: callers close and reopen this parenthesis.
            out[0] = selection == null || selection.isEmpty() ? selection : "(" + selection + ")";
            if (selectionArgs != null) System.arraycopy(selectionArgs, 0, out, 1, selectionArgs.length);
            return out;
        }
        String value = segments.get(1);
        // Only "contacts" searches. "contact", "contact_id" and "contact_item" use the same id
        // column but match it exactly.
        boolean search = segments.get(0).equals("contacts");
        String own = search
                ? "(displayName LIKE ? OR fname LIKE ? OR lname LIKE ? OR pnumber LIKE ? OR company LIKE ?)"
                : key + " = ?";
        int ownCount = search ? 5 : 1;
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] out = new String[1 + ownCount + extra];
        // Example: contacts/ann with selection "inlist = ?" and arguments ["1"] gives
        // "(displayName LIKE ? OR ... company LIKE ?) AND (inlist = ?)" with five "%ann%" values
        // followed by "1". A % or _ in the search text acts as a LIKE wildcard.
        out[0] = selection == null || selection.isEmpty() ? own : own + " AND (" + selection + ")";
        for (int i = 0; i < ownCount; i++) out[1 + i] = search ? "%" + value + "%" : value;
        if (selectionArgs != null) System.arraycopy(selectionArgs, 0, out, 1 + ownCount, extra);
        return out;
    }

    private static String[] args(String[] where) {
        // The result is empty when neither the caller nor the URI supplied arguments.
        String[] args = new String[where.length - 1];
        System.arraycopy(where, 1, args, 0, args.length);
        return args;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The bare URI without a selection answers the own presence rows (NoteDialog reads its note there).
        String[] target = uri.getPathSegments().isEmpty() && selection == null ? target(PRESENCE_URI) : target(uri);
        String[] where = where(uri, target[1], selection, selectionArgs);
        // A null where[0] applies no filter and returns every row of the table.
        Cursor cursor = getDatabase(getContext()).query(target[0], projection, where[0], args(where), null, null, sortOrder);
        // Cursors are tied to the request URI, so the notifyChange calls in insert, update and
        // delete on that URI reach them.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The type is built from the table name, e.g.
        // "vnd.android.cursor.dir/vnd.evrizo.imsessions" for sessions; unknown URIs throw from
        // target.
        return "vnd.android.cursor.dir/vnd.evrizo." + target(uri)[0];
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Unlike query, insert has no special case for the bare URI, so an insert there goes to
        // the contacts table.
        String[] target = target(uri);
        // The values are copied so that adding the key column does not change the caller's object.
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        List<String> segments = uri.getPathSegments();
        // The key column is filled from the second segment unless the values already set it. For
        // example, inserting at contact_data/42 stores cid "42", and inserting at contacts/x
        // stores id "x".
        if (segments.size() > 1 && target[1] != null && !row.containsKey(target[1])) {
            row.put(target[1], segments.get(1));
        }
        // Replacement happens only on the UNIQUE columns contacts.id, images.cid and
        // history.itemId. A negative row id means failure, and null is returned.
        long rowId = getDatabase(getContext()).insertWithOnConflict(target[0], null, row, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId < 0) {
            return null;
        }
        // Only the request URI is notified, not the other names that share its table.
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI uses "contact" for an empty path or "contacts", and the first segment
        // otherwise. For example, a contact insert returns contact/<id>, and a contact_data insert
        // with cid 42 returns contact_data/42.
        Uri base = Uri.withAppendedPath(CONTENT_URI, segments.isEmpty() || segments.get(0).equals("contacts") ? "contact" : segments.get(0));
        String column = target(base)[1];
        String key = column == null ? null : row.getAsString(column);
        // Tables without a key column, or rows without a value in it, return the base URI without
        // a key.
        return key == null ? base : Uri.withAppendedPath(base, key);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        // update uses the same filtering as query, so a second segment limits it to that contact
        // or conversation.
        String[] where = where(uri, target[1], selection, selectionArgs);
        int count = getDatabase(getContext()).update(target[0], values, where[0], args(where));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        String[] where = where(uri, target[1], selection, selectionArgs);
        // With no usable segment and a null selection, every row of the table is deleted.
        int count = getDatabase(getContext()).delete(target[0], where[0], args(where));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
