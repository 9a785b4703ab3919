// Stand-in back end (see BackendServer.kt): each user's communication history (calls, voicemails, recordings,
// faxes) under <server>/api/comhistory, as the app's sync (unnamed.SyncTask, CommunicationHistoryHelper) and
// the call-log screens read it. Items carry the columns of CommunicationHistoryProvider: itemId, itemType,
// startTime (ISO-8601 UTC, as the app reads back-end times), number, displayName, contactId, isSeen, data1
// (duration in s), data2 (name), data4 (media URL), data5 (played), data6 (voicemail callback URL). A voicemail's
// recording (8 kHz 16-bit mono WAV, silent) is served at its media URL, authorized by the ticket in "t".
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

object HistoryArea {

    private fun history(server: BackendServer) = server.stateOf("history.items") { ConcurrentHashMap<String, CopyOnWriteArrayList<JSONObject>>() }

    private fun items(server: BackendServer, userId: String) = history(server).getOrPut(userId) { CopyOnWriteArrayList() }

    private fun recordings(server: BackendServer) = server.stateOf("history.audio") { ConcurrentHashMap<String, ByteArray>() }

    /** [seconds] of silence as a WAV file. */
    private fun wav(seconds: Int): ByteArray {
        val data = 8000 * 2 * seconds
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(data)
        return header.array() + ByteArray(data)
    }

    /** A call, voicemail, recording or fax that the phone system logged for [user]; ids grow with time. */
    fun record(server: BackendServer, user: AuthArea.User, itemType: String, number: String, displayName: String = "",
               contactId: String = "", durationSeconds: Int = 0): JSONObject {
        val id = server.stateOf("history.nextId") { AtomicLong(100000) }.incrementAndGet().toString()
        val item = JSONObject().put("itemId", id).put("itemType", itemType).put("startTime", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString())
            .put("number", number).put("displayName", displayName).put("contactId", contactId).put("isSeen", "false")
            .put("data1", durationSeconds.toString())
        if (itemType == "VOICEMAIL") {
            item.put("data4", "${server.url}/api/comhistory/items/$id/audio").put("data5", "false")
                .put("data6", "${server.url}/api/comhistory/items/$id/callback")
            recordings(server)[id] = wav(maxOf(durationSeconds, 1))
        }
        items(server, user.userId).add(item)
        return item
    }

    /** The items the back end still holds for [user]. */
    fun itemsOf(server: BackendServer, user: AuthArea.User): List<JSONObject> = items(server, user.userId).toList()

    /** Ids of the voicemails whose playback by callback was asked for, oldest first. */
    fun callbacks(server: BackendServer) = server.stateOf("history.callbacks") { CopyOnWriteArrayList<String>() }

    private fun json(body: Any, status: Int = 200) = BackendServer.Response(status, body.toString())

    private fun types(request: BackendServer.Request) =
        request.query["itemType"]?.split(',')?.filter { it.isNotEmpty() }?.toSet().orEmpty()

    private fun BackendServer.Request.withUser(server: BackendServer, block: (AuthArea.User) -> BackendServer.Response) =
        AuthArea.userOf(server, this)?.let(block) ?: json(JSONObject().put("error", "unauthorized"), 401)

    fun register(server: BackendServer) {
        server.route("GET", "/api/comhistory/items") { req ->
            req.withUser(server) { user ->
                val types = types(req)
                val olderThan = req.query["olderThan"]?.toLongOrNull()
                val since = req.query["since"]?.toLongOrNull()
                val limit = req.query["limit"]?.toIntOrNull() ?: Int.MAX_VALUE
                val page = items(server, user.userId)
                    .filter { types.isEmpty() || it.getString("itemType") in types }
                    .filter { olderThan == null || it.getString("itemId").toLong() < olderThan }
                    .filter { since == null || it.getString("itemId").toLong() > since }
                    .sortedByDescending { it.getString("itemId").toLong() }
                    .take(limit)
                json(JSONObject().put("items", JSONArray(page)))
            }
        }
        server.route("DELETE", "/api/comhistory/items/{itemId}") { req ->
            req.withUser(server) { user ->
                val list = items(server, user.userId)
                if (list.removeIf { it.getString("itemId") == req.params["itemId"] }) BackendServer.Response(204)
                else json(JSONObject().put("error", "no such item"), 404)
            }
        }
        // Deletes every item up to untilItemId, of the given types (all types without itemType).
        server.route("DELETE", "/api/comhistory/items") { req ->
            req.withUser(server) { user ->
                val until = req.query["untilItemId"]?.toLongOrNull()
                    ?: return@withUser json(JSONObject().put("error", "untilItemId missing"), 400)
                val types = types(req)
                items(server, user.userId).removeIf {
                    it.getString("itemId").toLong() <= until && (types.isEmpty() || it.getString("itemType") in types)
                }
                BackendServer.Response(204)
            }
        }
        server.route("GET", "/api/comhistory/items/{itemId}/audio") { req ->
            req.withUser(server) { user ->
                val id = req.params.getValue("itemId")
                recordings(server)[id]?.takeIf { items(server, user.userId).any { it.getString("itemId") == id } }
                    ?.let { BackendServer.Response(200, contentType = "audio/wav", bytes = it) }
                    ?: json(JSONObject().put("error", "no such recording"), 404)
            }
        }
        server.route("POST", "/api/comhistory/items/{itemId}/played") { req ->
            req.withUser(server) { user ->
                val item = items(server, user.userId).firstOrNull { it.getString("itemId") == req.params["itemId"] }
                    ?: return@withUser json(JSONObject().put("error", "no such item"), 404)
                item.put("data5", "true").put("isSeen", "true")
                json(item)
            }
        }
        // Listening by callback: the phone system calls the user back and plays the voicemail.
        server.route("POST", "/api/comhistory/items/{itemId}/callback") { req ->
            req.withUser(server) { user ->
                val item = items(server, user.userId).firstOrNull { it.getString("itemId") == req.params["itemId"] }
                    ?: return@withUser json(JSONObject().put("error", "no such item"), 404)
                callbacks(server).add(item.getString("itemId"))
                item.put("data5", "true").put("isSeen", "true")
                json(item)
            }
        }
        server.route("POST", "/api/comhistory/read") { req ->
            req.withUser(server) { user ->
                val until = req.query["untilItemId"]?.toLongOrNull()
                    ?: return@withUser json(JSONObject().put("error", "untilItemId missing"), 400)
                items(server, user.userId).filter { it.getString("itemId").toLong() <= until }.forEach { it.put("isSeen", "true") }
                BackendServer.Response(204)
            }
        }
    }
}
