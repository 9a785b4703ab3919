/*
 * Bridges a Volley response to a suspended coroutine: a non-null response is cast to Diversion and
 * resumes the continuation with success, while a null response leaves it suspended.
 */
package unnamed

import com.android.volley.Response
import com.evrizo.mobile.android.rx.services.diversion.model.Diversion
import kotlinx.coroutines.CancellableContinuation
import kotlin.Result

class DiversionResponseListener<T>(cancellableContinuation: CancellableContinuation<Diversion>) : Response.Listener<T> {

    val continuation: CancellableContinuation<Diversion> = cancellableContinuation

    override fun onResponse(response: T) {
        val diversion = response as Diversion?
        if (diversion != null) {
            continuation.resumeWith(Result.success(diversion))
        }
    }
}
