package unnamed

import com.android.volley.VolleyError

object VolleyErrorUtils {
    /** The HTTP status of the failed request, or 0 when no response came back. */
    @JvmStatic
    fun getStatusCode(error: VolleyError): Int = error.networkResponse?.statusCode ?: 0
}
