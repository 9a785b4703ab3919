package unnamed

import com.android.volley.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes the waiting coroutine with the parsed response. */
class SuccessListener<T>(private val continuation: Continuation<T?>) : Response.Listener<T> {
    override fun onResponse(response: T) {
        continuation.resume(response)
    }
}
