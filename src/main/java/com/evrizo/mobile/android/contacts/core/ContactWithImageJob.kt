/*
 * Drives the contact-with-image flow into an Rx emitter, then completes it once the flow ends or
 * passes any Exception to onError.
 */
package com.evrizo.mobile.android.contacts.core

import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import io.reactivex.rxjava3.core.ObservableEmitter
import com.evrizo.mobile.android.contacts.core.fetchContactWithImageById as fetchContactWithImage

internal suspend fun runContactWithImageJob(
  service: ContactInfoApiService,
  contactId: String,
  force: Boolean,
  emitter: ObservableEmitter<ContactInfoWithImage>,
) {
  try {
    service.fetchContactWithImage(contactId, force).collect(
      ContactWithImageEmitter(emitter),
    )
    // Completion comes only after collect returns, so every pair has already been pushed.
    if (!emitter.isDisposed) emitter.onComplete()
  } catch (e: Exception) {
    if (!emitter.isDisposed) emitter.onError(e)
  }
}
