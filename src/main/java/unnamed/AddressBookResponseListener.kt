/*
 * Bridges a Volley success callback to a suspended coroutine. The delivered AddressBookSettings is
 * logged under the "AddressBookManager" tag and then handed to the held continuation as a
 * successful result.
 */
package unnamed

import android.util.Log
import com.android.volley.Response
import com.evrizo.mobile.android.rx.services.carddav.model.AddressBookSettings
import kotlin.coroutines.Continuation

class AddressBookResponseListener(
    val continuation: Continuation<AddressBookSettings?>
) :
    Response.Listener<AddressBookSettings> {
    override fun onResponse(response: AddressBookSettings?) {
        AppLog.log(Log.DEBUG, "AddressBookManager", "addressBookSettings is $response")
        // A null response is logged and the continuation is resumed with null.
        response?.let {
            continuation.resumeWith(Result.success(it))
        } ?: continuation.resumeWith(Result.success(null))
    }
}
