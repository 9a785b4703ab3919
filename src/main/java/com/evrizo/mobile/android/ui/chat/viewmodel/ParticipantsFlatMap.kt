/*
 * Forwards the participant list built from the given contacts into a caller's collector,
 * suspending until that flow completes.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun AddParticipantsViewModel.emitParticipants(
    collector: FlowCollector<List<ParticipantInfo>>,
    list: List<ContactDto>
) {
    collector.emitAll(participantsFromContacts(list))
}
