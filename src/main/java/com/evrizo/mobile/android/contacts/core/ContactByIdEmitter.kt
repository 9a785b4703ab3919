package com.evrizo.mobile.android.contacts.core

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import kotlinx.coroutines.flow.FlowCollector
import io.reactivex.rxjava3.core.ObservableEmitter

/** Forwards contact DTOs from a flow into an Rx emitter, unless the emitter is disposed. */
internal class ContactByIdEmitter(
  private val emitter: ObservableEmitter<ContactDTO>,
) : FlowCollector<ContactDTO> {
  override suspend fun emit(value: ContactDTO) {
    // Items arriving after disposal are dropped silently; upstream collection keeps running and is
    // not cancelled.
    if (!emitter.isDisposed) emitter.onNext(value)
  }
}
