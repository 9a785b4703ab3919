package unnamed

import com.android.volley.Response
import com.evrizo.mobile.android.rx.services.carddav.model.AddressBookSettings
import kotlin.coroutines.Continuation

class AddressBookResponseListener(
    val continuation: Continuation<AddressBookSettings?>
) :
    Response.Listener<AddressBookSettings> {
    override fun onResponse(response: AddressBookSettings?) {
        AppLog.log(3, "AddressBookManager", "addressBookSettings is $response")
        // A null response is only logged; the continuation is not resumed in that case.
        response?.let {
            continuation.resumeWith(Result.success(it))
        }
    }
}
