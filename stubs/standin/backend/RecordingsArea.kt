// Stand-in back end (see BackendServer.kt): the external-links API that the portal entries of the settings
// and of the call recordings screen use (ApiEndpoints: GET <server>/api/user/links answers the user's link
// ids as {"linkIds": [...]}, GET <server>/api/user/links/{linkId} resolves one to {"url", "linkId"}), and the
// recorded calls of a user: GET <server>/api/call/recording/{user}/{ticket}/list answers {"callRecordings": [...]}
// (CallRecordingsSource); POST <server>/api/call/recording/v1/{action}/{user}/{client}/{callId} (CallRecordingFetcher)
// applies start/stop (own recording) or save/discard/pause/resume (the system's recording) and answers the call's state;
// GET <server>/api/call/recording/v1/calls/{user}/{client} answers the states of the user's calls (RecordingListener).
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

    /** A call of a user that the system records (external recording) and the user may record too. */
    class Call(val callId: String, val number: String, val displayName: String) {
        val startedAt = System.currentTimeMillis()
        @Volatile var external = true
        @Volatile var paused = false
        @Volatile var saved = false
        @Volatile var recording = false
        @Volatile var event: String? = null

        private fun seconds() = ((System.currentTimeMillis() - startedAt) / 1000).toInt()

        /** The recording actions the call offers now, by their CTI names. */
        fun actions(): List<String> = listOfNotNull(
            if (recording) "STOP_REC" else "START_REC",
            "SAVE_REC".takeIf { external && !saved }, "DISCARD_REC".takeIf { external && saved },
            "PAUSE_REC".takeIf { external && !paused }, "RESUME_REC".takeIf { external && paused })

        fun recordingJson(): JSONObject = JSONObject().put("id", callId).put("callId", callId).put("number", number)
            .put("displayName", displayName).put("duration", seconds()).put("recordDuration", seconds())
            .put("isPaused", paused).put("isSaved", saved).put("isLocalDevice", true)
            .put("allowedActions", JSONArray(actions().filter { it != "START_REC" && it != "STOP_REC" }.map { it.removeSuffix("_REC") }))

        fun stateJson(user: AuthArea.User): JSONObject = JSONObject().put("stateToken", "").put("callId", callId).put("userId", user.userId)
            .put("remoteParty", JSONObject().put("partyId", "internal:$number").put("displayName", displayName).put("displayNumber", number))
            .put("conference", false).put("conferenceId", "").put("inbound", true).put("intruded", false).put("status", "ACTIVE")
            .put("event", event).put("muted", false).put("duration", seconds()).put("recordable", true).put("recording", recording)
            .put("recordingDuration", 0).put("externalRecording", external).put("externalRecordingDuration", seconds())
            .put("externalRecordingPaused", paused).put("deviceIds", JSONArray())
            .put("actions", JSONArray(actions().map { JSONObject().put("action", it).put("deviceIds", JSONArray()) }))
    }

    /** The recorded calls of each user: call id to call, by user id. */
    fun calls(server: BackendServer) =
        server.stateOf("recordings.calls") { ConcurrentHashMap<String, ConcurrentHashMap<String, Call>>() }

    /** Starts a call of [user] with [number] that the system records. */
    fun addCall(server: BackendServer, user: AuthArea.User, callId: String, number: String, displayName: String): Call =
        Call(callId, number, displayName).also { calls(server).getOrPut(user.userId) { ConcurrentHashMap() }[callId] = it }

    /** Applies a recording action (start, stop, save, discard, pause, resume) to [call]; false when the call doesn't offer it. */
    private fun apply(call: Call, action: String): Boolean {
        if ("${action.uppercase()}_REC" !in call.actions()) return false
        when (action) {
            "start" -> { call.recording = true; call.event = "RECORDING_STARTED" }
            "stop" -> { call.recording = false; call.event = "RECORDING_STOPPED" }
            "save" -> { call.saved = true; call.event = "EXTERNAL_RECORDING_SAVED" }
            "discard" -> { call.saved = false; call.external = false; call.event = "EXTERNAL_RECORDING_DISCARDED" }
            "pause" -> { call.paused = true; call.event = "EXTERNAL_RECORDING_PAUSED" }
            "resume" -> { call.paused = false; call.event = "EXTERNAL_RECORDING_RESUMED" }
        }
        return true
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
        server.route("GET", "/api/call/recording/{user}/{ticket}/list") { req ->
            val user = AuthArea.ticketUser(server, req.params.getValue("ticket"))
            if (user == null || user.userId != req.params["user"]) return@route error(401, "no valid ticket")
            val recorded = calls(server)[user.userId]?.values?.filter { it.external }?.sortedBy { it.startedAt } ?: emptyList()
            json(JSONObject().put("callRecordings", JSONArray(recorded.map { it.recordingJson() })))
        }
        server.route("GET", "/api/call/recording/v1/calls/{user}/{client}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error(401, "no valid ticket")
            if (user.userId != req.params["user"]) return@route error(403, "not your calls")
            val active = calls(server)[user.userId]?.values?.sortedBy { it.startedAt } ?: emptyList()
            BackendServer.Response(200, JSONArray(active.map { it.stateJson(user) }).toString())
        }
        server.route("POST", "/api/call/recording/v1/{action}/{user}/{client}/{callId}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error(401, "no valid ticket")
            if (user.userId != req.params["user"]) return@route error(403, "not your call")
            val call = calls(server)[user.userId]?.get(req.params.getValue("callId")) ?: return@route error(404, "no such call")
            if (!apply(call, req.params.getValue("action"))) return@route error(409, "action not offered")
            json(call.stateJson(user))
        }
    }
}
