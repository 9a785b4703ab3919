package unnamed

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import com.evrizo.mobile.android.rx.services.carddav.model.AddressBookSettings
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** A failed address-book settings request resumes the caller with no settings. */
class AddressBookErrorListener(
    private val continuation: Continuation<AddressBookSettings?>
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        AppLog.log(Log.ERROR, "AddressBookManager", "addressBookSettings request failed: $error")
        continuation.resume(null)
    }
}
