// Stand-in back end (see BackendServer.kt): the user's own VoIP setting that the settings' VoIP switch sends
// (EngineManager.updateVoipSetting): PUT <server>/api/user/voipsettings/{user address}?jsonver=2 with
// {"disable-incoming-voip-call": bool, "pn-uri": text} stores it for that user and answers the stored setting;
// the profile photo (ProfileViewViewModel.uploadProfilePhoto): PUT <server>/api/user/info/{ticket}/{device}/photo?jsonver=2
// with the JPEG as body stores it as the user's photo.
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object ProfileArea {

    /** The stored VoIP setting of each user, by user id. */
    fun voipSettings(server: BackendServer) =
        server.stateOf("profile.voipsettings") { ConcurrentHashMap<String, JSONObject>() }

    /** The uploaded profile photo of each user (the bytes as sent), by user id. */
    fun photos(server: BackendServer) = server.stateOf("profile.photos") { ConcurrentHashMap<String, ByteArray>() }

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
    }
}
