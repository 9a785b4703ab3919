// Stand-in back end (see BackendServer.kt): meetings (RetryPolicyFactory, events.model.Event as JSON) under
// /api/events/{user} (GET the user's meetings, POST a new one) and /api/events/{user}/{id} (PUT, DELETE: the
// organiser only), and the week's first day under /api/firstDayOfWeek (plain text, e.g. "MO"). Requests need the
// user's ticket (AuthArea). A meeting is listed for its organiser and its participants, each time with
// "participant" set to the caller's own entry. A stored meeting gets the RFC 5545 rule ("recurrenceRule") that the
// server derives from the recurrence fields the app sends, weeks starting on the organiser's first day.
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

    /** The RRULE of [e]'s recurrence fields (recurringType, interval, daysOfWeek, ...), checked by lib-recur; null for a single meeting. */
    private fun recurrenceRule(e: JSONObject, weekStart: String): String? {
        val type = e.optString("recurringType", "NONE")
        val freq = listOf("DAILY", "WEEKLY", "MONTHLY", "YEARLY").firstOrNull { type.startsWith(it) } ?: return null
        val relative = type.endsWith("_RELATIVE")
        val pos = when (val p = e.optString("weekPosition", "NONE")) { "LAST" -> -1; else -> listOf("FIRST", "SECOND", "THIRD", "FOURTH").indexOf(p) + 1 }
        val days = e.optJSONArray("daysOfWeek")?.let { a -> (0 until a.length()).map { a.getString(it) } }.orEmpty()
        val parts = mutableListOf("FREQ=$freq")
        if (e.optInt("interval") > 1) parts += "INTERVAL=" + e.optInt("interval")
        if (relative && days == listOf("Day")) parts += "BYMONTHDAY=$pos"
        else if (days.isNotEmpty() && (freq == "WEEKLY" || relative)) parts += "BYDAY=" + days.joinToString(",") { if (relative && pos != 0) "$pos$it" else it }
        if (freq == "YEARLY" && e.optInt("month") > 0) parts += "BYMONTH=" + e.optInt("month")
        if (!relative && freq != "DAILY" && freq != "WEEKLY" && e.optInt("dayOfMonth") > 0) parts += "BYMONTHDAY=" + e.optInt("dayOfMonth")
        when (e.optString("recurrenceRangeType")) {
            "NUMBERED" -> parts += "COUNT=" + e.optInt("occurrences")
            "END_DATE" -> parts += "UNTIL=" + java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'")
                .format(java.time.Instant.parse(e.getString("recurrenceEndDate")).atOffset(java.time.ZoneOffset.UTC))
        }
        return org.dmfs.rfc5545.recur.RecurrenceRule(parts.joinToString(";") + ";WKST=$weekStart").toString()
    }

    /** Sets [event]'s rule from its fields; false when they make no valid rule. */
    private fun derive(server: BackendServer, user: AuthArea.User, event: JSONObject) = try {
        event.put("recurrenceRule", recurrenceRule(event, firstDays(server)[user.userId] ?: "MO")); true
    } catch (e: Exception) { false }

    private fun invited(event: JSONObject, user: AuthArea.User): JSONObject? {
        if (event.getJSONObject("organiser").optString("id") == user.address) return event.getJSONObject("organiser")
        val participants = event.optJSONArray("participants") ?: return null
        return (0 until participants.length()).map { participants.getJSONObject(it) }.firstOrNull { it.optString("id") == user.address }
    }

    fun register(server: BackendServer) {
        server.route("GET", "/api/events/{user}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route unauthorized
            val mine = JSONArray()
            events(server).values.sortedBy { it.getString("id").toLong() }.forEach { event ->
                invited(event, user)?.let { mine.put(JSONObject(event.toString()).put("participant", it)) }
            }
            BackendServer.Response(200, JSONObject().put("events", mine).toString())
        }
        server.route("POST", "/api/events/{user}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route unauthorized
            val event = try { JSONObject(req.body) } catch (e: Exception) { return@route BackendServer.Response(400, "{\"error\":\"not JSON\"}") }
            if (event.optString("title").isBlank() || event.optString("startDate").isBlank() || event.optString("endDate").isBlank())
                return@route BackendServer.Response(400, "{\"error\":\"title, startDate and endDate are required\"}")
            if (!derive(server, user, event)) return@route BackendServer.Response(400, "{\"error\":\"invalid recurrence\"}")
            BackendServer.Response(201, addEvent(server, user, event).toString())
        }
        server.route("PUT", "/api/events/{user}/{id}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route unauthorized
            val old = events(server)[req.params["id"]] ?: return@route BackendServer.Response(404, "{\"error\":\"no such event\"}")
            if (old.getJSONObject("organiser").optString("id") != user.address) return@route BackendServer.Response(403, "{\"error\":\"not the organiser\"}")
            val event = JSONObject(req.body).put("id", old.getString("id")).put("organiser", old.getJSONObject("organiser"))
            event.remove("participant")
            if (!derive(server, user, event)) return@route BackendServer.Response(400, "{\"error\":\"invalid recurrence\"}")
            events(server)[old.getString("id")] = event
            BackendServer.Response(200, event.toString())
        }
        server.route("DELETE", "/api/events/{user}/{id}") { req ->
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
