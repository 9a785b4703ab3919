/*
 * Sync progress values: idle, in progress with page counts, failed with its exception, or
 * completed with a contact count and time.
 */
package com.evrizo.mobile.android.contacts.core

/**
 * Sealed class to represent sync states
 */
sealed class SyncState {
    data object Idle : SyncState()
    data class Failed(val error: Exception) : SyncState()
    data class InProgress(val currentPage: Int, val totalPages: Int) : SyncState()
    data class Completed(val totalContacts: Int, val syncDate: Long) : SyncState()
}
