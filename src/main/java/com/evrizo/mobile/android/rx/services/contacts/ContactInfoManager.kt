/*
 * Builds contact lookups and the search request. Three fetch methods wrap a block, made from an id
 * and a cache flag, in a ContactFlow. searchContacts builds a Volley GET for the contacts endpoint
 * and suspends until a listener resumes it. ContactsComponent is a Hilt entry point that exposes a
 * coroutine scope and a ContactDao. ContactImageUris derives contact image URIs from
 * AuthConfig.baseUri.
 */
package com.evrizo.mobile.android.rx.services.contacts

import android.net.Uri
import android.text.TextUtils
import com.android.volley.Request
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.database.dao.ContactDao
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.ContactFlow
import unnamed.ContactsErrorListener
import unnamed.GsonRequest

/**
 * fetchContactInfoWithImageAsFlow and fetchCombinedContactInfo always pass true as the second
 * argument. fetchEvrizoContact passes the caller's useCache instead.
 */
object ContactInfoManager {
    fun fetchContactInfoWithImageAsFlow(
        tpId: String
    ): ContactFlow<ContactInfoWithImage> {
        return ContactFlow(
            EvrizoCoreContactInfoManagerFetchContactInfoWithImageAsFlow(
                tpId,
                true
            )
        )
    }

    /**
     * tpId may be null here, unlike in fetchContactInfoWithImageAsFlow, and is passed through
     * unchanged.
     */
    fun fetchCombinedContactInfo(
        tpId: String?
    ): ContactFlow<CombinedContactInfo> {
        return ContactFlow(
            EvrizoCoreContactInfoManagerFetchCombinedContactInfo(
                tpId,
                true
            )
        )
    }

    fun fetchEvrizoContact(
        contactId: String,
        useCache: Boolean
    ): ContactFlow<ContactDTO> {
        return ContactFlow(
            EvrizoCoreContactInfoManagerFetchEvrizoContact(
                contactId,
                useCache
            )
        )
    }

    // Queries the contacts endpoint and suspends until the response or error listener resumes the caller.
    suspend fun searchContacts(
        query: String?
    ): ContactsDTO {
        // If AuthConfig.contactsUri is null, error() throws IllegalStateException out of this call
        // before any request is queued.
        return suspendCancellableCoroutine { continuation ->
            val uriBuilder = (AuthConfig.contactsUri ?: error("Not authenticated: cannot build contacts URI"))
                .buildUpon()
                .appendQueryParameter("includeFields", "true")

            // A null or empty query sends only includeFields=true, while a query such as "ann"
            // adds query=ann, encoded by Uri.Builder.
            val uri = if (query.isNullOrEmpty()) {
                uriBuilder.build()
            } else {
                uriBuilder
                    .appendQueryParameter("query", query)
                    .build()
            }

            // Both listeners hold the same continuation, and the response listener also takes the
            // query for its log line.
            val volleyGetRequest = GsonRequest(
                Request.Method.GET, uri.toString(), ContactsDTO::class.java,
                ContactsResponseListener(query, continuation),
                ContactsErrorListener(continuation)
            )

            // Adding the request to the application's queue starts it, and the coroutine stays
            // suspended until a listener resumes it.
            EvrizoApplication.getInstance().volleyManager.engineManager.add(volleyGetRequest)
        }
    }

    /**
     * ContactsResponseListener reads this through EntryPoints.get on the application and launches
     * its follow-up work in requestQueue.
     */
    interface ContactsComponent {
        val requestQueue: CoroutineScope
        val contactDao: ContactDao
    }

    object ContactImageUris {
        /**
         * Returns baseUri/{id}/image?includeFields=true and adds ver=etag when etag is non-empty,
         * so id "42" with etag "e1" gives .../42/image?includeFields=true&ver=e1. Returns null
         * while AuthConfig.baseUri is null.
         */
        fun buildImageUri(id: String, etag: String?): Uri? {
            val contactUri = AuthConfig.baseUri?.buildUpon()
                ?.appendPath(id)
                ?.appendQueryParameter("includeFields", "true")?.build()

            return if (TextUtils.isEmpty(etag)) {
                contactUri?.buildUpon()
                    ?.appendPath("image")
                    ?.build()
            } else {
                contactUri?.buildUpon()
                    ?.appendPath("image")
                    ?.appendQueryParameter("ver", etag)
                    ?.build()
            }
        }
    }
}
