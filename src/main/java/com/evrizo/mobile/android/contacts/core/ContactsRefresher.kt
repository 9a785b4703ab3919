package com.evrizo.mobile.android.contacts.core

/**
 * Refreshes the local copy of all contacts from the server.
 */
interface ContactsRefresher {
    suspend fun refreshAll()
}
