// Stand-in back end (see BackendServer.kt): distribution (ACD) groups under <server>/api/acd/groups, as the app's
// GroupsManager and GroupParser call and read them: the caller's groups with its roles ("agent", "supervisor")
// and login state, statistics, the agents of a group, and logging agents in and out; and the groups' call log
// under <server>/api/acd/calllog as GroupsLogParser builds and reads it (pages by type, the per-type counts,
// the missed calls a user handles, and changing a missed call's handler, state and note).
package standin.backend

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object QueuesArea {

    class Agent(val address: String, val firstName: String, val lastName: String, @Volatile var loggedIn: Boolean)

    class Group(val id: Int, val name: String, val domain: String) {
        /** Agents by user address (userId@domain). */
        val agents = ConcurrentHashMap<String, Agent>()
        val supervisors: MutableSet<String> = ConcurrentHashMap.newKeySet()
        @Volatile var nightMode = false
        @Volatile var waitingCalls = 0
    }

    /** A call of a group's log; a missed call (type MISSED) carries its call-back state. */
    class LogCall(val id: Long, val groupId: Int, val type: String, val callerNumber: String, val startTime: String,
                  val agent: String? = null, val forwardedTo: String? = null) {
        @Volatile var state = "UNHANDLED"
        @Volatile var handler: String? = null
        @Volatile var note: String? = null
    }

    fun calls(server: BackendServer) = server.stateOf("queues.calls") { ConcurrentHashMap<Long, LogCall>() }

    fun addCall(server: BackendServer, call: LogCall): LogCall = call.also { calls(server)[it.id] = it }

    private fun person(address: String?) = address?.let { JSONObject().put("id", it).put("name", it.substringBefore('@')) }

    private fun json(call: LogCall): JSONObject {
        val item = JSONObject().put("id", call.id).put("groupId", call.groupId).put("type", call.type)
            .put("callerNumber", call.callerNumber).put("startTime", call.startTime).put("callCount", 1)
            .put("noteIncluded", !call.note.isNullOrEmpty()).put("agent", person(call.agent)).put("forwardedTo", person(call.forwardedTo))
        if (call.type == "MISSED") {
            item.put("handledStatus", JSONObject().put("state", call.state).put("agent", person(call.handler)).put("note", call.note))
        }
        return item
    }

    private fun page(calls: List<LogCall>, req: BackendServer.Request): List<LogCall> {
        val before = req.query["before"]?.toLongOrNull() ?: Long.MAX_VALUE
        return calls.filter { it.id < before }.sortedByDescending { it.id }.take(req.query["limit"]?.toIntOrNull() ?: 30)
    }

    fun groups(server: BackendServer) = server.stateOf("queues.groups") { ConcurrentHashMap<Int, Group>() }

    fun addGroup(server: BackendServer, id: Int, name: String, domain: String = "example.com"): Group =
        Group(id, name, domain).also { groups(server)[id] = it }

    fun addAgent(group: Group, user: AuthArea.User, loggedIn: Boolean = false): Agent =
        Agent(user.address, user.userId.replaceFirstChar { it.uppercase() }, user.domain, loggedIn).also { group.agents[it.address] = it }

    private fun json(group: Group, caller: String): JSONObject {
        val roles = JSONArray()
        if (group.agents.containsKey(caller)) roles.put(JSONObject().put("name", "agent"))
        if (caller in group.supervisors) roles.put(JSONObject().put("name", "supervisor"))
        val members = JSONArray()
        group.agents.values.forEach {
            members.put(JSONObject().put("id", it.address).put("email", it.address).put("firstName", it.firstName).put("lastName", it.lastName)
                .put("loggedIn", it.loggedIn).put("skillSet", 0))
        }
        val statistics = JSONObject().put("callCount", group.waitingCalls)
            .put("freeCount", group.agents.values.count { it.loggedIn }).put("agentCount", group.agents.size)
        return JSONObject().put("id", group.id).put("name", group.name).put("domain", group.domain)
            .put("loggedIn", group.agents[caller]?.loggedIn == true).put("nightMode", group.nightMode)
            .put("roles", roles).put("statistics", statistics).put("members", members)
    }

    private fun response(body: JSONObject, status: Int = 200) = BackendServer.Response(status, body.toString())

    private fun error(message: String, status: Int) = response(JSONObject().put("error", message), status)

    private fun visible(group: Group, caller: String) = group.agents.containsKey(caller) || caller in group.supervisors

    fun register(server: BackendServer) {
        server.route("GET", "/api/acd/groups") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error("unauthorized", 401)
            val list = JSONArray()
            groups(server).values.sortedBy { it.id }.filter { visible(it, user.address) }.forEach { list.put(json(it, user.address)) }
            response(JSONObject().put("groups", list))
        }
        server.route("GET", "/api/acd/groups/{id}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error("unauthorized", 401)
            val group = groups(server)[req.params["id"]?.toIntOrNull()]?.takeIf { visible(it, user.address) }
                ?: return@route error("no such group", 404)
            response(json(group, user.address))
        }
        // An agent logs in or out of a group itself; a supervisor of the group may do it for any of its agents.
        server.route("POST", "/api/acd/groups/{id}/agents/{agent}/{action}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error("unauthorized", 401)
            val group = groups(server)[req.params["id"]?.toIntOrNull()] ?: return@route error("no such group", 404)
            val agent = group.agents[req.params["agent"]] ?: return@route error("no such agent", 404)
            if (agent.address != user.address && user.address !in group.supervisors) return@route error("forbidden", 403)
            when (req.params["action"]) {
                "login" -> agent.loggedIn = true
                "logout" -> agent.loggedIn = false
                else -> return@route error("no such action", 404)
            }
            BackendServer.Response(204)
        }
        // The log of the caller's groups (or of one, groupId), newest first, by type; with the counts per type.
        server.route("GET", "/api/acd/calllog") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error("unauthorized", 401)
            val groupId = req.query["groupId"]?.toIntOrNull()
            val mine = calls(server).values.filter { call ->
                (groupId == null || call.groupId == groupId) && groups(server)[call.groupId]?.let { visible(it, user.address) } == true &&
                    (req.query["callerNumber"] == null || call.callerNumber == req.query["callerNumber"])
            }
            val ofType = mine.filter { req.query["type"] == null || it.type == req.query["type"] }
            val body = JSONObject().put("items", JSONArray(page(ofType, req).map { json(it) })).put("totalCount", ofType.size)
            if (req.query["statistics"] == "true") {
                body.put("statistics", JSONObject().put("answered", mine.count { it.type == "ANSWERED" })
                    .put("missed", mine.count { it.type == "MISSED" }).put("forwarded", mine.count { it.type == "FORWARDED" }))
            }
            response(body)
        }
        server.route("GET", "/api/acd/calllog/assigned") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error("unauthorized", 401)
            val groupId = req.query["groupId"]?.toIntOrNull()
            val assigned = calls(server).values.filter { it.handler == user.address && (groupId == null || it.groupId == groupId) }
            response(JSONObject().put("items", JSONArray(page(assigned, req).map { json(it) })).put("totalCount", assigned.size))
        }
        // An agent of the call's group takes, hands back or closes it; a supervisor may name another agent (agent=userId).
        server.route("PUT", "/api/acd/calllog/{id}") { req ->
            val user = AuthArea.userOf(server, req) ?: return@route error("unauthorized", 401)
            val call = calls(server)[req.params["id"]?.toLongOrNull()] ?: return@route error("no such call", 404)
            val group = groups(server)[call.groupId] ?: return@route error("no such group", 404)
            val supervisor = user.address in group.supervisors
            if (!group.agents.containsKey(user.address) && !supervisor) return@route error("forbidden", 403)
            val agent = req.query["agent"]?.let { "$it@${group.domain}" }
            if (agent != null && agent != user.address && !supervisor) return@route error("forbidden", 403)
            val body = JSONObject(req.body.ifEmpty { "{}" })
            body.optString("state").takeIf { it.isNotEmpty() }?.let { state ->
                call.state = state
                call.handler = if (state == "UNHANDLED") null else agent ?: call.handler.takeIf { state == "HANDLED" } ?: user.address
            }
            if (body.has("note")) call.note = body.optString("note")
            response(json(call))
        }
    }
}
