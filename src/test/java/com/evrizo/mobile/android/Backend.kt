package com.evrizo.mobile.android

import com.evrizo.engine.sdk.deviceactivation.DeviceActivationInfo
import org.robolectric.shadows.ShadowLooper
import standin.backend.AuthArea
import standin.backend.BackendServer

/** The tests' way to the back-end stand-in server (stubs/standin/backend). */
object Backend {

    /** Runs the main looper until [done] holds: replies of the stand-in server arrive on other threads. */
    fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    /** A new server for this test, with the app's server address setting pointing at it. */
    fun start(): BackendServer = BackendServer.start().also {
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerAddress, it.url)
    }

    /**
     * A new server with one user (AuthArea.addUser's defaults: alice@example.com, or [user]'s own), and
     * an install activated for that user: the settings hold what a successful activation stores
     * (GettingStartedActivity.onActivationSuccess). With [loadConfig], the user configuration is then
     * loaded as the main screen loads it on start (user name, domain, feature flags).
     */
    fun configured(
        loadConfig: Boolean = true,
        user: (BackendServer) -> AuthArea.User = { AuthArea.addUser(it) },
    ): BackendServer {
        val server = BackendServer.start()
        val account = user(server)
        val app = EvrizoApplication.getInstance()
        val ticket = AuthArea.issueTicket(server, account, CursorUtils.getDeviceId(app))
        val engine = app.engineManager.engine
        engine.configuration.setDeviceActivationInfo(DeviceActivationInfo(account.userId, account.domain, ticket, server.url))
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerAddress, server.url)
        MobileConfig.getInstance().setString(MobileConfig.Keys.Ticket, ticket)
        engine.setApiAccessStrategy(server.url, ticket, account.domain, account.userId)
        if (loadConfig) {
            UserConfigManager.instance = UserConfigManager()
            UserConfigManager.instance.updateConfig()
            awaitMain { MobileConfig.getInstance().hasValue(MobileConfig.Keys.UserName) }
        }
        return server
    }
}
