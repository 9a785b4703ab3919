package com.evrizo.mobile.android.contacts.core

import com.evrizo.mobile.android.database.dao.ContactDao
import com.evrizo.mobile.android.rx.services.contacts.ContactInfoManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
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
    private val contactDao: ContactDao,
) : ContactsRefresher {

    private val tag = "AllContactsSyncManager"
    private val mutex = Mutex()
    private val _syncState = MutableStateFlow<SyncState>(SyncState.Idle)
    val syncState: StateFlow<SyncState> = _syncState
    @Volatile private var running: Job? = null

    /**
     * Starts a sync in the app scope; a sync still running (of the configuration before) is stopped
     * first, so that its answer is not stored.
     */
    fun startSync(): Job {
        val before = running?.apply { cancel() }
        return scope.launch { before?.join(); sync() }.also { running = it }
    }

    /** Drops the contacts of a configuration that is replaced: its running sync and the stored contacts. */
    suspend fun clear() {
        running?.cancelAndJoin()
        contactDao.deleteAllContacts()
    }

    /** A sync already running is not started twice. */
    override suspend fun refreshAll() {
        if (mutex.isLocked) return
        startSync().join()
    }

    private suspend fun sync() {
        mutex.withLock {
            _syncState.value = SyncState.InProgress(1, 1)
            try {
                // The response listener stores the received contacts locally.
                val contacts = ContactInfoManager.searchContacts(null)
                // Rows that left the list go; a listed contact stored as a search hit joins the All list.
                val listed = contacts.contact.associateBy { it.id }
                for (row in contactDao.getAllContacts()) {
                    val key = row.contactKey ?: continue
                    val contact = listed[key]
                    if (contact == null && row.showInDefaultContactList) contactDao.deleteContactByKey(key)
                    else if (contact != null && !row.showInDefaultContactList) contactDao.upsertFromContactDTO(contact.getEvrizoCoreContactEntity())
                }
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
