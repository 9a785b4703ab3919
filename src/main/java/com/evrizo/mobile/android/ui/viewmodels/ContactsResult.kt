/*
 * Outcome of a contacts lookup: either the contacts with the query that produced them, or the
 * exception that stopped the lookup.
 */
package com.evrizo.mobile.android.ui.viewmodels

import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO

sealed class ContactsResult {
    data class ContactsSuccess(val contacts: ContactsDTO, val query: String) : ContactsResult()
    data class ContactsError(val error: Exception) : ContactsResult()
}
