// Stand-in back end (see BackendServer.kt): each user's own presence (activity, availability, end, note, role)
// under /api/contacts/{address}/presence (PersonalPresenceManager, PresenceActivityService), presence shortcuts
// under /api/user/shortcuts/{user}[/{id}] (ShortcutsFetcher; JSON of ShortcutDTO), call-diversion rules per line
// under /api/user/diversion/{user} (DiversionRepository; JSON of Diversion) with the number calls go to now at
// .../active (a mapped activity's number while the presence forces it), and the outbound caller ID of a line under
// /api/user/line/{user}/{line}/status and the caller IDs it may show under /api/user/line/{user}/{line}
// (CallerIdsManager), and scheduled presences of an address under /api/contacts/{address}/presence/events[/{id}]
// (FuturePresenceManager; JSON as PresenceEventParser reads it).
// Requests need the user's ticket (AuthArea). Another user's presence may be changed with WRITE rights on it
// (the contact details screen, PresenceRequestManager); the rights go out with the contact (ContactsArea).
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

object PresenceArea {

    /** The presence of each address: {"activity": {"id", "available", "expiration"}, "available", "note", "role"}. */
    fun presences(server: BackendServer) = server.stateOf("presence.own") { ConcurrentHashMap<String, JSONObject>() }

    fun presenceOf(server: BackendServer, address: String): JSONObject = presences(server).getOrPut(address) {
        JSONObject().put("available", true).put("idle", false).put("note", "").put("role", "")
    }

    /** What a caller may do with another address's presence: {"activityAccess", "noteAccess", "roleAccess"} (NONE, READ, WRITE). */
    fun rights(server: BackendServer, caller: AuthArea.User, address: String): JSONObject =
        server.stateOf("presence.rights") { ConcurrentHashMap<String, JSONObject>() }.getOrPut("${caller.address} $address") {
            JSONObject().put("activityAccess", "NONE").put("noteAccess", "NONE").put("roleAccess", "NONE")
        }

    /** Shortcuts of each user, in their order. */
    fun shortcuts(server: BackendServer, user: AuthArea.User) =
        server.stateOf("presence.shortcuts") { ConcurrentHashMap<String, CopyOnWriteArrayList<JSONObject>>() }
            .getOrPut(user.userId) { CopyOnWriteArrayList() }

    /** Diversion rules of each user: line order type (PRIMARY, SECONDARY) to rule type to number. */
    fun rules(server: BackendServer, user: AuthArea.User) =
        server.stateOf("presence.diversion") { ConcurrentHashMap<String, ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() }
            .getOrPut(user.userId) { ConcurrentHashMap() }

    /** Activity id to the number calls are diverted to while that activity is set (forcePremappedDiversion). */
    fun mappings(server: BackendServer, user: AuthArea.User) =
        server.stateOf("presence.mappings") { ConcurrentHashMap<String, ConcurrentHashMap<String, String>>() }
            .getOrPut(user.userId) { ConcurrentHashMap() }

    /** The caller ID each line of a user shows: {"groupId", "type", "number", "name", "active"}. */
    fun callerIds(server: BackendServer) = server.stateOf("presence.callerIds") { ConcurrentHashMap<String, JSONObject>() }

    /** The caller IDs a user's lines may show ({"groupId", "type", "number", "name"}): at first the own number and anonymous. */
    fun lineCallerIds(server: BackendServer, user: AuthArea.User) =
        server.stateOf("presence.lineCallerIds") { ConcurrentHashMap<String, CopyOnWriteArrayList<JSONObject>>() }.getOrPut(user.userId) {
            CopyOnWriteArrayList(listOf(JSONObject().put("groupId", 0).put("type", "OFFICE_FIXED").put("number", user.phoneNumber)
                .put("name", user.phoneNumber), JSONObject().put("groupId", 0).put("type", "ANONYMOUS")))
        }

    /** Scheduled presences of each address ({"presenceId", "source", "name", "dt-start", "dt-end", ...}). */
    fun events(server: BackendServer, address: String) =
        server.stateOf("presence.events") { ConcurrentHashMap<String, CopyOnWriteArrayList<JSONObject>>() }
            .getOrPut(address) { CopyOnWriteArrayList() }

