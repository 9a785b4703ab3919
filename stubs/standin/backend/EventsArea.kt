// Stand-in back end (see BackendServer.kt): meetings (EventsManager, events.model.Event as JSON) under
// /api/events (GET the user's meetings, POST a new one) and /api/events/{id} (PUT, DELETE: the organiser
// only), and the week's first day under /api/firstDayOfWeek (plain text, e.g. "MO"). Requests need the
// user's ticket (AuthArea). A meeting is listed for its organiser and its participants, each time with
// "participant" set to the caller's own entry.
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

object EventsArea {
    private val unauthorized = BackendServer.Response(401, "{\"error\":\"no valid ticket\"}")

    /** Meetings by id, as stored (organiser set by the server). */
    fun events(server: BackendServer) = server.stateOf("events.all") { ConcurrentHashMap<String, JSONObject>() }

    /** The first day of the week of each user ("MO" unless set). */
    fun firstDays(server: BackendServer) = server.stateOf("events.firstDay") { ConcurrentHashMap<String, String>() }

    private fun ids(server: BackendServer) = server.stateOf("events.ids") { AtomicLong(100) }

    private fun entry(user: AuthArea.User) = JSONObject().put("id", user.address).put("name", user.address)
        .put("displayName", user.config["UserDisplayName"] ?: user.userId)

    /** Stores [event] as a new meeting organised by [organiser]; returns it with its id. */
    fun addEvent(server: BackendServer, organiser: AuthArea.User, event: JSONObject): JSONObject {
        val id = ids(server).incrementAndGet().toString()
        event.put("id", id).put("organiser", entry(organiser))
        event.remove("participant")
        events(server)[id] = event
        return event
    }

    private fun invited(event: JSONObject, user: AuthArea.User): JSONObject? {
        if (event.getJSONObject("organiser").optString("id") == user.address) return event.getJSONObject("organiser")
        val participants = event.optJSONArray("participants") ?: return null
        return (0 until participants.length()).map { participants.getJSONObject(it) }.firstOrNull { it.optString("id") == user.address }
    }

    fun register(server: BackendServer) {
        server.route("GET", "/api/events") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route unauthorized
            val mine = JSONArray()
            events(server).values.sortedBy { it.getString("id").toLong() }.forEach { event ->
                invited(event, user)?.let { mine.put(JSONObject(event.toString()).put("participant", it)) }
            }
            BackendServer.Response(200, JSONObject().put("events", mine).toString())
        }
        server.route("POST", "/api/events") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route unauthorized
            val event = try { JSONObject(req.body) } catch (e: Exception) { return@route BackendServer.Response(400, "{\"error\":\"not JSON\"}") }
            if (event.optString("title").isBlank() || event.optString("startDate").isBlank() || event.optString("endDate").isBlank())
                return@route BackendServer.Response(400, "{\"error\":\"title, startDate and endDate are required\"}")
            BackendServer.Response(201, addEvent(server, user, event).toString())
        }
        server.route("PUT", "/api/events/{id}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route unauthorized
            val old = events(server)[req.params["id"]] ?: return@route BackendServer.Response(404, "{\"error\":\"no such event\"}")
            if (old.getJSONObject("organiser").optString("id") != user.address) return@route BackendServer.Response(403, "{\"error\":\"not the organiser\"}")
            val event = JSONObject(req.body).put("id", old.getString("id")).put("organiser", old.getJSONObject("organiser"))
            event.remove("participant")
            events(server)[old.getString("id")] = event
            BackendServer.Response(200, event.toString())
        }
        server.route("DELETE", "/api/events/{id}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route unauthorized
            val old = events(server)[req.params["id"]] ?: return@route BackendServer.Response(404, "{\"error\":\"no such event\"}")
            if (old.getJSONObject("organiser").optString("id") != user.address) return@route BackendServer.Response(403, "{\"error\":\"not the organiser\"}")
            events(server).remove(old.getString("id"))
            BackendServer.Response(200, "{}")
        }
        server.route("GET", "/api/firstDayOfWeek") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route unauthorized
            BackendServer.Response(200, firstDays(server)[user.userId] ?: "MO", "text/plain")
        }
    }
}
