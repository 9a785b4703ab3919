// Stand-in back end (see BackendServer.kt): users, device activation (by phone number and code, or by user
// name and password with a verification code when the user has a second factor), tickets, the user
// configuration, and the JWT service. Requests and replies follow the app's callers: DeviceActivationService
// and ActivationBlocks (activation), AuthConfig.headersFor ("Authorization: Ticket <ticket>"),
// UserConfigManager (GET /api/user/config?jsonver=2), JwtTokenManager (POST <SmgConfigServerUrl>/api-user/login/
// {mobiletoken|refreshtoken|logout}/realm/<realm>/client/<client>: signed JWTs, refresh tokens that rotate).
package standin.backend

import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

object AuthArea {

    class User(
        val userId: String,
        val domain: String,
        val password: String,
        val phoneNumber: String,
        /** When set, a login with the password also needs a verification code sent to the user. */
        val secondFactor: Boolean,
    ) {
        /** MobileConfig values of the user configuration (user, feature flags, server URLs), by key name. */
        val config = ConcurrentHashMap<String, Any>()
        /** Personal activities: {"id", "name", "available"}. */
        val activities = java.util.concurrent.CopyOnWriteArrayList<JSONObject>()
        /** Roles: {"id", "name", "stateName"}. */
        val roles = java.util.concurrent.CopyOnWriteArrayList<JSONObject>()
        val links = ConcurrentHashMap<String, String>()
        /** The last code sent to the user (by SMS for activation, as second factor for a login). */
        @Volatile var sentCode: String? = null

        val address: String get() = "$userId@$domain"
    }

    private class Session(val userId: String, val deviceId: String)


    /** Lifetimes of this server's new tokens, in seconds. */
    class TokenLifetimes(@Volatile var access: Long = 3600, @Volatile var refresh: Long = 86400)

    fun lifetimes(server: BackendServer) = server.stateOf("auth.lifetimes") { TokenLifetimes() }
    /** Config entries that the reply carries as the user's own fields, not as features. */
    private val USER_KEYS = setOf("UserName", "UserDomain", "UserDisplayName")
    const val REALM = "evrizo"
    const val CLIENT = "mobile"

    private val random = SecureRandom()

    fun users(server: BackendServer) = server.stateOf("auth.users") { ConcurrentHashMap<String, User>() }

    private fun tickets(server: BackendServer) = server.stateOf("auth.tickets") { ConcurrentHashMap<String, Session>() }

    /** A user of the back end; its configuration names it as the app expects. */
    fun addUser(
        server: BackendServer,
        userId: String = "alice",
        domain: String = "example.com",
        password: String = "secret-1",
        phoneNumber: String = "+4930123456",
        secondFactor: Boolean = false,
    ): User {
        val user = User(userId, domain, password, phoneNumber, secondFactor)
        user.config["UserName"] = userId
        user.config["UserDomain"] = domain
        user.config["UserDisplayName"] = userId.replaceFirstChar { it.uppercase() }
        // The token service is this server.
        user.config["SmgConfigServerUrl"] = server.url
        user.config["SmgConfigRealm"] = REALM
        user.config["SmgConfigMobileClientId"] = CLIENT
        users(server)[userId] = user
        return user
    }

    /** A new ticket for [user] on the device [deviceId]. */
    fun issueTicket(server: BackendServer, user: User, deviceId: String): String {
        val ticket = token()
        tickets(server)[ticket] = Session(user.userId, deviceId)
        return ticket
    }

    /** The user whose ticket the request carries, null without a valid one. */
    fun userOf(server: BackendServer, request: BackendServer.Request): User? {
        val auth = request.header("Authorization") ?: request.query["t"]?.let { "Ticket $it" } ?: return null
        if (!auth.startsWith("Ticket ")) return null
        return ticketUser(server, auth.removePrefix("Ticket "))
    }

    fun ticketUser(server: BackendServer, ticket: String): User? = tickets(server)[ticket]?.let { users(server)[it.userId] }

    /** Refresh tokens not yet used or logged out. */
    private fun refreshTokens(server: BackendServer) = server.stateOf("auth.refresh") { ConcurrentHashMap.newKeySet<String>() }

    private val secret = ByteArray(32).also { random.nextBytes(it) }

    private fun b64(bytes: ByteArray) = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun sign(data: String): String = b64(javax.crypto.Mac.getInstance("HmacSHA256")
        .apply { init(javax.crypto.spec.SecretKeySpec(secret, "HmacSHA256")) }.doFinal(data.toByteArray()))

    /**
     * A signed JWT for [user], ending after [ttl] seconds: "sub" is "user:<federation id>"; "preferred_username" is the
     * user's name, the local part of the chat id that the app forms for the user ("@<name>:<home server>").
     */
    private fun jwt(server: BackendServer, user: User, ttl: Long, type: String): String {
        val now = System.currentTimeMillis() / 1000
        val claims = JSONObject().put("sub", "user:${user.address}").put("preferred_username", user.userId)
            .put("iss", server.url).put("iat", now).put("exp", now + ttl).put("isAdmin", "false")
            .put("typ", type).put("jti", token())
        val data = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".toByteArray()) + "." + b64(claims.toString().toByteArray())
        return data + "." + sign(data)
    }

    /** The user of a valid, unexpired access token of this server, else null. */
    fun jwtUser(server: BackendServer, token: String, type: String = "Bearer"): User? {
        val parts = token.split('.')
        if (parts.size != 3 || sign(parts[0] + "." + parts[1]) != parts[2]) return null
        val claims = JSONObject(String(java.util.Base64.getUrlDecoder().decode(parts[1])))
        if (claims.getLong("exp") <= System.currentTimeMillis() / 1000 || claims.optString("typ") != type) return null
        return users(server)[claims.getString("preferred_username")]
    }

