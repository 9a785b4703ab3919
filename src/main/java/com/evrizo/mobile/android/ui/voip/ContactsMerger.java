package com.evrizo.mobile.android.ui.voip;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;

import io.reactivex.rxjava3.functions.BiFunction;

/**
 * Adds the contacts of the second result to the first one.
 */
public final class ContactsMerger implements BiFunction {
    @Override
    public final Object apply(Object first, Object second) throws Throwable {
        // Changes and returns the first result; the second result's contacts are added after the
        // first's own.
        ContactsDTO result = (ContactsDTO) first;
        ContactsDTO other = (ContactsDTO) second;
        result.getContact().addAll(other.getContact());
        return result;
    }
}
