package com.evrizo.mobile.android.ui.voip;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;

import io.reactivex.rxjava3.functions.Function;

/**
 * Returns an empty result when the engine search fails.
 */
public final class EngineSearchFallback implements Function {
    @Override
    public final Object apply(Object error) throws Throwable {
        // New instance per error, because ContactsMerger adds into the first result.
        return new ContactsDTO();
    }
}