    /** The user of a request's "Authorization: Bearer <JWT>", else null. */
    fun bearerUser(server: BackendServer, request: BackendServer.Request): User? =
        request.header("Authorization")?.takeIf { it.startsWith("Bearer ") }?.let { jwtUser(server, it.removePrefix("Bearer ")) }

    private fun tokens(server: BackendServer, user: User): BackendServer.Response {
        val refresh = jwt(server, user, lifetimes(server).refresh, "Refresh")
        refreshTokens(server).add(refresh)
        return json(JSONObject().put("access_token", jwt(server, user, lifetimes(server).access, "Bearer")).put("refresh_token", refresh))
    }

    private fun token(): String = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun code(): String = (100000 + random.nextInt(900000)).toString()

    private fun json(body: JSONObject, status: Int = 200) = BackendServer.Response(status, body.toString())

    private fun error(status: Int, message: String) = json(JSONObject().put("error", message), status)

    private fun activated(server: BackendServer, user: User, deviceId: String) = json(
        JSONObject().put("userId", user.userId).put("domain", user.domain)
            .put("ticket", issueTicket(server, user, deviceId)).put("baseUrl", server.url)
    )

    fun register(server: BackendServer) {
        // The token service: a JWT for the user of a ticket; a refresh token gives new tokens once; logout revokes one.
        server.route("POST", "/api-user/login/{op}/realm/{realm}/client/{client}") { req ->
            if (req.params["realm"] != REALM || req.params["client"] != CLIENT) return@route error(404, "unknown realm or client")
            val body = JSONObject(req.body.ifEmpty { "{}" })
            when (req.params["op"]) {
                "mobiletoken" -> {
                    val session = tickets(server)[body.optString("ticket")] ?: return@route error(401, "invalid ticket")
                    val user = users(server)[session.userId]
                    if (user == null || user.address != body.optString("userAddress")) return@route error(401, "ticket of another user")
                    tokens(server, user)
                }
                "refreshtoken" -> {
                    val old = body.optString("refresh_token")
                    val user = jwtUser(server, old, "Refresh")
                    if (!refreshTokens(server).remove(old) || user == null) return@route error(401, "invalid refresh token")
                    tokens(server, user)
                }
                "logout" -> {
                    if (!refreshTokens(server).remove(body.optString("refresh_token"))) return@route error(401, "invalid refresh token")
                    json(JSONObject())
                }
                else -> error(404, "no such endpoint")
            }
        }
        // Sends an activation code to the phone number of a user (the SMS: User.sentCode).
        server.route("POST", "/api/device-activation/activation-code") { req ->
            val body = JSONObject(req.body.ifEmpty { "{}" })
            val phone = body.optString("phoneNumber")
            if (phone.isEmpty()) return@route error(400, "phoneNumber missing")
            val user = users(server).values.firstOrNull { it.phoneNumber == phone }
                ?: return@route error(404, "unknown phone number")
            user.sentCode = code()
            json(JSONObject())
        }
        // Activates a device: with the code sent to the phone number, or with user name and password
        // (plus the verification code when the user has a second factor: 401 until it is given).
        server.route("POST", "/api/device-activation/activate") { req ->
            val body = JSONObject(req.body.ifEmpty { "{}" })
            val deviceId = body.optString("deviceId")
            if (body.has("activationCode")) {
                val code = body.optString("activationCode")
                if (code.isEmpty() || deviceId.isEmpty()) return@route error(400, "activationCode missing")
                val user = users(server).values.firstOrNull { it.phoneNumber == body.optString("phoneNumber") }
                    ?: return@route error(404, "unknown phone number")
                if (user.sentCode == null || user.sentCode != code) return@route error(403, "wrong activation code")
                user.sentCode = null
                return@route activated(server, user, deviceId)
            }
            val username = body.optString("username")
            val password = body.optString("password")
            if (username.isEmpty() || password.isEmpty() || deviceId.isEmpty()) return@route error(400, "credentials missing")
            val user = users(server)[username.substringBefore('@')]
            if (user == null || user.password != password) return@route error(403, "wrong user name or password")
            if (user.secondFactor) {
                val given = body.optString("verificationCode")
                if (given.isEmpty() || given != user.sentCode) {
                    if (given.isEmpty()) user.sentCode = code()
                    return@route error(401, "verification code required")
                }
                user.sentCode = null
            }
            activated(server, user, deviceId)
        }
        // The user configuration, read by UserConfigManager, in the shape of the app's UserconfigDTO.
        server.route("GET", "/api/user/config") { req ->
            val user = userOf(server, req) ?: return@route error(401, "no valid ticket")
            val features = JSONArray()
            for ((name, value) in user.config) {
                if (name in USER_KEYS) continue
                val feature = JSONObject().put("name", name).put("enabled", value != false)
                if (value !is Boolean) feature.put("value", value.toString())
                features.put(feature)
            }
            json(
                JSONObject().put("userId", user.config["UserName"]).put("domain", user.config["UserDomain"])
                    .put("displayName", user.config["UserDisplayName"]).put("phoneNumber", user.phoneNumber)
                    .put("features", JSONObject().put("feature", features))
                    .put("legalUrl", user.links["legalInformation"]).put("privacyUrl", user.links["privacyPolicy"])
                    .put("userconfig", JSONObject().put("activities", JSONObject().put("activity", JSONArray(user.activities)))
                        .put("roles", JSONObject().put("role", JSONArray(user.roles))))
            )
        }
    }
}
