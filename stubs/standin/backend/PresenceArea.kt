// Stand-in back end (see BackendServer.kt): each user's own presence (activity, availability, end, note, role)
// under /api/contacts/{address}/presence (PersonalPresenceManager, PresenceActivityService), presence shortcuts
// under /api/user/shortcuts/{user}[/{id}] (ShortcutsFetcher; JSON of ShortcutDTO), call-diversion rules per line
// under /api/user/diversion/{user} (DiversionRepository; JSON of Diversion) with the number calls go to now at
// .../active (a mapped activity's number while the presence forces it), and the outbound caller ID of a line under
// /api/user/line/{user}/{line}/status (CallerIdsManager). Requests need the user's ticket (AuthArea).
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

object PresenceArea {

    /** The presence of each address: {"activity": {"id", "available", "expiration"}, "available", "note", "role"}. */
    fun presences(server: BackendServer) = server.stateOf("presence.own") { ConcurrentHashMap<String, JSONObject>() }

    fun presenceOf(server: BackendServer, address: String): JSONObject = presences(server).getOrPut(address) {
        JSONObject().put("available", true).put("idle", false).put("note", "").put("role", "")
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
        // The changes PersonalPresenceManager.updatePresence sends; an activity the user doesn't have is refused.
        server.route("PUT", "/api/contacts/{address}/presence") { req ->
            val me = user(req) ?: return@route error(401, "no valid ticket")
            if (req.params["address"] != me.address) return@route error(403, "contact.presence.not.own")
            val update = JSONObject(req.body.ifBlank { "{}" })
            val role = update.optString("role", "")
            if (role.isNotEmpty() && me.roles.none { it.optString("id") == role }) return@route error(400, "contact.presence.invalid.role")
            val presence = presenceOf(server, me.address)
            synchronized(presence) {
                update.optJSONObject("activity")?.let { change ->
                    val id = change.optString("id", "")
                    val known = me.activities.firstOrNull { it.optString("id") == id }
                    if (id.isNotEmpty() && known == null) return@route error(400, "contact.presence.invalid.activity")
                    if (id.isEmpty()) presence.remove("activity")
                    else presence.put("activity", JSONObject().put("id", id)
                        .put("available", update.optBoolean("available", known!!.optBoolean("available", true)))
                        .put("expiration", change.optString("expiration", "never")))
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
        server.route("GET", "/api/user/line/{user}/{line}/status") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            json(callerIds(server).getOrPut("${me.userId}/${req.params["line"]}") {
                JSONObject().put("groupId", 0).put("type", "OFFICE_FIXED").put("number", me.phoneNumber).put("name", me.phoneNumber)
                    .put("active", true)
            })
        }
        // Sets the caller ID of the line: {"groupId", "type"}; the number stays the user's.
        server.route("PUT", "/api/user/line/{user}/{line}/status") { req ->
            val me = user(req)?.takeIf { it.userId == req.params["user"] } ?: return@route error(401, "no valid ticket")
            val update = JSONObject(req.body.ifBlank { "{}" })
            val type = update.optString("type", "")
            if (type.isEmpty()) return@route error(400, "callerid.type.missing")
            val status = JSONObject().put("groupId", update.optInt("groupId", 0)).put("type", type).put("active", true)
            if (type != "ANONYMOUS") status.put("number", me.phoneNumber).put("name", me.phoneNumber)
            callerIds(server)["${me.userId}/${req.params["line"]}"] = status
            json(status)
        }
    }
}
