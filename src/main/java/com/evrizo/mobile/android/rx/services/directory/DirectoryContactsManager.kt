/*
 * Streams directory contact search results as a cold Flow, backed by one Volley GET request per
 * collection. Each collection builds the search URL from the configured API base, invalidates any
 * cache entry for that URL, and queues a GsonRequest parsed as a single ContactDto. Every response
 * is emitted as a fresh one-element list. An error closes the flow with that error, and ending
 * collection cancels the request.
 */
package com.evrizo.mobile.android.rx.services.directory

import android.net.Uri
import android.util.Log
import com.android.volley.Request
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import unnamed.ContactDto
import unnamed.GsonRequest
import unnamed.Logger

object DirectoryContactsManager {

    fun getDirectoryContactsAsFlow(searchQuery: String): Flow<List<ContactDto>> = callbackFlow {
        val contacts = ArrayList<ContactDto>()

        fun getApiDirectoryContacts(searchQuery: String): String {
            // Creates the shared config on first use, so the lookup below does not dereference a
            // null instance.
            if (MobileConfig.instance == null) {
                MobileConfig.instance = MobileConfig()
            }
            val config: MobileConfig = MobileConfig.instance!!

            val uri = Uri.parse(config.getString(MobileConfig.Keys.ScpApiUrl, ""))
                .buildUpon()
                .build()

            val url = uri.buildUpon()
                .appendPath("v2")
                .appendPath("directory")
                .appendPath("contacts")
                .appendPath("search")
                .appendQueryParameter("filter", searchQuery)
                .build()

            val requestUrl = url.toString()

            Logger.d(
                Log.DEBUG,
                "DirectoryContactsManager",
                "getDirectoryContacts requestUrl: $requestUrl"
            )
            // The cache entry keyed by this exact URL is invalidated before the request is queued.
            EvrizoApplication.AppHelper.instance.volleyManager.engineManager.cache.invalidate(requestUrl, false)
            return requestUrl
        }

        val url = getApiDirectoryContacts(searchQuery)
        val jsonRequest = GsonRequest(
            Request.Method.GET,
            url,
            ContactDto::class.java,
            { response: ContactDto ->
                contacts.clear()
                // Because the list is cleared before each add, it never holds more than one
                // contact. A copy is sent so that a later clear cannot alter a list already
                // emitted.
                contacts.add(response)
                // Each response replaces the previous one, so collectors see only the latest.
                trySend(ArrayList(contacts))
            },
            { error -> close(error) }
        )

        jsonRequest.tag = "jwtToken"

        EvrizoApplication.AppHelper.instance.volleyManager.engineManager.add(jsonRequest)

        // Keeps the flow open until the collector stops or close is called, then cancels the
        // request.
        awaitClose { jsonRequest.cancel() }

    }
}
