/*
 * Handles a successful contact-deletion response without reading the response body. It removes the
 * local contact row from the list and empties its sync marker, notifies observers of that row, and
 * sends a "CONTACT_DELETE_STATE" broadcast limited to this package with the contact id and state
 * 257.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.providers.ContactsProvider;

public final class ContactDeleteResponseListener implements Response.Listener {
    public final String contactId;

    public ContactDeleteResponseListener(String contactId) {
        this.contactId = contactId;
    }

    @Override
    public final void onResponse(Object response) {
        ContentValues values = new ContentValues();
        values.put("inlist", 0);
        values.put("contactSync", "");
        EvrizoApplication.Companion appHelper = EvrizoApplication.Companion;
        ContentResolver contentResolver = appHelper.getInstance().getContentResolver();
        Uri contactsUri = ContactsProvider.CONTENT_URI;
        // The update targets the single row at CONTENT_URI/contactId with no selection. The
        // notifyChange call that follows lets cursors watching that row reload.
        contentResolver.update(Uri.withAppendedPath(contactsUri, this.contactId), values, (String) null, (String[]) null);
        appHelper.getInstance().getContentResolver().notifyChange(Uri.withAppendedPath(contactsUri, this.contactId), null);
        Context context = appHelper.getInstance();
        Intent intent = new Intent("CONTACT_DELETE_STATE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("contact_id", this.contactId);
        intent.putExtra("state", 257);
        appHelper.getInstance().sendBroadcast(intent);
    }
}
