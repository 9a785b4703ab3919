/*
 * Runs the by-id contact flow to its end, pushing each item into an Rx emitter and then completing
 * or failing that emitter.
 */
package com.evrizo.mobile.android.contacts.core

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import io.reactivex.rxjava3.core.ObservableEmitter

internal suspend fun runContactByIdJob(
  service: ContactInfoApiService,
  contactId: String,
  force: Boolean,
  emitter: ObservableEmitter<ContactDTO>,
) {
  try {
    service.fetchContactById(contactId, force).collect(
      ContactByIdEmitter(emitter),
    )
    if (!emitter.isDisposed) emitter.onComplete()
  } catch (e: Exception) {
    // Errors that arrive after disposal are dropped, not signalled.
    if (!emitter.isDisposed) emitter.onError(e)
  }
}
