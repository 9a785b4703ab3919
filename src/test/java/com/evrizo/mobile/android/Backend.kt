package com.evrizo.mobile.android

import com.evrizo.engine.sdk.deviceactivation.DeviceActivationInfo
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import com.evrizo.mobile.android.security.SecureStorage
import androidx.compose.ui.platform.AndroidUiDispatcher
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.robolectric.shadows.ShadowLooper
import standin.backend.AuthArea
import standin.backend.BackendServer

/** The tests' way to the back-end stand-in server (stubs/standin/backend). */
object Backend {

    /**
     * Stand-in for Android's "AndroidKeyStore" provider, which Robolectric lacks, installed by the tests only:
     * AES keys generated as KeyGenParameterSpec asks and kept in memory, so SecureStorage works as on a device.
     */
    private class KeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "test key store") {
        val aliases: MutableMap<String, Key> = Collections.synchronizedMap(LinkedHashMap())

        inner class Store : KeyStoreSpi() {
            override fun engineGetKey(alias: String, password: CharArray?) = aliases[alias]
            override fun engineGetCertificateChain(alias: String) = null
            override fun engineGetCertificate(alias: String) = null
            override fun engineGetCreationDate(alias: String) = if (alias in aliases) Date() else null
            override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out java.security.cert.Certificate>?) { aliases[alias] = key }
            override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out java.security.cert.Certificate>?) = throw UnsupportedOperationException()
            override fun engineSetCertificateEntry(alias: String, cert: java.security.cert.Certificate) = throw UnsupportedOperationException()
            override fun engineDeleteEntry(alias: String) { aliases.remove(alias) }
            override fun engineAliases() = Collections.enumeration(aliases.keys.toList())
            override fun engineContainsAlias(alias: String) = alias in aliases
            override fun engineSize() = aliases.size
            override fun engineIsKeyEntry(alias: String) = alias in aliases
            override fun engineIsCertificateEntry(alias: String) = false
            override fun engineGetCertificateAlias(cert: java.security.cert.Certificate) = null
            override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
            override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
        }

        inner class Aes : KeyGeneratorSpi() {
            private var alias = ""
            private var size = 256
            override fun engineInit(random: SecureRandom?) {}
            override fun engineInit(keysize: Int, random: SecureRandom?) { size = keysize }
            override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
                // A KeyGenParameterSpec: read by name, its class may come from another test sandbox.
                alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
                (params.javaClass.getMethod("getKeySize").invoke(params) as Int).let { if (it > 0) size = it }
            }
            override fun engineGenerateKey(): SecretKey =
                KeyGenerator.getInstance("AES", "SunJCE").apply { init(size) }.generateKey().also { aliases[alias] = it }
        }

        init {
            putService(object : Service(this, "KeyStore", "AndroidKeyStore", Store::class.java.name, null, null) {
                override fun newInstance(param: Any?) = Store()
            })
            putService(object : Service(this, "KeyGenerator", "AES", Aes::class.java.name, null, null) {
                override fun newInstance(param: Any?) = Aes()
            })
        }
    }

    init {
        Security.removeProvider("AndroidKeyStore")
        Security.addProvider(KeyStoreStandIn())
    }

    /**
     * Runs the main looper until [done] holds: replies of the stand-in server arrive on other threads. The
     * looper's clock moves on with the time waited, so that delayed tasks run as they would on a device.
     */
    fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    /**
     * Stops the windows that a test leaves open (its activities', dialogs' and pop-ups'), as a stopped activity's
     * are, once the test is over (AppRunner): a view of such a window that a late reply changes is then not laid
     * out in the next test's setup, before that test has an application.
     */
    @JvmStatic
    fun stopWindows() {
        val windows = android.view.WindowManagerGlobal.getInstance()
        val roots = windows.javaClass.getDeclaredField("mRoots").apply { isAccessible = true }.get(windows) as List<*>
        val stop = android.view.ViewRootImpl::class.java.getDeclaredMethod("setWindowStopped", Boolean::class.javaPrimitiveType).apply { isAccessible = true }
        for (root in roots.toList()) stop.invoke(root, true)
    }

    /** Taps the view of [toolbar]'s menu item [id], as a user taps an action in the toolbar. */
    fun tapMenuItem(toolbar: android.view.View, id: Int) {
        ShadowLooper.idleMainLooper()
        toolbar.touchables.filterIsInstance<androidx.appcompat.view.menu.ActionMenuItemView>().first { it.itemData.itemId == id }.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** A new server for this test, with the app's server address setting pointing at it. */
    fun start(): BackendServer = BackendServer.start().also {
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerAddress, it.url)
    }

    /**
     * A token request that an earlier test left open keeps JwtTokenManager's lock for good when its reply
     * (Volley delivers on the main looper) was dropped with that test's looper: after a grace period for a
     * late reply, the lock is released.
     */
    private fun releaseLostTokenLock() {
        val lock = JwtTokenManager::class.java.getDeclaredField("mutex").apply { isAccessible = true }.get(null) as Mutex
        try { awaitMain(2_000) { !lock.isLocked } } catch (e: IllegalStateException) { lock.unlock() }
    }

    /**
     * Compose's main-thread dispatcher and snapshot manager (one a process) wait for good for a looper message
     * that Robolectric dropped with an earlier test's main looper queue: they start anew, as in a new process,
     * else no Compose state change outside a composition (text input, a flow's value) recomposes a screen. The
     * snapshot manager's earlier write observer goes first: its consumer may be among the dropped tasks, and as it
     * is asked first it would take every later write.
     */
    fun resetUiDispatch() {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val field = { c: Class<*>, name: String -> c.getDeclaredField(name).apply { isAccessible = true } }
        for (n in listOf("toRunTrampolined", "toRunOnFrame")) (field(main.javaClass, n).get(main) as MutableCollection<*>).clear()
        for (n in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) field(main.javaClass, n).setBoolean(main, false)
        val snapshots = Class.forName("androidx.compose.ui.platform.GlobalSnapshotManager")
        val snapshotKt = Class.forName("androidx.compose.runtime.snapshots.SnapshotKt")
        val observers = field(snapshotKt, "globalWriteObservers")
        synchronized(snapshotKt.getMethod("getLock").invoke(null)) {
            observers.set(null, (observers.get(null) as List<*>).filterNot { it!!.javaClass.name.startsWith(snapshots.name) })
        }
        for (n in listOf("started", "sent")) (field(snapshots, n).get(null) as AtomicBoolean).set(false)
    }

    /**
     * A new server with one user (AuthArea.addUser's defaults: alice@example.com, or [user]'s own), and
     * an install activated for that user: the settings hold what a successful activation stores
     * (GettingStartedActivity.onActivationSuccess). With [loadConfig], the user configuration is then
     * loaded as the main screen loads it on start (user name, domain, feature flags). With [jwt] (needs
     * [loadConfig]: the token service's address is in the user configuration), the user's JWT is then
     * fetched and stored as the app does (JwtTokenManager.updateToken).
     */
    fun configured(
        loadConfig: Boolean = true,
        jwt: Boolean = false,
        user: (BackendServer) -> AuthArea.User = { AuthArea.addUser(it) },
    ): BackendServer {
        releaseLostTokenLock()
        val server = BackendServer.start()
        // A new install's secure storage holds no tokens (the key store and the storage outlive a test).
        SecureStorage.clearSecureStorage()
        val account = user(server)
        val app = EvrizoApplication.getInstance()
        // A device has an Android id (activation, CTI URLs and uploads carry it); Robolectric's has none.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "d1")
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
        if (jwt) {
            // The user's JWT, as the app gets it on start once the token service is configured.
            var done = false
            CoroutineScope(Dispatchers.IO).launch { try { JwtTokenManager.updateToken() } finally { done = true } }
            awaitMain { done }
            check(JwtTokenManager.getAccessToken().isNotEmpty()) { "no JWT" }
        }
        return server
    }
}
