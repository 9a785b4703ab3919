/*
 * Builds a one-shot flow that filters directory contacts into participant entries and emits them
 * together as a single list.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import com.evrizo.mobile.android.MobileConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun AddParticipantsViewModel.participantsFromContacts(
    directoryContactsList: List<ContactDto>
): Flow<List<ParticipantInfo>> = flow {
    val list = mutableListOf<ParticipantInfo>()

    for (contact in directoryContactsList) {
        // Contacts without a phone number are dropped before any further checks.
        if (contact.phoneNumber.isNullOrEmpty()) continue
        // A null contactName fails this check as well, so that contact is skipped.
        if (contact.contactName?.isEnabled != true) continue
        val address = contact.address
        // The shared config is created on first use
        if (MobileConfig.instance == null) {
            MobileConfig.instance = MobileConfig()
        }
        // Skip the signed-in user
        if (address == MobileConfig.instance!!.userAddress) continue

        list.add(createParticipantsWrapper(contact))
    }
    // Emits once after the loop, and an empty or fully filtered input still yields one empty list.
    emit(list.toList())
}
