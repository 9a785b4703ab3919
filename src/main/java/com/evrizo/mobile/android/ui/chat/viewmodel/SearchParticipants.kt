/*
 * Turns a search query into a flow of participant lists, tracking loading in _refresh.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import unnamed.ParticipantInfo

internal suspend fun AddParticipantsViewModel.searchParticipants(
    query: String
): Flow<List<ParticipantInfo>> {
    // Queries shorter than two characters give no results
    if (query.length < 2) {
        _refresh.value = false
        return flowOf(emptyList())
    }

    // _refresh is set when collection starts and cleared by each emitted list.
    return createParticipantsList(query)
        .onStart { _refresh.value = true }
        .onEach { _refresh.value = false }
        .catch {
            // An error clears the flag and is replaced by one empty list.
            _refresh.value = false
            emit(emptyList())
        }
}
