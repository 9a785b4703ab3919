package com.evrizo.mobile.android.contacts.core

import com.android.volley.VolleyError
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import unnamed.Logger2
import unnamed.VolleyErrorUtils
import unnamed.ContactEntityMapper

/**
 * Optionally emit cached contact data, fetch the freshest contact from the server
 * when online and the cache is stale (or a refresh is forced), and persist the result.
 * A 404 from the server deletes the contact from the local DB.
 * The flow emits at most two items (cached + fresh).
 */
internal fun ContactInfoApiService.fetchContact(
  contactEntryId: String,
  emitCachedFirst: Boolean,
  force: Boolean,
): Flow<ContactDTO> = flow {
  val cached = contactDao.findContact(contactEntryId)
  cached?.let {
    // When emitCachedFirst is false, the cached row is not emitted but still drives the staleness
    // check below.
    if (emitCachedFirst) emit(ContactEntityMapper.toContactDto(it))
  }

  // A missing row or missing sync time counts as synced at 0, so it is always stale.
  val lastSynced = cached?.syncedAt ?: 0L
  // 30000 ms is 30 s, e.g. synced at 100000 means refreshing is allowed from 130000.
  val cacheStale = System.currentTimeMillis() - lastSynced >= 30000L
  val shouldRefresh = CursorUtils.isNetworkAvailable(EvrizoApplication.getInstance()) &&
    (force || cacheStale)

  // Fresh network data, only when online and the cache is stale or a refresh is forced
  if (shouldRefresh) {
    var emitted = false
    try {
      val fresh = fetchContactFromServer(contactEntryId)!!
      // Emitted before persisting, so the caller gets fresh data even if the database write fails.
      emitted = true
      emit(fresh)
      try {
        persistContact(fresh)
      } catch (e: Exception) {
        Logger2.w(
          "ContactInfoApiService",
          "Persistence failed for $contactEntryId (data still returned to caller)",
          e,
        )
      }
    } catch (e: Exception) {
      if (e is CancellationException || emitted) throw e
      // Look for the HTTP status of the first VolleyError in the cause chain
      var cause: Throwable? = e
      // Stays 0 when no VolleyError is found, which is treated as an ordinary failure.
      var statusCode = 0
      while (cause != null) {
        if (cause is VolleyError) {
          statusCode = VolleyErrorUtils.getStatusCode(cause)
          break
        }
        cause = cause.cause
      }
      if (statusCode != 404) {
        Logger2.w("ContactInfoApiService", "Network fetch failed for $contactEntryId, using cached data", e)
      } else {
        Logger2.e("ContactInfoApiService", "Contact $contactEntryId returned 404 — deleting from local DB")
        // Deletes the row stored under the entry id passed in, even when nothing was cached.
        contactDao.findContact(contactEntryId)?.contactKey?.let { contactDao.deleteContactByKey(it) }
      }
    }
  }
}
