// Stand-in back end (see BackendServer.kt): the activity-to-diversion mappings that the engine's
// DiversionMappingService (for DiversionsFragment) reads and writes at /api/user/activitydiversionmapping/{user} as
// {"diversion-mapping":[{"activityId","phoneNumber"}]}; kept in PresenceArea's mapping state.
package standin.backend

import org.json.JSONArray
import org.json.JSONObject

object ScreensArea {
    fun register(server: BackendServer) {
        fun me(req: BackendServer.Request) = AuthArea.userOf(server, req)?.takeIf { it.userId == req.params["user"] }
        fun error(status: Int, message: String) = BackendServer.Response(status, JSONObject().put("error", message).toString())

        server.route("GET", "/api/user/activitydiversionmapping/{user}") { req ->
            val me = me(req) ?: return@route error(401, "no valid ticket")
            val list = JSONArray()
            for ((activity, number) in PresenceArea.mappings(server, me).toSortedMap()) {
                list.put(JSONObject().put("activityId", activity).put("phoneNumber", number))
            }
            BackendServer.Response(200, JSONObject().put("diversion-mapping", list).toString())
        }
        // Replaces every mapping of the user with the ones sent.
        server.route("PUT", "/api/user/activitydiversionmapping/{user}") { req ->
            val me = me(req) ?: return@route error(401, "no valid ticket")
            val sent = JSONObject(req.body.ifBlank { "{}" }).optJSONArray("diversion-mapping") ?: JSONArray()
            val mappings = HashMap<String, String>()
            for (i in 0 until sent.length()) {
                val m = sent.getJSONObject(i)
                val activity = m.optString("activityId", "")
                val number = m.optString("phoneNumber", "")
                if (activity.isEmpty() || number.isEmpty()) return@route error(400, "diversion.mapping.invalid")
                mappings[activity] = number
            }
            PresenceArea.mappings(server, me).apply { clear(); putAll(mappings) }
            BackendServer.Response(200, JSONObject().put("diversion-mapping", sent).toString())
        }
    }
}
