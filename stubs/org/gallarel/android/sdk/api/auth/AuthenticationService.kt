// Stand-in for the chat SDK (not served): login against the in-memory homeserver and the sessions of
// this process. A token login takes the app's JWT and names the user after its claims.
package org.gallarel.android.sdk.api.auth

import android.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.gallarel.android.sdk.api.auth.data.Credentials
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.internal.InMemoryHomeServer
import org.json.JSONObject

class AuthenticationService internal constructor() {
    /** The homeserver chosen by the last getLoginFlow, used by the login wizard. */
    @Volatile
    private var pendingConfig: HomeServerConnectionConfig? = null

    data class LoginFlowResult(val supportedLoginTypes: List<String>, val homeServerUrl: String)

    fun hasAuthenticatedSessions(): Boolean = sessions.isNotEmpty()

    fun getLastAuthenticatedSession(): Session? = sessions.lastOrNull()

    suspend fun getLoginFlow(homeServerConnectionConfig: HomeServerConnectionConfig): LoginFlowResult {
        pendingConfig = homeServerConnectionConfig
        return LoginFlowResult(listOf(LOGIN_TYPE_TOKEN), homeServerConnectionConfig.homeServerUri.toString())
    }

    fun getLoginWizard(): LoginWizard {
        val config = pendingConfig ?: throw IllegalStateException("Call getLoginFlow before getLoginWizard")
        return LoginWizard(config)
    }

    /** Forgets the homeserver chosen for the next login. */
    fun reset() {
        pendingConfig = null
    }

    inner class LoginWizard internal constructor(private val config: HomeServerConnectionConfig) {

        /** Accepts "m.login.token" with a JWT that is not expired; any other request fails. */
        suspend fun loginCustom(data: Map<String, Any>): Session {
            require(data["type"] == LOGIN_TYPE_TOKEN) { "Unsupported login type ${data["type"]}" }
            val token = data["token"] as? String
            require(!token.isNullOrEmpty()) { "Missing login token" }
            val claims = decodeClaims(token)
            val exp = claims.optLong("exp", 0L)
            if (exp != 0L && exp * 1000 <= System.currentTimeMillis()) {
                throw SecurityException("M_FORBIDDEN: login token expired")
            }
            val sub = claims.optString("sub")
            val localPart = claims.optString("preferred_username").ifEmpty { sub.substringAfterLast(':') }
            require(localPart.isNotEmpty()) { "M_FORBIDDEN: login token names no user" }
            val homeServer = config.homeServerUri.host!!
            val userId = "@${localPart.lowercase()}:$homeServer"
            val deviceId = (data["device_id"] as? String)?.takeIf { it.isNotEmpty() } ?: UUID.randomUUID().toString()
            InMemoryHomeServer.registerDevice(userId, deviceId)
            val credentials = Credentials(
                userId = userId,
                accessToken = UUID.randomUUID().toString(),
                refreshToken = UUID.randomUUID().toString(),
                homeServer = homeServer,
                deviceId = deviceId
            )
            val session = Session(SessionParams(credentials, config.homeServerUri.toString()))
            sessions.removeAll { it.sessionParams.credentials.userId == userId && it.sessionParams.credentials.deviceId == deviceId }
            sessions.add(session)
            return session
        }
    }

    companion object {
        private const val LOGIN_TYPE_TOKEN = "m.login.token"

        /** The authenticated sessions of this process, the newest last. */
        internal val sessions = CopyOnWriteArrayList<Session>()

        private fun decodeClaims(jwt: String): JSONObject {
            val parts = jwt.split('.')
            require(parts.size == 3) { "M_FORBIDDEN: login token is not a JWT" }
            val payload = Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            return JSONObject(String(payload, Charsets.UTF_8))
        }
    }
}
