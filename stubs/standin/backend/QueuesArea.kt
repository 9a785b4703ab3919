// Stand-in back end (see BackendServer.kt): distribution (ACD) groups under <server>/api/acd/groups, as the app's
// GroupsManager and GroupParser call and read them: the caller's groups with its roles ("agent", "supervisor")
// and login state, statistics, the agents of a group, and logging agents in and out.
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
            members.put(JSONObject().put("id", it.address).put("firstName", it.firstName).put("lastName", it.lastName)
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
    }
}
