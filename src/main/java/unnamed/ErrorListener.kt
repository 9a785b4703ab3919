package unnamed

import android.os.Handler
import com.android.volley.Response
import com.android.volley.VolleyError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * A failed request: resumes the waiting coroutine with null, or sends message `what` with the
 * error to the handler (a null handler drops it).
 */
class ErrorListener private constructor(
    private val continuation: Continuation<Nothing?>?,
    private val handler: Handler?,
    private val what: Int,
) : Response.ErrorListener {
    @Suppress("UNCHECKED_CAST")
    constructor(continuation: Continuation<*>) : this(continuation as Continuation<Nothing?>, null, 0)

    constructor(handler: Handler?, what: Int) : this(null, handler, what)

    override fun onErrorResponse(error: VolleyError?) {
        Logger.log(android.util.Log.ERROR, "ErrorListener", "request failed: $error")
        if (continuation != null) {
            continuation.resume(null)
        } else {
            handler?.obtainMessage(what, error)?.sendToTarget()
        }
    }
}
