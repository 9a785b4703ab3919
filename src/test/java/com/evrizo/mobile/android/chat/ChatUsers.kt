package com.evrizo.mobile.android.chat

import com.evrizo.mobile.android.Backend
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.gallarel.android.sdk.api.session.Session
import org.json.JSONObject
import standin.backend.AuthArea
import standin.backend.BackendServer

/** Chat users logged in the normal way: a JWT of the token service for the user's ticket, then the chat server's token login. */
object ChatUsers {

    /** A back end with the app's user alice (chat on) and the colleagues [others], the install activated for alice; [more] adds to it. */
    fun configured(vararg others: String, more: (BackendServer, AuthArea.User) -> Unit = { _, _ -> }): BackendServer =
        Backend.configured { s ->
            AuthArea.addUser(s).also { u ->
                u.config["FeatureChat"] = true
                u.config["CmmbServerUrl"] = "http://chat.example"
                others.forEach { AuthArea.addUser(s, it) }
                more(s, u)
            }
        }

    /** The app's chat as the loaded user configuration starts it (the install has no JWT yet): the user's JWT from the token service, then the chat login. */
    fun startApp(): Session {
        // The token service's reply arrives on the main looper, which waits here.
        Backend.awaitMain { MatrixConfigManager.sessionFlow.value != null }
        return MatrixConfigManager.currentSession!!
    }

    /** The colleague [name] on a device of its own: its JWT from the token service, then the chat login with it. */
    fun other(server: BackendServer, name: String): Session = runBlocking {
        val user = AuthArea.users(server)[name]!!
        val ticket = AuthArea.issueTicket(server, user, "device-$name")
        val http = URL("${server.url}/api-user/login/mobiletoken/realm/${AuthArea.REALM}/client/${AuthArea.CLIENT}").openConnection() as HttpURLConnection
        http.requestMethod = "POST"
        http.doOutput = true
        http.outputStream.use { it.write(JSONObject().put("ticket", ticket).put("userAddress", user.address).toString().toByteArray()) }
        val jwt = JSONObject(http.inputStream.bufferedReader().readText()).getString("access_token")
        val auth = MatrixConfigManager.getMatrix().authenticationService()
        auth.getLoginFlow(MatrixConfigManager.createHomeServerConfig())
        auth.getLoginWizard().loginCustom(mapOf("type" to "m.login.token", "token" to jwt, "device_id" to "device-$name")).also { others.add(it) }
    }

    private val others = mutableListOf<Session>()

    /** Ends the colleagues' sessions: the app restores the process's newest session when it starts without a new token. */
    fun signOutOthers() = runBlocking {
        others.forEach { it.signOutService().signOut(false) }
        others.clear()
    }
}
