package unnamed

import com.android.volley.Response
import com.evrizo.mobile.android.ContactsManager
import com.evrizo.mobile.android.EvrizoApplication
import org.json.JSONObject

/** A private contact was saved on the back end: the contacts are synced again to show it. */
class SaveContactListener(private val application: EvrizoApplication) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject?) {
        Logger2.d("AddEditPrivateContact", "private contact saved")
        ContactsManager.getInstance().sync()
    }
}
