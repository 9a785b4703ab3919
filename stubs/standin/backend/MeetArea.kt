// Stand-in back end (see BackendServer.kt): the event channel that carries the legacy instant messages.
// Requests follow the app's callers: ChatsManager.updateSubscription / EventChannel (POST and long-poll GET
// <ServerAddress>/mcc/eventchannel?t=<ticket>&id=<channel id>&device=<device id>, bodies of messages framed
// by Content-Length as EventMessage writes them) and ChatFragment.sendMessage (MESSAGE sip:<contact>).
// Also the collaboration rooms' conferences and meets: /api/conferences (the engine's ConferenceService, ticket in
// ?t=), /api/conferences/{id}/meet and /api/collaboration/rooms (CollaborationManager2; GET: CollaborationManager.refresh),
// /api/collaboration/rooms/{id}/participants and .../linked-org-participants (CollaborationManager2.add*Participants).
package standin.backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

object MeetArea {

    /** One device's channel: its confirmed subscriptions and the messages waiting for its next poll. */
    class Channel(val id: String, val userId: String, val device: String) {
        val gruu = UUID.randomUUID().toString()
        val subscriptions: MutableSet<String> = ConcurrentHashMap.newKeySet()
        val outbox = LinkedBlockingQueue<String>()
    }

    /** An instant message the server carried: sender and recipient addresses, its headers and text. */
    class Im(val id: String, val from: String, val to: String, val headers: Map<String, String>, val body: String)

    fun channels(server: BackendServer) = server.stateOf("meet.channels") { ConcurrentHashMap<String, Channel>() }

    fun messages(server: BackendServer) = server.stateOf("meet.ims") { CopyOnWriteArrayList<Im>() }

    /** What devices answered to the messages delivered to them: message id -> status line. */
    fun answers(server: BackendServer) = server.stateOf("meet.answers") { ConcurrentHashMap<String, String>() }

    /** Conferences by id, as the engine reads them: {"id", "name", "binderId", "organizer": {"id", "displayName"}, ...}. */
    fun conferences(server: BackendServer) = server.stateOf("meet.conferences") { ConcurrentHashMap<String, JSONObject>() }

    /** Call-back requests to join a conference: "<conference id> <user id> <answer place>". */
    fun joins(server: BackendServer) = server.stateOf("meet.joins") { CopyOnWriteArrayList<String>() }

    /** Collaboration rooms by id: {"id", "participants": [addresses], "linkedOrgParticipants": [those of linked orgs]}. */
    fun rooms(server: BackendServer) = server.stateOf("meet.rooms") { ConcurrentHashMap<String, JSONObject>() }

    /** Stores a conference [organizer] schedules (the fields it sends), with its id, pin code and organizer. */
    fun addConference(server: BackendServer, organizer: AuthArea.User, fields: JSONObject): JSONObject {
        val conference = JSONObject(fields.toString()).put("id", UUID.randomUUID().toString())
            .put("pincode", (100000 + random.nextInt(900000)).toString())
            .put("organizer", JSONObject().put("id", organizer.userId).put("displayName", organizer.config["UserDisplayName"] ?: organizer.userId))
        if (!conference.has("frequency")) conference.put("frequency", "Never")
        if (!conference.has("webMeetAllowed")) conference.put("webMeetAllowed", true)
        conferences(server)[conference.getString("id")] = conference
        return conference
    }

    private val random = java.security.SecureRandom()

    private fun json(status: Int, body: Any = "") = BackendServer.Response(status, body.toString())

    private class Msg(val start: String, val headers: Map<String, String>, val body: String)

    private fun parse(data: ByteArray): List<Msg> {
        val out = ArrayList<Msg>()
        var pos = 0
        while (true) {
            val end = (pos..data.size - 4).firstOrNull {
                data[it] == '\r'.code.toByte() && data[it + 1] == '\n'.code.toByte() && data[it + 2] == '\r'.code.toByte() && data[it + 3] == '\n'.code.toByte()
            } ?: break
            val lines = String(data, pos, end - pos, Charsets.UTF_8).trim().split("\r\n")
            val headers = lines.drop(1).filter { ':' in it }.associate { it.substringBefore(':').trim() to it.substringAfter(':').trim() }
            val length = minOf(headers["Content-Length"]?.toInt() ?: 0, data.size - end - 4)
            out.add(Msg(lines[0], headers - "Content-Length", String(data, end + 4, length, Charsets.UTF_8)))
            pos = end + 4 + length
        }
        return out
    }