    private fun instant(text: String?): Instant? = try {
        if (text.isNullOrBlank()) null else if (text.length == 10) LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant()
        else ZonedDateTime.parse(text, DateTimeFormatter.ISO_DATE_TIME).toInstant()
    } catch (e: Exception) { null }

    /** The occurrences of [event] overlapping [from, to): a recurring one repeats daily, on its weekdays, monthly or yearly until its end. */
    private fun occurrences(event: JSONObject, from: Instant, to: Instant): List<JSONObject> {
        val start = ZonedDateTime.ofInstant(instant(event.optString("dt-start"))!!, ZoneId.systemDefault())
        val length = java.time.Duration.between(start.toInstant(), instant(event.optString("dt-end"))!!)
        val rule = event.optJSONObject("recurrence")
        val until = instant(rule?.optString("until"))
        val found = ArrayList<JSONObject>()
        var at = start
        for (i in 0 until 800) {
            if (!at.toInstant().isBefore(to) || (until != null && at.toInstant().isAfter(until))) break
            val bit = 1 shl (at.dayOfWeek.value % 7) // Sunday 1 ... Saturday 64
            val weekly = rule?.optInt("frequency") == 1 && rule.optInt("byDays") != 0
            if (at.toInstant().plus(length).isAfter(from) && (!weekly || rule!!.optInt("byDays") and bit != 0))
                found.add(JSONObject(event.toString()).put("dt-start", at.toInstant().toString()).put("dt-end", at.toInstant().plus(length).toString()))
            if (rule == null) break
            at = when (rule.optInt("frequency")) { 0 -> at.plusDays(1); 1 -> if (weekly) at.plusDays(1) else at.plusWeeks(1); 2 -> at.plusMonths(1); else -> at.plusYears(1) }
        }
        return found
    }

    /** A new or changed event of [me]: times readable, end after start, activity and role the user's own. */
    private fun invalidEvent(me: AuthArea.User, event: JSONObject): String? {
        val start = instant(event.optString("dt-start")) ?: return "presence.event.invalid.start"
        val end = instant(event.optString("dt-end")) ?: return "presence.event.invalid.end"
        if (!end.isAfter(start)) return "presence.event.end.before.start"
        val activity = event.optString("activity", "")
        if (activity.isNotEmpty() && me.activities.none { it.optString("id") == activity }) return "contact.presence.invalid.activity"
        val role = event.optString("role", "")
        if (role.isNotEmpty() && me.roles.none { it.optString("id") == role }) return "contact.presence.invalid.role"
        return null
    }

    private fun json(body: Any, status: Int = 200) = BackendServer.Response(status, body.toString())

    private fun error(status: Int, reason: String) = json(JSONObject().put("reason", reason), status)

    /** The diversion in force: a mapped activity's number when the presence asks for it, else the line's CFWD_ALL. */
    private fun activeNumber(server: BackendServer, user: AuthArea.User): String {
        val presence = presenceOf(server, user.address)
        val activity = presence.optJSONObject("activity")?.optString("id", "") ?: ""
        if (presence.optBoolean("forcePremappedDiversion", false)) mappings(server, user)[activity]?.let { return it }
        return rules(server, user)["PRIMARY"]?.get("CFWD_ALL") ?: ""
    }

