/*
 * Narrows a flow of contact maps to the one contact stored under contactId, emitting null whenever
 * that key is absent.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContactDTOFlowMap(
    private val upstream: Flow<Map<String, ContactDTO>>,
    private val contactId: String
) : Flow<ContactDTO?> {
    override suspend fun collect(collector: FlowCollector<ContactDTO?>) {
        // Each collect subscribes to upstream afresh and wraps the caller's collector.
        upstream.collect(ContactDTOFlowMapCollector(collector, contactId))
    }
}
