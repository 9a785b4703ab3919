package unnamed

import com.android.volley.Request
import com.evrizo.mobile.android.AuthConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.UserConfigManager
import org.json.JSONObject

/**
 * Loads the directory fields of the user's own entry: GET <contacts>/<own address>?includeFields=true
 * answers the contact with "fields": {"items": [{"key", "label", "value"}]} (as ContactDTO.fields reads
 * them). A field without a label takes the one the user configuration defines for its key. A new value
 * goes with PUT <contacts>/<own address>/fields/<key> {"value": ...}.
 */
class DirectoryManager {

    fun fetchDirectory(callback: DirectoryCallback) {
        val contacts = AuthConfig.contactsUri()
        val self = MobileConfig.getInstance().getUserAddress()
        if (contacts == null || self.isEmpty()) {
            callback.onError("Not configured")
            return
        }
        val url = contacts.buildUpon().appendPath(self)
            .appendQueryParameter("includeFields", "true").build().toString()
        val request = ApiRequest(Request.Method.GET, url, { body: String? ->
            val entries = try {
                parse(body)
            } catch (e: Exception) {
                callback.onError(e.toString())
                null
            }
            entries?.let { callback.onResult(it) }
        }, { error -> callback.onError(error.toString()) })
        request.setShouldCache(false)
        EvrizoApplication.getInstance().volleyManager.requestQueue.add(request)
    }

    /** Sends [value] as the own entry's field [key], then loads the fields again into [callback]. */
    fun updateField(key: String, value: String, callback: DirectoryCallback) {
        val contacts = AuthConfig.contactsUri()
        val self = MobileConfig.getInstance().getUserAddress()
        if (contacts == null || self.isEmpty()) {
            callback.onError("Not configured")
            return
        }
        val url = contacts.buildUpon().appendPath(self).appendPath("fields").appendPath(key).build().toString()
        val request = ApiRequest(Request.Method.PUT, url, JSONObject().put("value", value).toString(),
            { _: String? -> fetchDirectory(callback) }, { error -> callback.onError(error.toString()) })
        request.setShouldCache(false)
        EvrizoApplication.getInstance().volleyManager.requestQueue.add(request)
    }

    private fun parse(body: String?): ArrayList<DirectoryEntry> {
        val entries = ArrayList<DirectoryEntry>()
        val fields = JSONObject(body ?: "{}").optJSONObject("fields")?.optJSONArray("items") ?: return entries
        val definitions = UserConfigManager.instance?.directoryFields.orEmpty()
        for (i in 0 until fields.length()) {
            val field = fields.getJSONObject(i)
            val key = field.optString("key")
            val label = field.optString("label").ifEmpty { definitions[key]?.label ?: key }
            entries.add(DirectoryEntry(key, label, field.optString("value")))
        }
        return entries
    }

    companion object {
        private val sharedInstance by lazy { DirectoryManager() }

        @JvmStatic
        fun getInstance(): DirectoryManager = sharedInstance
    }
}