    fun register(server: BackendServer) {
        fun user(req: BackendServer.Request) = AuthArea.userOf(server, req)

        server.route("GET", "/api/contacts/{address}/presence") { req ->
            user(req) ?: return@route error(401, "no valid ticket")
            json(presenceOf(server, req.params["address"]!!))
        }
        // The changes PersonalPresenceManager.updatePresence sends; an activity the user doesn't have, or an end
        // that is neither "never", "nextworkingday" nor a date-time, is refused.
        // Another user's parts change only with WRITE on them, read as PresenceAccessRight.getEnum reads it.
        server.route("PUT", "/api/contacts/{address}/presence") { req ->
            val me = user(req) ?: return@route error(401, "no valid ticket")
            val address = req.params["address"]!!
            val update = JSONObject(req.body.ifBlank { "{}" })
            val rights = if (address == me.address) null else rights(server, me, address)
            for ((part, right) in listOf("activity" to "activityAccess", "available" to "activityAccess", "note" to "noteAccess", "role" to "roleAccess"))
                if (update.has(part) && rights != null && !rights.optString(right).equals("WRITE", ignoreCase = true))
                    return@route error(403, "contact.presence.not.own")
            val role = update.optString("role", "")
            if (role.isNotEmpty() && me.roles.none { it.optString("id") == role }) return@route error(400, "contact.presence.invalid.role")
            val presence = presenceOf(server, address)
            synchronized(presence) {
                update.optJSONObject("activity")?.let { change ->
                    val id = change.optString("id", "")
                    val known = me.activities.firstOrNull { it.optString("id") == id }
                    if (id.isNotEmpty() && known == null) return@route error(400, "contact.presence.invalid.activity")
                    val end = change.optString("expiration", "never")
                    if (end != "never" && end != "nextworkingday" && instant(end) == null) return@route error(400, "contact.presence.invalid.expiration")
                    if (id.isEmpty()) presence.remove("activity")
                    else presence.put("activity", JSONObject().put("id", id)
                        .put("available", update.optBoolean("available", known!!.optBoolean("available", true)))
                        .put("expiration", end))
                }
                if (update.has("available")) {
                    presence.put("available", update.getBoolean("available"))
                    presence.optJSONObject("activity")?.put("available", update.getBoolean("available"))
                }
                for (key in listOf("note", "role")) if (update.has(key)) presence.put(key, update.getString(key))
                if (update.has("forcePremappedDiversion")) presence.put("forcePremappedDiversion", update.getBoolean("forcePremappedDiversion"))
            }
            json(presence)
        }

        // Scheduled presences of an address from "from" to "to" (days or date-times; a day "to" counts whole), as
        // occurrences when asked (else the events themselves).
        server.route("GET", "/api/contacts/{address}/presence/events") { req ->
            user(req) ?: return@route error(401, "no valid ticket")
            val from = instant(req.query["from"]) ?: Instant.EPOCH
            val to = req.query["to"]?.let { t -> instant(t)?.let { if (t.length == 10) it.plusSeconds(86_400) else it } } ?: Instant.MAX
            val list = JSONArray()
            for (event in events(server, req.params["address"]!!))
                if (req.query["occurrences"] == "true") occurrences(event, from, to).forEach { list.put(it) }
                else if (instant(event.optString("dt-start"))!!.isBefore(to) && instant(event.optString("dt-end"))!!.isAfter(from)) list.put(event)
            json(JSONObject().put("presence", list))
        }
        server.route("POST", "/api/contacts/{address}/presence/events") { req ->
            val me = user(req)?.takeIf { it.address == req.params["address"] } ?: return@route error(403, "contact.presence.not.own")
            val event = JSONObject(req.body.ifBlank { "{}" })
            invalidEvent(me, event)?.let { return@route error(400, it) }
            event.put("presenceId", "p" + server.stateOf("presence.nextEvent") { AtomicLong(1) }.getAndIncrement()).put("source", "INTERNAL")
            events(server, me.address).add(event)
            json(event, 201)
        }
        server.route("PUT", "/api/contacts/{address}/presence/events/{id}") { req ->
            val me = user(req)?.takeIf { it.address == req.params["address"] } ?: return@route error(403, "contact.presence.not.own")
            val list = events(server, me.address)
            val old = list.firstOrNull { it.optString("presenceId") == req.params["id"] } ?: return@route error(404, "presence.event.not.found")
            val event = JSONObject(req.body.ifBlank { "{}" })
            invalidEvent(me, event)?.let { return@route error(400, it) }
            event.put("presenceId", req.params["id"]).put("source", old.optString("source", "INTERNAL"))
            list[list.indexOf(old)] = event
            json(event)
        }
        server.route("DELETE", "/api/contacts/{address}/presence/events/{id}") { req ->
            val me = user(req)?.takeIf { it.address == req.params["address"] } ?: return@route error(403, "contact.presence.not.own")
            if (!events(server, me.address).removeIf { it.optString("presenceId") == req.params["id"] }) return@route error(404, "presence.event.not.found")
            json(JSONObject())
        }

        server.route("GET", "/api/user/shortcuts/{user}") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            json(JSONObject().put("presenceShortcut", JSONArray(shortcuts(server, me).sortedBy { it.optInt("order") })))
        }
        server.route("POST", "/api/user/shortcuts/{user}") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            val shortcut = JSONObject(req.body)
            if (shortcut.optString("name").isBlank()) return@route error(400, "shortcut.name.missing")
            shortcut.put("id", server.stateOf("presence.nextShortcut") { AtomicLong(1) }.getAndIncrement().toString())
            shortcuts(server, me).add(shortcut)
            json(shortcut, 201)
        }
        server.route("PUT", "/api/user/shortcuts/{user}/{id}") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            val list = shortcuts(server, me)
            val old = list.firstOrNull { it.optString("id") == req.params["id"] } ?: return@route error(404, "shortcut.not.found")
            val shortcut = JSONObject(req.body).put("id", req.params["id"])
            if (shortcut.optString("name").isBlank()) return@route error(400, "shortcut.name.missing")
            list[list.indexOf(old)] = shortcut
            json(shortcut)
        }
        server.route("DELETE", "/api/user/shortcuts/{user}/{id}") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            if (!shortcuts(server, me).removeIf { it.optString("id") == req.params["id"] }) return@route error(404, "shortcut.not.found")
            json(JSONObject())
        }

        // The rules of each line, as Diversion (user, userDiversionLineRules).
        server.route("GET", "/api/user/diversion/{user}") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            val lines = JSONArray()
            for ((line, byType) in rules(server, me).toSortedMap()) {
                val list = JSONArray()
                for ((type, number) in byType) list.put(JSONObject().put("lineOrderType", line).put("phoneNumber", number)
                    .put("diversionRoutingRulesType", type))
                lines.put(JSONObject().put("lineOrderType", line).put("lineNumber", me.phoneNumber).put("userDiversionRules", list))
            }
            json(JSONObject().put("user", JSONObject().put("userid", me.userId).put("domain", me.domain))
                .put("userDiversionLineRules", lines))
        }
        server.route("GET", "/api/user/diversion/{user}/active") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            json(JSONObject().put("number", activeNumber(server, me)))
        }
        // One rule of one line: PUT sets its number ({"phoneNumber"}), DELETE removes it.
        server.route("PUT", "/api/user/diversion/{user}/{line}/{type}") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            val number = JSONObject(req.body.ifBlank { "{}" }).optString("phoneNumber", "")
            if (number.isBlank()) return@route error(400, "diversion.number.missing")
            rules(server, me).getOrPut(req.params["line"]!!) { ConcurrentHashMap() }[req.params["type"]!!] = number
            json(JSONObject())
        }
        server.route("DELETE", "/api/user/diversion/{user}/{line}/{type}") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            rules(server, me)[req.params["line"]]?.remove(req.params["type"]) ?: return@route error(404, "diversion.rule.not.found")
            json(JSONObject())
        }
        server.route("GET", "/api/user/line/{user}/{line}") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            json(JSONObject().put("lines", JSONArray(lineCallerIds(server, me))))
        }
        server.route("GET", "/api/user/line/{user}/{line}/status") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            json(callerIds(server).getOrPut("${me.userId}/${req.params["line"]}") {
                JSONObject().put("groupId", 0).put("type", "OFFICE_FIXED").put("number", me.phoneNumber).put("name", me.phoneNumber)
                    .put("active", true)
            })
        }
        // Sets the caller ID of the line to one of its caller IDs: {"groupId", "type"}.
        server.route("PUT", "/api/user/line/{user}/{line}/status") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            val update = JSONObject(req.body.ifBlank { "{}" })
            val type = update.optString("type", "")
            if (type.isEmpty()) return@route error(400, "callerid.type.missing")
            val chosen = lineCallerIds(server, me).firstOrNull { it.optString("type") == type && it.optInt("groupId") == update.optInt("groupId", 0) }
                ?: return@route error(400, "callerid.not.allowed")
            val status = JSONObject(chosen.toString()).put("active", true)
            callerIds(server)["${me.userId}/${req.params["line"]}"] = status
            json(status)
        }
    }
}
