package com.evrizo.mobile.android.contacts.core

import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import kotlinx.coroutines.flow.FlowCollector
import io.reactivex.rxjava3.core.ObservableEmitter

/** Pushes each (DTO + optional bitmap) pair into an Rx emitter, unless the emitter is disposed. */
internal class ContactWithImageEmitter(
  private val emitter: ObservableEmitter<ContactInfoWithImage>,
) : FlowCollector<ContactInfoWithImage> {
  override suspend fun emit(value: ContactInfoWithImage) {
    // Disposal does not stop the flow, so upstream contact and image fetches still run and their
    // results are discarded.
    if (!emitter.isDisposed) emitter.onNext(value)
  }
}
