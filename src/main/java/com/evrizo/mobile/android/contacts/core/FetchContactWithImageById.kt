package com.evrizo.mobile.android.contacts.core

import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits each contact resolved by [fetchContactById] paired with its (possibly
 * null) avatar bitmap.
 */
internal fun ContactInfoApiService.fetchContactWithImageById(
  contactId: String,
  force: Boolean,
): Flow<ContactInfoWithImage> = flow {
  // Each emitted contact, cached and fresh, triggers its own image fetch, so up to two fetches
  // run.
  fetchContactById(contactId, force).collect(
    ContactImageCollector(downstream = this, service = this@fetchContactWithImageById, force = force),
  )
}
