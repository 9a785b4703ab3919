/*
 * Handles a failed contact-add request in three steps. It reports the HTTP status to
 * ContactsManager, then broadcasts the contact's new state, and finally clears the contact's
 * pending flag.
 */
package com.evrizo.mobile.android;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ContactAddErrorListener implements Response.ErrorListener {
    public final ContactsManager contactsManager;
    public final String contactId;

    public ContactAddErrorListener(ContactsManager contactsManager, String contactId) {
        this.contactsManager = contactsManager;
        this.contactId = contactId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        // Stays 0 when the error is null or carries no network response, so the result handler
        // gets 0 instead of an HTTP code.
        int statusCode = 0;
        if (error != null) {
            if (error.networkResponse != null) {
                statusCode = error.networkResponse.statusCode;
            }
        }

        ContactsManager.onContactActionResult(contactsManager, statusCode, contactId, 1);

        Intent intent = new Intent(("CONTACT_ADD_STATE"));
        // Setting the package limits delivery of the broadcast to this app.
        intent.setPackage(EvrizoApplication.AppHelper.getInstance().getPackageName());
        intent.putExtra("contact_id", contactId);
        intent.putExtra("state", 258);
        EvrizoApplication.AppHelper.getInstance().sendBroadcast(intent);

        contactsManager.setContactPending(contactId, false);
    }
}
