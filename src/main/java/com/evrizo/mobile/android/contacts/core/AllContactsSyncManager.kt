package com.evrizo.mobile.android.contacts.core

import com.evrizo.mobile.android.rx.services.contacts.ContactInfoManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.AppCoroutineScope
import unnamed.ContactsSyncPreferenceStore
import unnamed.Logger2

/**
 * Syncs all contacts of the account from the server into the local store and publishes the
 * progress as a SyncState. The server answers the full list in one response, so a sync is one page.
 */
class AllContactsSyncManager(
    private val preferenceStore: ContactsSyncPreferenceStore,
    private val scope: AppCoroutineScope,
) : ContactsRefresher {

    private val tag = "AllContactsSyncManager"
    private val mutex = Mutex()
    private val _syncState = MutableStateFlow<SyncState>(SyncState.Idle)
    val syncState: StateFlow<SyncState> = _syncState

    /**
     * Starts a sync in the app scope; a sync already running is not started twice.
     */
    fun startSync() {
        scope.launch { refreshAll() }
    }

    override suspend fun refreshAll() {
        if (mutex.isLocked) return
        mutex.withLock {
            _syncState.value = SyncState.InProgress(1, 1)
            try {
                // The response listener stores the received contacts locally.
                val contacts = ContactInfoManager.searchContacts(null)
                val syncDate = System.currentTimeMillis()
                preferenceStore.lastSyncDate = syncDate
                preferenceStore.lastSyncCount = contacts.contact.size
                _syncState.value = SyncState.Completed(contacts.contact.size, syncDate)
            } catch (e: CancellationException) {
                _syncState.value = SyncState.Idle
                throw e
            } catch (e: Exception) {
                Logger2.error(tag, "contacts sync failed: ${e.message}")
                _syncState.value = SyncState.Failed(e)
            }
        }
    }
}
