package com.evrizo.mobile.android.contacts.core.repository

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import kotlinx.coroutines.flow.Flow

/** Evrizo Core contacts by their Evrizo id or by the chat (Matrix) id linked to them. */
interface ContactRepository {
    suspend fun getEvrizoCoreContact(evrizoId: String): ContactDTO?
    suspend fun getEvrizoCoreContactByMatrixId(matrixId: String): ContactDTO?
    suspend fun getEvrizoCoreContactAsFlow(evrizoId: String): Flow<ContactDTO?>
    suspend fun getEvrizoCoreContactAsFlowByMatrixId(matrixId: String): Flow<ContactDTO?>
    /** The Evrizo id linked to a chat id, or "" when none is known. */
    suspend fun getEvrizoContactId(matrixId: String): String
    suspend fun fetchContactDTO(evrizoId: String?, matrixId: String?): ContactDTO?
}
