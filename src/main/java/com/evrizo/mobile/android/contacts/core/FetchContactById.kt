/*
 * Emits the cached contact for an id, then, if online and the cache is at least 30 seconds old or
 * a refresh is forced, fetches, stores and emits the server copy; a 404 deletes the cached row.
 */
package com.evrizo.mobile.android.contacts.core

import com.android.volley.VolleyError
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import unnamed.Logger2
import unnamed.VolleyErrorUtils
import unnamed.ContactEntityMapper

/**
 * Same as [fetchContact] but keyed by the raw contact id, not the entry id,
 * and always emitting cached data first when present.
 */
internal fun ContactInfoApiService.fetchContactById(
  contactId: String,
  force: Boolean,
): Flow<ContactDTO> = flow {
  val cached = contactDao.getContactById(contactId)
  cached?.let { emit(ContactEntityMapper.toContactDto(it)) }

  val lastSyncStore = cached?.syncedAt ?: 0L
  // With no cache, lastSyncStore is 0, so the cache always counts as stale; a sync 10 s ago gives
  // 10000 < 30000, which is fresh.
  val cacheStale = System.currentTimeMillis() - lastSyncStore >= 30000L
  val shouldRefresh = CursorUtils.isNetworkAvailable(EvrizoApplication.getInstance()) &&
    (force || cacheStale)

  if (shouldRefresh) {
    var fresh: ContactDTO? = null
    try {
      // A null server result throws here and is handled like a failed fetch, with status 0 and a
      // warning.
      fresh = fetchContactFromServer(contactId)!!
      try {
        persistContact(fresh)
      } catch (e: Exception) {
        Logger2.w(
          "ContactInfoApiService",
          "Persistence failed for $contactId (data still returned to caller)",
          e,
        )
      }
    } catch (e: Exception) {
      // Look for the HTTP status of the first VolleyError in the cause chain
      var cause: Throwable? = e
      var statusCode = 0
      while (cause != null) {
        if (cause is VolleyError) {
          statusCode = VolleyErrorUtils.getStatusCode(cause)
          break
        }
        cause = cause.cause
      }
      if (statusCode == 404) {
        Logger2.e("ContactInfoApiService", "Contact $contactId returned 404 — deleting from local DB")
        // Only a row that was cached when the flow started is deleted.
        cached?.contactKey?.let { key -> contactDao.deleteContactByKey(key) }
      } else {
        Logger2.w("ContactInfoApiService", "Network fetch failed for $contactId, using cached data", e)
      }
    }
    // Emitting outside the try keeps a downstream failure from being logged as a network error.
    fresh?.let { emit(it) }
  }
}
