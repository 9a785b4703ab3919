package unnamed

import com.android.volley.Response
import com.android.volley.VolleyError

/** Saving a private contact failed; the failure is logged. */
class SaveContactErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Logger2.e("AddEditPrivateContact", "saving private contact failed: ${error?.networkResponse?.statusCode} $error")
    }
}
