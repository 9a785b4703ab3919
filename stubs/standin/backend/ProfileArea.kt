// Stand-in back end (see BackendServer.kt): the user's own VoIP setting that the settings' VoIP switch sends
// (EngineManager.updateVoipSetting): PUT <server>/api/user/voipsettings/{user address}?jsonver=2 with
// {"disable-incoming-voip-call": bool, "pn-uri": text} stores it for that user and answers the stored setting;
// the profile photo (ProfileViewViewModel.uploadProfilePhoto): PUT <server>/api/user/info/{ticket}/{device}/photo?jsonver=2
// with the JPEG as body stores it as the user's photo; the directory fields of the user's own entry: GET
// <api>/contacts/{own address}?includeFields=true (ContactsArea) carries them as "fields": {"items": [{key, label,
// value}]}, and DirectoryManager.updateField sends PUT <api>/contacts/{own address}/fields/{key} with {"value": text}.
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object ProfileArea {

    /** The stored VoIP setting of each user, by user id. */
    fun voipSettings(server: BackendServer) =
        server.stateOf("profile.voipsettings") { ConcurrentHashMap<String, JSONObject>() }

    /** The uploaded profile photo of each user (the bytes as sent), by user id. */
    fun photos(server: BackendServer) = server.stateOf("profile.photos") { ConcurrentHashMap<String, ByteArray>() }

    /** The directory fields of each user's own entry: address -> (key -> {key, label, value}). */
    fun fields(server: BackendServer) =
        server.stateOf("profile.fields") { ConcurrentHashMap<String, ConcurrentHashMap<String, JSONObject>>() }

    /** Gives [address]'s entry a directory field. */
    fun addField(server: BackendServer, address: String, key: String, label: String, value: String) {
        fields(server).getOrPut(address) { ConcurrentHashMap() }[key] = JSONObject().put("key", key).put("label", label).put("value", value)
    }

    /** The "fields" object of [address]'s entry as the contact reply carries it, or null without fields. */
    fun fieldsOf(server: BackendServer, address: String): JSONObject? =
        fields(server)[address]?.values?.sortedBy { it.getString("key") }?.let { JSONObject().put("items", JSONArray(it)) }

    private fun json(body: JSONObject, status: Int = 200) = BackendServer.Response(status, body.toString())

    fun register(server: BackendServer) {
        server.route("PUT", "/api/user/voipsettings/{user}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route json(JSONObject().put("error", "no valid ticket"), 401)
            if (req.params["user"] != user.address) return@route json(JSONObject().put("error", "not your setting"), 403)
            val sent = JSONObject(req.body.ifBlank { "{}" })
            val stored = JSONObject()
                .put("disable-incoming-voip-call", sent.optBoolean("disable-incoming-voip-call", false))
                .put("pn-uri", sent.optString("pn-uri", ""))
            voipSettings(server)[user.userId] = stored
            json(stored)
        }
        server.route("PUT", "/api/user/info/{ticket}/{device}/photo") { req ->
            val user = AuthArea.ticketUser(server, req.params.getValue("ticket")) ?: return@route json(JSONObject().put("error", "no valid ticket"), 401)
            val photo = req.bodyBytes
            if (photo.size < 3 || photo[0] != 0xFF.toByte() || photo[1] != 0xD8.toByte()) return@route json(JSONObject().put("error", "not a JPEG"), 415)
            photos(server)[user.userId] = photo
            json(JSONObject())
        }
        server.route("PUT", "/api/contacts/{address}/fields/{key}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route json(JSONObject().put("error", "no valid ticket"), 401)
            if (req.params["address"] != user.address) return@route json(JSONObject().put("error", "not your entry"), 403)
            val field = fields(server)[user.address]?.get(req.params.getValue("key"))
                ?: return@route json(JSONObject().put("error", "no such field"), 404)
            field.put("value", JSONObject(req.body.ifBlank { "{}" }).optString("value"))
            json(field)
        }
    }
}
