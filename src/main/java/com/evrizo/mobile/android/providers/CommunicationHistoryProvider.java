/*
 * Content provider over the history table in the database that ContactsProvider.getDatabase opens.
 * The selection and selectionArgs helpers turn a second path segment into an "itemId = ?" filter
 * placed ahead of the caller's own filter, and query, update and delete all use them. Inserts
 * replace any row with the same itemId. Every change that writes a row notifies CONTENT_URI.
 */
package com.evrizo.mobile.android.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Call history, voicemails, recordings and faxes, one row per item ("itemId", "itemType",
 * "startTime", "number", "displayName", "contactId", "isSeen", "hidden", "sync_state", data1..6).
 * The rows live in the database shared with ContactsProvider. An appended segment selects one
 * itemId.
 */
public class CommunicationHistoryProvider extends ContentProvider {

    public static final String AUTHORITY = "com.evrizo.mobile.android.evrizo.comhistory";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/items");

    public enum LOG_TYPES {
        INCOMING_CALL,
        OUTGOING_CALL,
        MISSED_CALL,
        VOICEMAIL,
        RECORDING,
        FAX
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; every operation fetches the shared database through db().
        return true;
    }

    private static String selection(Uri uri, String selection) {
        // The first segment is "items", so only a second one names an item, e.g. items/abc selects
        // itemId 'abc'.
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // The caller's selection is put in parentheses so that an OR inside it cannot escape the
        // AND.
        return selection == null || selection.isEmpty() ? "itemId = ?" : "itemId = ? AND (" + selection + ")";
    }

    private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return selectionArgs;
        }
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        // The itemId argument goes first because its placeholder comes first in the selection. For
        // example, items/abc with arguments ["1"] gives ["abc", "1"].
        String[] out = new String[1 + extra];
        out[0] = segments.get(1);
        if (extra > 0) System.arraycopy(selectionArgs, 0, out, 1, extra);
        return out;
    }

    private SQLiteDatabase db() {
        return ContactsProvider.getDatabase(getContext());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null selection with no item segment reads every row.
        Cursor cursor = db().query(ContactsProvider.HISTORY, projection, selection(uri, selection),
                selectionArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.evrizo.history";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // itemId is UNIQUE, so CONFLICT_REPLACE deletes a row with the same itemId before
        // inserting the new one. A negative row id means the insert failed, and null is returned.
        long rowId = db().insertWithOnConflict(ContactsProvider.HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        // The returned URI names the item when values carry an itemId; otherwise it is the bare
        // collection URI.
        return values != null && values.getAsString("itemId") != null
                ? Uri.withAppendedPath(CONTENT_URI, values.getAsString("itemId")) : CONTENT_URI;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update(ContactsProvider.HISTORY, values, selection(uri, selection), selectionArgs(uri, selectionArgs));
        // Observers are notified only when at least one row changed.
        if (count > 0) getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // With no item segment and a null selection, every history row is deleted.
        int count = db().delete(ContactsProvider.HISTORY, selection(uri, selection), selectionArgs(uri, selectionArgs));
        if (count > 0) getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }
}
