/*
 * Serves contacts from the local ContactDao, turning stored rows into ContactDTO values with
 * ContactEntityMapper, and refreshes them from a remote contact service. The plain getters only
 * read the database. The two flow methods first emit the stored contact, or null. When the row
 * lacks both name and number, or was synced more than 30 seconds ago, they also fetch a remote
 * copy, upsert it and emit it as a second value. The shared pendingRefreshIds set stops concurrent
 * flows from refreshing the same key at once. Remote fetches go through buildContactDTO, which
 * logs failures other than cancellation and returns null.
 */
package com.evrizo.mobile.android.contacts.core.repository

import android.util.Log
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.database.dao.ContactDao
import unnamed.CoreContactEntity
import unnamed.Logger2
import unnamed.ContactEntityMapper
import com.evrizo.mobile.android.contacts.core.ContactInfoApiService
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Implementation of EvrizoCoreContactsRepository that handles Evrizo Core contact operations.
 *
 * Contacts are read from the local database and refreshed in the background
 * when the local data is incomplete or stale.
 */
class EvrizoCoreContactsRepositoryImpl(
    private val contactDao: ContactDao,
    private val tag: String,
    // Ids with a refresh in progress, so the same contact is not refreshed twice at once
    private val pendingRefreshIds: MutableSet<String>
) : ContactRepository {

    /**
     * Reads only the local database and never triggers a refresh, unlike the flow variant below.
     */
    override suspend fun getEvrizoCoreContact(evrizoId: String): ContactDTO? {
        return findContactByEvrizoId(evrizoId)
    }

    override suspend fun getEvrizoCoreContactByMatrixId(matrixId: String): ContactDTO? {
        return findContactByMatrixId(matrixId)
    }

    /**
     * Collectors get one value, the stored contact or null, or two when a refresh succeeds; a
     * failed, skipped or empty fetch leaves only the first.
     */
    override suspend fun getEvrizoCoreContactAsFlow(evrizoId: String): Flow<ContactDTO?> = flow {
        Logger2.d(Log.DEBUG, tag, "getEvrizoCoreContactAsFlow for $evrizoId")
        val evrizoContactEntityOrNull = contactDao.getContactByKey(evrizoId)
        // A row counts as usable when firstname or preferredNumber is non-empty, so a row with
        // neither is refreshed whatever its age.
        val isLocalDataAvailable = evrizoContactEntityOrNull?.firstname?.isNotEmpty() == true || evrizoContactEntityOrNull?.preferredNumber?.isNotEmpty() == true
        val evrizoContactOrNull = evrizoContactEntityOrNull?.let(ContactEntityMapper::toContactDto)
        emit(evrizoContactOrNull)
        // The threshold is 30,000 ms, so a row with a name synced 45 s ago is refreshed and one
        // synced 10 s ago is not. A missing row uses syncedAt 0, so its elapsed time is always far
        // past the limit.
        val shouldRefresh = !isLocalDataAvailable || System.currentTimeMillis() - (evrizoContactEntityOrNull?.syncedAt ?: 0L) > 30 * 1000
        Logger2.d(Log.DEBUG, tag, "getEvrizoCoreContactAsFlow refreshing contact $evrizoId, needsRefresh: $shouldRefresh")
        if (shouldRefresh) {
            // The fetch runs only when the network is reported available and add returns true,
            // meaning no other collector already holds this id. Otherwise the flow ends after its
            // first emission.
            if(!CursorUtils.isNetworkAvailable(EvrizoApplication.getInstance()).not() && pendingRefreshIds.add(evrizoId)) {
                try {
                    val finalEvrizoContact = fetchContactDTO(evrizoId, evrizoContactOrNull?.matrixId)
                    if (finalEvrizoContact != null) {
                        // The fetched contact is stored before it is emitted, so a later database
                        // read returns the same data the collector just received.
                        saveContactEntity(finalEvrizoContact.getEvrizoCoreContactEntity())
                        emit(finalEvrizoContact)
                    }
                } finally {
                    // The claim is released in finally, so an exception or cancellation during the
                    // fetch does not block future refreshes of this id.
                    pendingRefreshIds.remove(evrizoId)
                }
            }
        }
    }
    override suspend fun getEvrizoCoreContactAsFlowByMatrixId(matrixId: String): Flow<ContactDTO?> = flow {
        Logger2.d(Log.DEBUG, tag, "getEvrizoCoreContactAsFlowByMatrixId for $matrixId")
        val evrizoContactEntityOrNull = contactDao.findContact(matrixId)
        val isLocalDataAvailable = evrizoContactEntityOrNull?.firstname?.isNotEmpty() == true || evrizoContactEntityOrNull?.preferredNumber?.isNotEmpty() == true
        val evrizoContactOrNull = evrizoContactEntityOrNull?.let(ContactEntityMapper::toContactDto)
        emit(evrizoContactOrNull)
        val shouldRefresh = !isLocalDataAvailable || System.currentTimeMillis() - (evrizoContactEntityOrNull?.syncedAt ?: 0L) > 30 * 1000
        if (shouldRefresh) {
            // This claim is keyed by the matrix id, in the same set as the evrizo ids from the
            // other flow.
            if(!CursorUtils.isNetworkAvailable(EvrizoApplication.getInstance()).not() && pendingRefreshIds.add(matrixId)) {
                try {
                    // This prefers the stored row's contactKey. With no row it falls back to
                    // getEvrizoContactId, which looks up the same table by matrix id.
                    val evrizoId = evrizoContactEntityOrNull?.contactKey ?: getEvrizoContactId(matrixId)
                    // An empty id means no evrizo id is known for this matrix id, so nothing is
                    // fetched.
                    if (evrizoId.isNotEmpty()) {
                        val finalEvrizoContact = fetchContactDTO(evrizoId, matrixId)
                        if (finalEvrizoContact != null) {
                            saveContactEntity(finalEvrizoContact.getEvrizoCoreContactEntity())
                            emit(finalEvrizoContact)
                        }
                    }
                } finally {
                    pendingRefreshIds.remove(matrixId)
                }
            }
        }
    }

    override suspend fun getEvrizoContactId(matrixId: String): String {
        // Returns an empty string when no row or evrizo id is found.
        return findEvrizoIdByMatrixId(matrixId).orEmpty()
    }

    override suspend fun fetchContactDTO(evrizoId: String?, matrixId: String?): ContactDTO? {
        return buildContactDTO(evrizoId, matrixId)
    }

    private suspend fun buildContactDTO(evrizoId: String?, matrixId: String?) = run {
        // The service is resolved through the Hilt entry point on every call rather than held as a
        // field.
        val service = EntryPoints.get(EvrizoApplication.getInstance(), ContactInfoApiService.ServiceProvider::class.java).contactInfoApiService()
        val contactDTO = evrizoId?.let {
            // runCatching also catches CancellationException, so it is rethrown to keep coroutine
            // cancellation working. Other failures are logged and become null.
            runCatching { service.fetchContact(it, true, false).first() }
                .onFailure { e ->
                    if (e is CancellationException) throw e
                    Logger2.d(Log.DEBUG, tag, "fetchContact failed for $it: $e")
                }
                .getOrNull()
        }
        // The caller's matrixId fills in only a missing value. apply returns the same DTO, and the
        // result is null when evrizoId was null or the fetch failed.
        contactDTO?.apply { if (this.matrixId == null) this.matrixId = matrixId }
    }

    private suspend fun findEvrizoIdByMatrixId(matrixId: String): String? {
        return contactDao.findContact(matrixId)?.contactKey
    }

    private suspend fun findContactByEvrizoId(evrizoId: String): ContactDTO? {
        return contactDao.getContactByKey(evrizoId)?.let(ContactEntityMapper::toContactDto)
    }

    private suspend fun findContactByMatrixId(matrixId: String): ContactDTO? {
        return contactDao.findContact(matrixId)?.let(ContactEntityMapper::toContactDto)
    }

    /**
     * Both flow methods call this only with freshly fetched contacts, after converting them with
     * getEvrizoCoreContactEntity.
     */
    private suspend fun saveContactEntity(contactEntity: CoreContactEntity) {
        contactDao.upsertFromContactDTO(contactEntity)
    }
}
