package com.evrizo.mobile.android.ui.voip;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;

import io.reactivex.rxjava3.functions.Function;

/**
 * Returns an empty result when the phone contacts search fails.
 */
public final class PhoneSearchFallback implements Function {
    @Override
    public final Object apply(Object error) throws Throwable {
        // Lets the engine contacts still reach the list when the phone search fails.
        return new ContactsDTO();
    }
}
