package com.evrizo.mobile.android.ui.voip;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;

import unnamed.BiMapper;

/**
 * Adds the contacts of the second result to the first one.
 */
public final class ContactsMerger implements BiMapper {
    @Override
    public final Object apply(Object first, Object second) throws Throwable {
        // Changes and returns the first result; the second result's contacts are added after the
        // first's own.
        ContactsDTO result = (ContactsDTO) first;
        ContactsDTO other = (ContactsDTO) second;
        result.getContacts().addAll(other.getContacts());
        return result;
    }
}
