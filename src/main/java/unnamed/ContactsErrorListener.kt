package unnamed

import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

/** A failed contacts request ends the waiting search with the error. */
class ContactsErrorListener<T>(private val continuation: CancellableContinuation<T>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Logger2.e("EvrizoCoreContactInfoManager", "getContacts failed: $error")
        if (continuation.isActive) continuation.resumeWithException(error)
    }
}
