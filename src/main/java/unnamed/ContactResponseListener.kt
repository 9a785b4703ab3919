/*
 * Volley success callback for a single contact request. It logs the reply and hands it to the
 * suspended caller.
 */
package unnamed

import android.util.Log
import com.android.volley.Response
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes the contact fetch with the contact read from the back end. */
class ContactResponseListener(
    private val contactId: String,
    private val continuation: CancellableContinuation<ContactDTO?>,
) : Response.Listener<ContactDTO> {
    override fun onResponse(response: ContactDTO?) {
        Logger2.d(Log.DEBUG, "EvrizoCoreContactInfoManager", "contact $contactId -> $response")
        // Resumes only while the continuation is still active, so a cancelled coroutine is not
        // resumed. A null response resumes the caller with null.
        if (continuation.isActive) continuation.resume(response)
    }
}
