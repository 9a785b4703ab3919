package com.evrizo.mobile.android.ui.voip;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;

import unnamed.Mapper;

/**
 * Returns an empty result when the phone contacts search fails.
 */
public final class PhoneSearchFallback implements Mapper {
    @Override
    public final Object apply(Object error) throws Throwable {
        // Lets the engine contacts still reach the list when the phone search fails.
        return new ContactsDTO();
    }
}
