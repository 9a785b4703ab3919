// Stand-in back end (see BackendServer.kt): the external-links API that the portal entries of the settings
// and of the call recordings screen use (ApiEndpoints: GET <server>/api/user/links answers the user's link
// ids as {"linkIds": [...]}, GET <server>/api/user/links/{linkId} resolves one to {"url", "linkId"}).
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object RecordingsArea {

    /** The portal links of each user: link id to address, by user id. */
    private fun links(server: BackendServer) =
        server.stateOf("recordings.links") { ConcurrentHashMap<String, ConcurrentHashMap<String, String>>() }

    /** Gives [user] the portal link [linkId] that opens [url]. */
    fun addLink(server: BackendServer, user: AuthArea.User, linkId: String, url: String) {
        links(server).getOrPut(user.userId) { ConcurrentHashMap() }[linkId] = url
    }

    private fun json(body: JSONObject, status: Int = 200) = BackendServer.Response(status, body.toString())

    private fun error(status: Int, message: String) = json(JSONObject().put("error", message), status)

    fun register(server: BackendServer) {
        server.route("GET", "/api/user/links") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error(401, "no valid ticket")
            json(JSONObject().put("linkIds", JSONArray(links(server)[user.userId]?.keys?.sorted() ?: emptyList<String>())))
        }
        server.route("GET", "/api/user/links/{linkId}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error(401, "no valid ticket")
            val linkId = req.params.getValue("linkId")
            val url = links(server)[user.userId]?.get(linkId) ?: return@route error(404, "no such link")
            json(JSONObject().put("url", url).put("linkId", linkId))
        }
    }
}
