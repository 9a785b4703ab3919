package com.evrizo.mobile.android.contacts.core

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each [ContactDTO] to a [ContactInfoWithImage] by fetching the
 * corresponding bitmap (which may be null). Used as a transform step inside
 * [ContactInfoApiService.fetchContactWithImageById].
 */
internal class ContactImageCollector(
  private val downstream: FlowCollector<ContactInfoWithImage>,
  private val service: ContactInfoApiService,
  private val force: Boolean,
) : FlowCollector<ContactDTO> {
  override suspend fun emit(value: ContactDTO) {
    // A DTO without an id skips the image lookup and is still emitted, with a null bitmap; force
    // also governs the image fetch.
    val bitmap = value.id?.let { service.fetchImageOrNull(it, value.image, force) }
    // Exactly one item goes downstream per input DTO, in the same order.
    downstream.emit(ContactInfoWithImage(value, bitmap))
  }
}
