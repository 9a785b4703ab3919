/*
 * Reports a successful contact save to ContactsManager as status 200, with the same action code
 * the add error listener uses. The response body is not read.
 */
package com.evrizo.mobile.android;

import com.android.volley.Response;

import org.json.JSONObject;

public final class ContactSaveSuccessListener implements Response.Listener<JSONObject> {
    public final ContactsManager contactsManager;
    public final String contactId;

    public ContactSaveSuccessListener(ContactsManager contactsManager, String contactId) {
        this.contactsManager = contactsManager;
        this.contactId = contactId;
    }

    @Override
    public void onResponse(JSONObject response) {
        ContactsManager.onContactActionResult(contactsManager, 200, contactId, 1);
    }
}