    private fun text(start: String, headers: Map<String, String>, body: String = ""): String {
        val text = StringBuilder(start)
        headers.forEach { (name, value) -> text.append("\r\n").append(name).append(": ").append(value) }
        return text.append("\r\nContent-Length: ").append(body.toByteArray().size).append("\r\n\r\n").append(body).toString()
    }

    /** "sip:bob;x" or "bob@host" -> "bob@host"; an address without a host is in [domain]. */
    private fun address(uri: String, domain: String): String {
        val user = uri.removePrefix("sip:").substringBefore(';')
        return if ('@' in user) user else "$user@$domain"
    }

    /** Stores the message and queues it to every channel of its recipient that subscribed to "im"; returns its id. */
    private fun deliver(server: BackendServer, from: String, to: String, headers: Map<String, String>, body: String): String {
        val id = UUID.randomUUID().toString()
        messages(server).add(Im(id, from, to, headers, body))
        val recipient = AuthArea.users(server).values.firstOrNull { it.address == to } ?: return id
        val message = text("MESSAGE sip:$to", linkedMapOf("Message-Id" to id) + headers, body)
        channels(server).values.filter { it.userId == recipient.userId && "im" in it.subscriptions }.forEach { it.outbox.add(message) }
        return id
    }

    /** [from] writes [body] to [to] as its own client would send it; [tag]: the recipient's conversation it answers. */
    fun sendIm(server: BackendServer, from: AuthArea.User, to: String, body: String, tag: String? = null): String = deliver(server, from.address, to, mapOf(
        "From" to "\"${from.config["UserDisplayName"] ?: from.userId}\" <sip:${from.address}>",
        "Reply-To" to "<sip:${from.address}>;conversation-party-tag=${UUID.randomUUID()}") +
        (tag?.let { mapOf("Conversation-Party-Tag" to it) } ?: emptyMap()), body)

