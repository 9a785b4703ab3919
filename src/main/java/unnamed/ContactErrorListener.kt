package unnamed

import com.android.volley.Response
import com.android.volley.VolleyError
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** A failed contact fetch resumes with no contact, so the cached one stands. */
class ContactErrorListener(private val continuation: CancellableContinuation<ContactDTO?>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Logger2.e("EvrizoCoreContactInfoManager", "contact request failed: $error")
        if (continuation.isActive) continuation.resume(null)
    }
}
