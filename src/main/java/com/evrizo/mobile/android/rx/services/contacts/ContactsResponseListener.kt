/*
 * Handles a successful contacts search by logging the parsed body and resuming the waiting
 * searchContacts call. It then starts follow-up processing of the same result in an
 * application-level coroutine scope.
 */
package com.evrizo.mobile.android.rx.services.contacts

import android.util.Log
import com.android.volley.Response
import dagger.hilt.EntryPoints
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import unnamed.Logger2

class ContactsResponseListener<T>(
    private val query: String?,
    private val cont: CancellableContinuation<ContactsDTO>
) : Response.Listener<T> {
    override fun onResponse(responseAsObject: T?) {
        val response = responseAsObject as ContactsDTO?
        Logger2.d(Log.DEBUG, "EvrizoCoreContactInfoManager", "$query -> getContacts response: $response")
        // A caller that was cancelled or already resumed gets nothing, and no follow-up is
        // launched.
        if (cont.isActive) {
            // A null body becomes an empty ContactsDTO, so the caller never receives null.
            val result = response ?: ContactsDTO()
            cont.resume(result)
            // The follow-up runs in the entry point's requestQueue scope rather than in the
            // caller's coroutine.
            EntryPoints.get(
                EvrizoApplication.getInstance(),
                ContactInfoManager.ContactsComponent::class.java
            ).requestQueue.launch(
                block = EvrizoCoreContactInfoManagerGetContactsRequest(
                    result,
                    null
                )
            )
        }
    }
}