    fun register(server: BackendServer) {
        server.route("GET", "/api/conferences") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route json(401)
            // The user's own conferences and those of the rooms the user is in.
            val mine = conferences(server).values.filter { c ->
                c.getJSONObject("organizer").getString("id") == user.userId ||
                    rooms(server)[c.optString("binderId")]?.getJSONArray("participants")?.toString()?.contains("\"${user.address}\"") == true
            }
            json(200, JSONObject().put("conferences", JSONArray(mine.sortedBy { it.optLong("startTime") })))
        }
        server.route("POST", "/api/conferences") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route json(401)
            json(200, addConference(server, user, JSONObject(req.body)))
        }
        server.route("DELETE", "/api/conferences/{id}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route json(401)
            val conference = conferences(server)[req.params["id"]] ?: return@route json(404)
            if (conference.getJSONObject("organizer").getString("id") != user.userId) return@route json(403)
            conferences(server).remove(conference.getString("id"))
            json(200, "{}")
        }
        server.route("POST", "/api/conferences/{id}/join") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route json(401)
            val conference = conferences(server)[req.params["id"]] ?: return@route json(404)
            joins(server).add("${conference.getString("id")} ${user.userId} ${req.query["answerPlace"]}")
            json(200, "{}")
        }
        // A conference's meet opens from 10 minutes before its start; until then the request is only accepted.
        server.route("POST", "/api/conferences/{id}/meet") { req ->
            AuthArea.userOf(server, req) ?: return@route json(401)
            val conference = conferences(server)[req.params["id"]] ?: return@route json(404)
            if (conference.optLong("startTime") - 10 * 60 * 1000 > System.currentTimeMillis()) {
                return@route json(200, JSONObject().put("code", "RESPONSE_ACCEPTED"))
            }
            if (!conference.has("meetId")) conference.put("meetId", UUID.randomUUID().toString())
            json(200, JSONObject().put("code", "RESPONSE_SUCCESS").put("data", JSONObject().put("meet_id", conference.getString("meetId"))))
        }
        server.route("POST", "/api/collaboration/rooms") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route json(401)
            val participants = JSONObject(req.body).optJSONArray("participants") ?: JSONArray()
            val room = JSONObject().put("id", UUID.randomUUID().toString())
                .put("participants", JSONArray((listOf(user.address) + (0 until participants.length()).map { participants.getString(it) }).distinct()))
            rooms(server)[room.getString("id")] = room
            json(200, room)
        }
        server.route("GET", "/api/collaboration/rooms") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route json(401)
            json(200, JSONObject().put("rooms", JSONArray(rooms(server).values.filter { it.getJSONArray("participants").toString().contains("\"${user.address}\"") })))
        }
        // A room's participant adds others to it; those of linked organisations are also listed as such.
        for (linked in listOf(false, true)) {
            server.route("POST", "/api/collaboration/rooms/{id}/" + if (linked) "linked-org-participants" else "participants") { req ->
                val user = AuthArea.userOf(server, req) ?: return@route json(401)
                val room = rooms(server)[req.params["id"]] ?: return@route json(404, JSONObject().put("message", "No such room"))
                val present = room.getJSONArray("participants")
                if (!present.toString().contains("\"${user.address}\"")) return@route json(403, JSONObject().put("message", "Not a participant of this room"))
                val added = JSONObject(req.body).getJSONArray("participants")
                synchronized(room) {
                    for (i in 0 until added.length()) {
                        val id = added.getString(i)
                        if (!present.toString().contains("\"$id\"")) present.put(id)
                        if (linked) room.put("linkedOrgParticipants", (room.optJSONArray("linkedOrgParticipants") ?: JSONArray()).put(id))
                    }
                }
                json(200, room)
            }
        }
        server.route("POST", "/mcc/eventchannel") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route BackendServer.Response(401, "", "text/plain")
            var channel = req.query["id"]?.let { channels(server)[it] }?.takeIf { it.userId == user.userId }
            val replies = StringBuilder()
            for (message in parse(req.body.toByteArray())) {
                val id = message.headers["Message-Id"] ?: ""
                if (message.start.startsWith("EC/")) {
                    answers(server)[id] = message.start.substringAfter(' ')
                    continue
                }
                val headers = linkedMapOf("Message-Id" to id)
                val status = when (message.start.substringBefore(' ')) {
                    "CAPS", "SUBSCRIBE" -> {
                        val current = channel ?: Channel(UUID.randomUUID().toString(), user.userId, req.query["device"] ?: "")
                            .also { channels(server)[it.id] = it }
                        channel = current
                        message.headers["Event"]?.split(',')?.forEach { current.subscriptions.add(it.trim()) }
                        headers["Channel-Id"] = current.id
                        headers["Gruu"] = current.gruu
                        "200 OK"
                    }
                    "MESSAGE" -> if (channel == null) "481 No such channel" else {
                        deliver(server, user.address, address(message.start.substringAfter(' '), user.domain),
                            message.headers.filterKeys { it != "Message-Id" }, message.body)
                        "200 OK"
                    }
                    else -> "405 Method not allowed"
                }
                replies.append(text("EC/1.0 $status", headers))
            }
            BackendServer.Response(200, replies.toString(), "text/plain")
        }
        server.route("GET", "/mcc/eventchannel") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route BackendServer.Response(401, "", "text/plain")
            val channel = req.query["id"]?.let { channels(server)[it] }?.takeIf { it.userId == user.userId }
                ?: return@route BackendServer.Response(404, "", "text/plain")
            // Long poll: the reply waits until a message is there, or comes back empty.
            val first = channel.outbox.poll(10, TimeUnit.SECONDS) ?: return@route BackendServer.Response(200, "", "text/plain")
            val all = StringBuilder(first)
            while (true) all.append(channel.outbox.poll() ?: break)
            BackendServer.Response(200, all.toString(), "text/plain")
        }
    }
}
