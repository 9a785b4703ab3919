package com.evrizo.mobile.android.rx.services.contacts

import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

// The calls ContactInfoManager hands out: each opens its EvrizoCoreContactInfoManager flow when
// collected.

class EvrizoCoreContactInfoManagerFetchContactInfoWithImageAsFlow(
    private val contactId: String,
    private val force: Boolean,
) : () -> Flow<ContactInfoWithImage> {
    override fun invoke(): Flow<ContactInfoWithImage> = EvrizoCoreContactInfoManager().fetchContactInfoWithImageAsFlow(contactId, force)
}

class EvrizoCoreContactInfoManagerFetchCombinedContactInfo(
    private val contactId: String?,
    private val force: Boolean,
) : () -> Flow<CombinedContactInfo> {
    override fun invoke(): Flow<CombinedContactInfo> =
        if (contactId == null) emptyFlow() else EvrizoCoreContactInfoManager().fetchCombinedContactInfo(contactId, force)
}

class EvrizoCoreContactInfoManagerFetchEvrizoContact(
    private val contactId: String,
    private val force: Boolean,
) : () -> Flow<ContactDTO> {
    override fun invoke(): Flow<ContactDTO> = EvrizoCoreContactInfoManager().fetchEvrizoContact(contactId, force)
}

/** Stores the contacts of a contact-list response in Room. */
class EvrizoCoreContactInfoManagerGetContactsRequest(
    private val result: ContactsDTO,
    private val manager: EvrizoCoreContactInfoManager?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (manager ?: EvrizoCoreContactInfoManager()).persistContactsResult(result)
    }
}
