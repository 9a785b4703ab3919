/*
 * Forwards each map it receives to the downstream collector as the entry under contactId, or null
 * when absent, preserving upstream order.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import kotlinx.coroutines.flow.FlowCollector

class ContactDTOFlowMapCollector(
    private val downstream: FlowCollector<ContactDTO?>,
    private val contactId: String
) : FlowCollector<Map<String, ContactDTO>> {
    override suspend fun emit(value: Map<String, ContactDTO>) {
        downstream.emit(value[contactId])
    }
}
