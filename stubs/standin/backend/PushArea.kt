// Stand-in back end (see BackendServer.kt): the push gateway's push keys and the cancel of a call push. Requests
// follow the app's callers: MatrixConfigManager.setPushKey / deletePushKey (POST / DELETE
// <FirebaseApi>/v1/push-keys/{key} with a Bearer token and PushKeyCredentials as body) and
// FirebaseMessageReceiver (DELETE /api/calls/{callId}/mvoip/sip-instances/{instance}?jsonver=2 with the ticket).
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

object PushArea {

    /** Registered push keys: key -> the device's credentials (appId, deviceDisplayName, deviceModel, appVersion). */
    fun pushKeys(server: BackendServer) = server.stateOf("push.keys") { ConcurrentHashMap<String, JSONObject>() }

    /** Call invitations that a device refused, as "userId callId instance". */
    fun cancelledCalls(server: BackendServer) = server.stateOf("push.cancelled") { CopyOnWriteArrayList<String>() }

    private fun error(status: Int, message: String) =
        BackendServer.Response(status, JSONObject().put("error", message).toString())

    private fun bearer(req: BackendServer.Request): String? =
        req.header("Authorization")?.takeIf { it.startsWith("Bearer ") && it.length > 7 }

    fun register(server: BackendServer) {
        server.route("POST", "/v1/push-keys/{key}") { req ->
            if (bearer(req) == null) return@route error(401, "token missing")
            val body = try { JSONObject(req.body) } catch (e: Exception) { return@route error(400, "body is not JSON") }
            if (body.optString("appId").isEmpty()) return@route error(400, "appId missing")
            pushKeys(server)[req.params.getValue("key")] = body
            BackendServer.Response(201, "{}")
        }
        server.route("DELETE", "/v1/push-keys/{key}") { req ->
            if (bearer(req) == null) return@route error(401, "token missing")
            if (pushKeys(server).remove(req.params.getValue("key")) == null) error(404, "unknown push key")
            else BackendServer.Response(204)
        }
        server.route("DELETE", "/api/calls/{callId}/mvoip/sip-instances/{instance}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error(401, "ticket missing or unknown")
            cancelledCalls(server).add("${user.userId} ${req.params["callId"]} ${req.params["instance"]}")
            BackendServer.Response(200, "")
        }
    }
}
