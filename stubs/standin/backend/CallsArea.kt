// Stand-in back end (see BackendServer.kt): callback calls and HTTP call transfers of the user's phone-line calls.
// POST /api/calls/current/{user}/{device}/{answerPlace}/{number} (CallbackCallActivity) asks the server to ring the
// user at the answer place and then connect the number; POST /api/transfer?transferType=&destination=
// (CallTransferManager.transfer) hands the user's current call on, answering {"transferId": {"id"}}; GET /api/transfer
// reports the running transfer (404 when none), DELETE /api/transfer/{id} cancels it (TransferApi). Requests need the
// user's ticket (AuthArea).
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONObject

object CallsArea {

    /** Callback calls requested, oldest first: {"id", "user", "device", "answerPlace", "number", "viaGsm"}. */
    fun callbacks(server: BackendServer) = server.stateOf("calls.callbacks") { CopyOnWriteArrayList<JSONObject>() }

    /** The running transfer of each user: {"id", "transferType", "destination", "state"}. */
    fun transfers(server: BackendServer) = server.stateOf("calls.transfers") { ConcurrentHashMap<String, JSONObject>() }

    private val ids = AtomicLong()

    private val transferTypes = setOf("BLIND_TRANSFER", "ATTENDED_TRANSFER")

    private fun json(body: JSONObject, status: Int = 200) = BackendServer.Response(status, body.toString())

    private fun error(status: Int, message: String) = json(JSONObject().put("message", message), status)

    fun register(server: BackendServer) {
        server.route("POST", "/api/calls/current/{user}/{device}/{answerPlace}/{number}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error(401, "no valid ticket")
            if (req.params["user"] != user.userId) return@route error(403, "calls.callback.other_user")
            val number = req.params["number"]!!
            if (!number.matches(Regex("\\+?[0-9*#]+"))) return@route error(400, "calls.callback.invalid_number")
            val callback = JSONObject().put("id", ids.incrementAndGet().toString()).put("user", user.userId)
                .put("device", req.params["device"]).put("answerPlace", req.params["answerPlace"]).put("number", number)
                .put("viaGsm", req.query["callback-via-gsm"] == "true")
            callbacks(server).add(callback)
            json(callback)
        }
        server.route("POST", "/api/transfer") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error(401, "no valid ticket")
            val type = req.query["transferType"] ?: ""
            val destination = req.query["destination"] ?: ""
            if (type !in transferTypes || destination.isEmpty()) return@route error(400, "calls.transfer.invalid")
            val transfer = JSONObject().put("id", ids.incrementAndGet().toString()).put("transferType", type)
                .put("destination", destination).put("state", "Initiated")
            if (transfers(server).putIfAbsent(user.userId, transfer) != null) {
                return@route error(409, "calls.transfer.already_in_progress")
            }
            json(JSONObject().put("transferId", JSONObject().put("id", transfer.getString("id"))))
        }
        server.route("GET", "/api/transfer") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error(401, "no valid ticket")
            val transfer = transfers(server)[user.userId] ?: return@route error(404, "calls.transfer.none")
            // A blind transfer is done once the call is handed on; an attended one waits for the user.
            if (transfer.getString("transferType") == "BLIND_TRANSFER") {
                transfer.put("state", "Completed")
                transfers(server).remove(user.userId, transfer)
            }
            json(transfer)
        }
        server.route("DELETE", "/api/transfer/{id}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error(401, "no valid ticket")
            val transfer = transfers(server)[user.userId]
            if (transfer == null || transfer.getString("id") != req.params["id"]) return@route error(404, "calls.transfer.none")
            transfers(server).remove(user.userId, transfer)
            json(transfer.put("state", "Cancelled"))
        }
    }
}
