package unnamed

import android.net.Uri
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import org.json.JSONObject

/**
 * Changes another user's presence (the details screen, with WRITE rights): PUT
 * {contacts}/{contact id}/presence with the changed parts only.
 */
class PresenceRequestManager private constructor() {

    fun buildPresenceUri(contactId: String?): Uri =
        (AuthConfig.contactsUri() ?: Uri.EMPTY).buildUpon().appendPath(contactId ?: "").appendPath("presence").build()

    /** Null parts are left out; an activity goes with its end ("never" when none is given). */
    fun buildPresenceBody(activityId: String?, expiration: String?, note: String?, role: String?, available: Boolean?): JSONObject {
        val body = JSONObject()
        if (activityId != null) body.put("activity", JSONObject().put("id", activityId).put("expiration", expiration ?: "never"))
        if (available != null) body.put("available", available)
        if (note != null) body.put("note", note)
        if (role != null) body.put("role", role)
        return body
    }

    fun sendPresenceUpdate(url: String, contactId: String?, body: JSONObject, callback: PresenceUpdateCallback) {
        EvrizoApplication.getInstance().volleyManager.queue.add(PresenceRequest(url, contactId, body, callback))
    }

    companion object {
        private val instance = PresenceRequestManager()

        @JvmStatic
        fun getInstance(): PresenceRequestManager = instance
    }
}

/** One presence change of a contact; the reply (the presence) goes to the callback. */
class PresenceRequest(url: String, val contactId: String?, private val body: JSONObject, callback: PresenceUpdateCallback) :
    StringRequest(Request.Method.PUT, url, callback, callback) {

    override fun getHeaders(): MutableMap<String, String> = AuthConfig.headersFor(url, tag)

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    override fun getBody(): ByteArray = body.toString().toByteArray(Charsets.UTF_8)
}
