/*
 * Keeps one process-wide Matrix client and the Session currently in use, and drives that session
 * from login to sign-out. The Matrix instance is built lazily; if the keystore fails, the on-disk
 * Matrix stores are wiped and the build is tried once more. initMatrix runs start-up under a
 * mutex: it either restores the last authenticated session or logs in with the JWT access token
 * after checking the login flow. configureSession is where a session becomes current: it closes
 * the previous one, opens and syncs the new one, adjusts push rules once the first sync is done,
 * prunes dynamic shortcuts, then notifies listeners and publishes to sessionFlow, and
 * signOutSession undoes this. Push-key registration and deletion are Volley requests to the push
 * gateway, bridged into coroutines with suspendCoroutine.
 */
package com.evrizo.mobile.android.chat

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.core.content.pm.ShortcutManagerCompat
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.HurlStack
import com.google.gson.Gson
import com.evrizo.mobile.android.AppEvents
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import java.io.File
import java.security.InvalidKeyException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.Lazy
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import org.gallarel.android.sdk.api.Matrix
import org.gallarel.android.sdk.api.MatrixConfiguration
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.pushrules.Action
import org.gallarel.android.sdk.api.session.pushrules.RuleSetKey
import org.gallarel.android.sdk.api.session.sync.SyncRequestState
import unnamed.ApiRequest
import unnamed.Logger2
import unnamed.LogHelper
import unnamed.NightModeState
import unnamed.PushGatewayClient
import unnamed.PushKeyCredentials
import unnamed.RequestHolder
import unnamed.SessionConfigListener
import unnamed.SessionScopes
import unnamed.SessionSyncStateListener
import unnamed.TimeProvider

/**
 * Declared as an object, so every field below is held once for the whole process and shared by all
 * callers, including the IO coroutines this object launches.
 */
object MatrixConfigManager {

    private const val TAG = "MatrixConfigManager"

    /**
     * Passed as httpInterceptors to MatrixConfiguration when the lazy Matrix is first built; init
     * puts a body-level logging interceptor in it.
     */
    val interceptors = arrayListOf<Interceptor>()
    /**
     * A set, so registering the same listener twice keeps one entry; iteration runs over a
     * snapshot, so listeners may be added while a notification loop is running.
     */
    val sessionConfigListeners = CopyOnWriteArraySet<SessionConfigListener>()
    /**
     * A list, so duplicates are kept and a listener added twice is called twice; configureSession
     * copies it with toList before calling listeners.
     */
    val sessionSyncStateListeners = CopyOnWriteArrayList<SessionSyncStateListener>()
    /**
     * Set by configureSession and cleared by signOutSession; initMatrix treats a non-null value as
     * start-up already done.
     */
    var currentSession: Session? = null
    /**
     * Updated only at the end of configureSession and in signOutSession, so collectors of
     * sessionFlow see a session after its config listeners have run.
     */
    private val sessionState = MutableStateFlow<Session?>(null)
    val sessionFlow = sessionState.asStateFlow()
    /**
     * Held for the whole start-up in initMatrix, so a second concurrent call waits, then finds
     * currentSession set and skips logging in again.
     */
    private val initMutex = Mutex()
    /**
     * Guards enablePushRulesForMessages against running twice at once; it is cleared only after
     * the background rule update finishes.
     */
    private var pushRulesInProgress = false
    val requestHolder: RequestHolder = RequestHolder()

    init {
        // Level BODY sends full request and response bodies to Logger2.debug.
        interceptors.add(HttpLoggingInterceptor { message -> Logger2.debug(Log.DEBUG, TAG, message) }.apply { level = HttpLoggingInterceptor.Level.BODY })
        requestHolder.reference.set(HurlStack())
    }

    /**
     * Kotlin's default lazy is synchronized and does not cache an exception, so if buildMatrix
     * throws, the next getMatrix call tries to build again.
     */
    private val matrixLazy: Lazy<Matrix> = lazy { buildMatrix(false) }

    /**
     * Restores the stored session only when the token is unchanged. A TokenResult with
     * isTokenModified true skips the restore and logs in fresh, and a failed login falls back to
     * restoring the old session.
     */
    private suspend fun startMatrixSession(tokenResult: JwtTokenManager.TokenResult?) {
        var isSessionRestored = false

        if (tokenResult == null || !tokenResult.isTokenModified) {
            isSessionRestored = restoreOldSession()
        }

        LogHelper.logBoolean("startMatrixSession, having old session : ", Log.DEBUG, TAG, isSessionRestored)

        if (isSessionRestored) {
            return
        }

        val token = JwtTokenManager.getAccessToken()
        // With no access token there is no way to log in, so start-up ends without a session
        // unless the restore above succeeded.
        if (token.isEmpty()) {
            return
        }
        val isCmmbLoginSuccess = loginToCMMB(token)
        // The result of this fallback restore is ignored; if it also fails, currentSession stays
        // as it was.
        if (!isCmmbLoginSuccess) {
            restoreOldSession()
        }
    }

    fun addSessionConfigListener(sessionConfigListener: SessionConfigListener) {
        Logger2.debug(Log.DEBUG, TAG, "adding session config listener")
        sessionConfigListeners.add(sessionConfigListener)
    }

    /**
     * Deletes only top-level entries whose name starts with "matrix" (any case) or contains
     * ".realm", removing directories recursively. Returns false if any deletion fails or listing
     * throws; a null listing deletes nothing and returns true.
     */
    private fun deleteMatrixFiles(directory: File): Boolean {
        var success = true

        try {
            val files = directory.listFiles()
            files?.filter { it.name.startsWith("matrix", ignoreCase = true) || it.name.contains(".realm") }?.forEach { file ->
                if (file.exists() && !file.deleteRecursively()) {
                    Logger2.warn(TAG, "Failed to delete ${file.absolutePath}")
                    success = false
                }
            }
        } catch (t: Throwable) {
            Logger2.warnWithThrowable(TAG, "Failed to list or clean directory ${directory.absolutePath}", t)
            success = false
        }

        return success
    }

    /**
     * Order matters: the old session is closed, the new one is made current before it is opened,
     * so isSessionInitiallySynced reads the new session. Listeners run last, after sync and
     * shortcuts are handled.
     */
    private fun configureSession(session: Session) {
        val previousSession = currentSession
        // Uses equals, so configuring the same session again does not close it.
        if (previousSession != null && previousSession != session) {
            try {
                previousSession.syncService().stopSync()
                previousSession.close()
            } catch (t: Throwable) {
                Logger2.warn(TAG, "Error while closing previous session: $t")
            }
        }
        currentSession = session
        try {
            // Only AssertionError is caught here; any other exception leaves currentSession
            // pointing at the new session and propagates to the caller.
            session.open()
        } catch (t: AssertionError) {
            Logger2.error(TAG, "AssertionError while opening session: $t")
        }
        try {
            Logger2.debug(Log.DEBUG, TAG, "isSyncThreadAlive : ${session.syncService().isSyncThreadAlive()}")
            session.syncService().startSync(true)
        } catch (t: Throwable) {
            when (t) {
                is AssertionError -> {
                    Logger2.error(TAG, "AssertionError while starting sync service: $t")
                }

                is IllegalThreadStateException -> {
                    Logger2.error(TAG, "Illegal thread state while starting sync service: $t")
                }

                else -> {
                    Logger2.warn(TAG, "Unexpected error while starting sync service: $t")
                    t.printStackTrace()
                }
            }
        }
        val isInitialSessionSynced = isSessionInitiallySynced()
        Logger2.debug(Log.DEBUG, TAG, "isSessionInitiallySynced : $isInitialSessionSynced")
        // Before the first sync, completion is found by watching InitialSyncProgressing states.
        // Listeners get onCompleted and push rules are enabled only when percentProgress equals
        // exactly 100. The collection lives as long as SessionScopes.scopeFor(session).
        if (!isInitialSessionSynced) {
            session.syncService().getSyncRequestStateFlow().filterIsInstance<SyncRequestState.InitialSyncProgressing>().onEach { syncRequestState ->
                val isInitialSessionSynced = isSessionInitiallySynced()
                Logger2.debug(Log.DEBUG, TAG, "syncRequestState : $syncRequestState, isSessionInitiallySynced -> $isInitialSessionSynced")

                val isSyncCompleted = syncRequestState.percentProgress == 100

                Logger2.debug(Log.DEBUG, TAG, "triggerSessionSyncState ${sessionSyncStateListeners.size}, completed : $isSyncCompleted")

                sessionSyncStateListeners.toList().forEach { listener -> if (isSyncCompleted) listener.onCompleted() }

                if (isSyncCompleted) enablePushRulesForMessages(session)

            }.launchIn(SessionScopes.scopeFor(session))
        } else {
            // Already synced, so no progress event is coming; push rules are handled right away.
            enablePushRulesForMessages(session)
        }
        // Remove shortcuts whose rooms are missing or no longer active in the current session
        val activeSession = currentSession
        // A shortcut is kept only when its id names a room whose membership is active in this
        // session. For example, a shortcut for a room that has no summary is removed.
        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(AppEvents.appContext)
        Logger2.debug(Log.DEBUG, TAG, "deleteInvalidShortcuts: ${shortcuts.size}")
        val shortcutIdToRemove = arrayListOf<String>()
        for (shortcut in shortcuts) {
            if (activeSession != null && activeSession.getRoom(shortcut.id)?.roomSummary()?.membership?.isActive() == true) {
                continue
            }
            shortcutIdToRemove.add(shortcut.id)
        }
        if (shortcutIdToRemove.isNotEmpty()) {
            Logger2.debug(Log.DEBUG, TAG, "shortcutIdToRemove: $shortcutIdToRemove")
            Logger2.debug(Log.DEBUG, "ChatNotificationHandler", "Removing shortcut with id: $shortcutIdToRemove")
            ShortcutManagerCompat.removeDynamicShortcuts(AppEvents.appContext, shortcutIdToRemove)
        }
        Logger2.debug(Log.DEBUG, TAG, "triggerSessionConfigListener with new session")
        // Listeners run before sessionState changes, so they see the new session through
        // currentSession before flow collectors do.
        sessionConfigListeners.forEach { listener -> listener.onSessionConfigured(session) }
        sessionState.value = session
        Logger2.debug(Log.DEBUG, TAG, "Session configuration success")
    }

    /**
     * Recovers from keystore failures once. The cause chain is followed to its innermost
     * throwable. If that is an InvalidKeyException, or its message contains either keystore
     * marker, the Matrix files are purged and the build is retried with isRecoveryAttempt true. A
     * second failure, or any other error, is rethrown.
     */
    private fun buildMatrix(isRecoveryAttempt: Boolean): Matrix {
        try {
            Logger2.debug(Log.DEBUG, TAG, "Attempting to build Matrix instance. Is recovery: $isRecoveryAttempt")
            return createMatrixSafely()
        } catch (t: Throwable) {
            // Inspect the innermost cause of the failure
            val rootCause = generateSequence(t) { it.cause }.last()
            Logger2.error(TAG, "createMatrixSafely failed : ${rootCause.message}")

            val fullDeleteRequired =
                (rootCause.message ?: "").run {
                    rootCause is InvalidKeyException || contains("Keystore operation failed", true) || contains("KEY_EXPORT_OPTIONS_INVALID", true)
                }

            if (!fullDeleteRequired || isRecoveryAttempt) {
                Logger2.warnWithThrowable(TAG, "Failed to initialize Matrix. No further recovery possible.", rootCause)
                // Rethrows the outer throwable, not rootCause, so callers see the original
                // exception.
                throw t
            }

            Logger2.errorWithThrowable(TAG, "Keystore key seems invalid. Attempting recovery by purging storage.", rootCause)
            Logger2.error(TAG, "Attempting to purge all Matrix-related storage.")

            val appContext = EvrizoApplication.AppHelper.getInstance()
            val filesDeleted = deleteMatrixFiles(appContext.filesDir)
            val cacheDeleted = deleteMatrixFiles(appContext.cacheDir)

            if (filesDeleted && cacheDeleted) {
                Logger2.error(TAG, "Successfully purged Matrix storage from files and cache directories.")
            } else {
                Logger2.warn(TAG, "Purge of Matrix storage was partially or completely unsuccessful.")
            }

            // The recursion is at most two deep, because the retry passes true and a failure there
            // always reaches the throw above.
            return buildMatrix(isRecoveryAttempt = true)
        }
    }

    private fun createMatrixSafely(): Matrix {
        Logger2.debug(Log.DEBUG, TAG, "Building Matrix instance")

        val matrixConfiguration = MatrixConfiguration(nightModeProvider = NightModeState(),
            timeProvider = TimeProvider(), httpInterceptors = interceptors
        )

        return Matrix(context = EvrizoApplication.AppHelper.getInstance(), matrixConfiguration = matrixConfiguration)
    }

    /**
     * Runs in the background without waiting. Both the success and the error callback resume with
     * Unit, so callers cannot learn the outcome. The URL is the FirebaseApi base with the path
     * segments v1, push-keys and the key appended, each encoded by Uri.Builder.
     */
    fun deletePushKey(pushKey: String) {
        CoroutineScope(Dispatchers.IO).launch {
            LogHelper.logString("deletePushKey : ", Log.DEBUG, pushKey, TAG)
            suspendCoroutine<Unit> { cont ->
                val token = JwtTokenManager.getAccessToken()
                if (token.isNotEmpty()) {
                    val pushKeyFullUrl = Uri.parse(MobileConfig.getInstance().getString(MobileConfig.Keys.FirebaseApi, ""))
                        .buildUpon()
                        .appendPath("v1")
                        .appendPath("push-keys")
                        .build()
                        .buildUpon().appendPath(pushKey).build().toString()

                    Logger2.debug(Log.DEBUG, "PushGatewayManager", "deletePushKey request url $pushKeyFullUrl")

                    val jsonObjectRequest = ApiRequest(Request.Method.DELETE, pushKeyFullUrl, {
                        cont.resume(Unit)
                    }, {
                        cont.resume(Unit)
                    })
                    jsonObjectRequest.setTag("jwtToken")
                    // A 30-second timeout with zero retries, so a single attempt is made.
                    jsonObjectRequest.setRetryPolicy(DefaultRetryPolicy(30_000, 0, 1.0f))

                    PushGatewayClient.instance.requestQueue.add(jsonObjectRequest)
                } else {
                    cont.resume(Unit)
                }
            }
        }
    }

    /**
     * Picks the override rules .m.rule.suppress_edits and .m.rule.reaction. If any of them lacks
     * "notify", all picked rules are rewritten to Notify, Highlight(false) and Sound(), keeping
     * each rule's enabled flag. For example, if only the reaction rule lacks notify, both rules
     * are still updated.
     */
    fun enablePushRulesForMessages(session: Session) {

        LogHelper.logBoolean("enablePushRulesForMessages, already started : ", Log.DEBUG, TAG, pushRulesInProgress)
        if (pushRulesInProgress) {
            return
        }
        pushRulesInProgress = true
        // A missing override list gives an empty list, so shouldEnablePushRules is false and the
        // guard is cleared right away.
        val suppressRules = session.pushRuleService().getPushRules().override?.filter { it.ruleId == ".m.rule.suppress_edits" || it.ruleId == ".m.rule.reaction" }.orEmpty()
        val shouldEnablePushRules = suppressRules.any {
            it.actions.isEmpty() || !it.actions.contains("notify")
        }
        Logger2.debug(Log.DEBUG, TAG, "shouldEnablePushRules : $shouldEnablePushRules, suppressRules : $suppressRules")

        if (shouldEnablePushRules) {
            CoroutineScope(Dispatchers.IO).launch {
                suppressRules.forEach { rule ->
                    try {
                        Logger2.debug(Log.DEBUG, TAG, "updating push rules for ${rule.ruleId}")
                        session.pushRuleService().updatePushRuleActions(
                            RuleSetKey.OVERRIDE,
                            rule.ruleId, rule.enabled,
                            listOf(Action.Notify, Action.Highlight(false), Action.Sound())
                        )
                        LogHelper.logString("successfully updated for ", Log.DEBUG, rule.ruleId, TAG)
                    } catch (t: Throwable) {
                        // A failure on one rule is logged, and the loop goes on to the next rule.
                        Logger2.warn(TAG, "Failed to update push rules for ${rule.ruleId}, errorMessage: ${t.message}")
                    }
                }
                // Cleared only after every rule has been tried, so calls made while updates run
                // return early without rechecking.
                pushRulesInProgress = false
                Logger2.debug(Log.DEBUG, TAG, "All rule setting is complete now")
            }
        } else {
            pushRulesInProgress = false
        }
    }

    /**
     * Reads the homeserver URL from MobileConfig, allows plain http and turns off TLS extensions.
     * If the builder throws, a toast is posted to the main thread and the exception is rethrown.
     */
    fun createHomeServerConfig(): HomeServerConnectionConfig {
        val cmmbServerUrl = MobileConfig.getInstance().getString(MobileConfig.Keys.CmmbServerUrl, "")

        return try {
            HomeServerConnectionConfig.Builder().withHomeServerUri(Uri.parse(cmmbServerUrl)).withAllowHttpConnection(true).withShouldAcceptTlsExtensions(false).build()
        } catch (t: Throwable) {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(EvrizoApplication.AppHelper.getInstance(), "Home server is not valid", Toast.LENGTH_SHORT).show()
            }
            throw t
        }
    }

    /**
     * Builds the Matrix on first use and can throw if buildMatrix fails twice.
     */
    fun getMatrix(): Matrix = matrixLazy.value

    /**
     * Any throwable, including a failed Matrix build, counts as no session.
     */
    fun hasAuthenticatedSession(): Boolean {
        return try {
            getMatrix().authenticationService().hasAuthenticatedSessions() && getMatrix().authenticationService().getLastAuthenticatedSession() != null
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * Each call launches its own coroutine on the IO dispatcher and returns at once. Start-up is
     * skipped when a session exists and the token is null or unchanged; a modified token forces a
     * new login even with a session in place.
     */
    fun initMatrix(tokenResult: JwtTokenManager.TokenResult?) {
        CoroutineScope(Dispatchers.IO).launch {
            initMutex.withLock {
                if (currentSession != null && (tokenResult == null || !tokenResult.isTokenModified)) {
                    Logger2.debug(Log.DEBUG, TAG, "Session already configured, skipping Matrix initialization.")
                } else {
                    Logger2.debug(Log.DEBUG, TAG, "Matrix initialized on demand.")
                    startMatrixSession(tokenResult)
                }
            }
        }
    }

    fun isSessionInitiallySynced(): Boolean {
        // Returns false when there is no current session.
        return currentSession?.syncService()?.hasAlreadySynced() == true
    }

    /**
     * Copies the session's credentials into MobileConfig, writing only the values that differ from
     * what is stored now.
     */
    fun persistSessionCredentials(session: Session) {
        val matrixUserId = session.sessionParams.credentials.userId
        val matrixAccessToken = session.sessionParams.credentials.accessToken
        val matrixRefreshToken = session.sessionParams.credentials.refreshToken
        val matrixHomeServer = session.sessionParams.credentials.homeServer
        val matrixDeviceId = session.sessionParams.credentials.deviceId
        val matrixHomeServerBaseUrl = session.sessionParams.homeServerUrlBase

        Logger2.debug(
            Log.DEBUG,
            TAG,
            "Persisting matrixUserId : $matrixUserId, matrixAccessToken : <redacted>, " + "matrixRefreshToken : <redacted>, matrixHomeServer: $matrixHomeServer, " + "matrixDeviceId : $matrixDeviceId, matrixHomeServerBaseUrl : $matrixHomeServerBaseUrl"
        )

        val config = MobileConfig.getInstance()

        listOf(
            MobileConfig.Keys.MatrixUserId to matrixUserId,
            MobileConfig.Keys.MatrixAccessToken to matrixAccessToken,
            MobileConfig.Keys.MatrixRefreshToken to matrixRefreshToken,
            MobileConfig.Keys.MatrixHomeServer to matrixHomeServer,
            MobileConfig.Keys.MatrixDeviceId to matrixDeviceId,
            MobileConfig.Keys.MatrixHomeServerBaseUrl to matrixHomeServerBaseUrl).forEach { (key, value) ->
            if (value != config.getString(key, "")) {
                config.setString(key, value)
            }
        }
    }

    /**
     * Returns true only when a last authenticated session exists. That session is configured first
     * and its credentials are stored afterwards, the reverse of the order used after a login.
     */
    private fun restoreOldSession(): Boolean {
        Logger2.debug(Log.DEBUG, TAG, "Going to check if old session is available")
        if (hasAuthenticatedSession()) {
            getMatrix().authenticationService().getLastAuthenticatedSession()?.let { oldSession ->
                Logger2.debug(
                    Log.DEBUG,
                    TAG,
                    "old session is available so going to start it"
                )
                configureSession(oldSession)
                persistSessionCredentials(oldSession)
                return true
            }
        }
        return false
    }

    /**
     * Tries the login flow up to maxAttempts times with doubling waits. With 3 attempts and 1000
     * ms: after a first failure it waits 1000 ms, after a second 2000 ms, and after a third it
     * returns false with no wait. A Matrix that cannot be built returns false without retrying.
     */
    private suspend fun fetchLoginFlowWithRetry(maxAttempts: Int, baseDelayMillis: Long): Boolean {
        val authService = try {
            getMatrix().authenticationService()
        } catch (t: Throwable) {
            Logger2.warnWithThrowable(TAG, "Matrix not ready: ${t.message}", t)
            return false
        }

        repeat(maxAttempts) { attempt ->
            try {
                // A throw from createHomeServerConfig counts as a failed attempt, and it shows the
                // toast each time.
                val loginFlow = authService.getLoginFlow(createHomeServerConfig())
                Logger2.debug(Log.DEBUG, TAG, "loginFlow success on attempt ${attempt + 1}")
                // The return leaves the whole function from inside the inline repeat lambda.
                return true
            } catch (t: Throwable) {
                Logger2.error(TAG, "loginFlow failed on attempt ${attempt + 1} of $maxAttempts: ${t.message}")
                if (attempt < maxAttempts - 1) {
                    val backoff = baseDelayMillis * (2.0.pow(attempt.toDouble()).toLong())
                    delay(backoff)
                }
            }
        }

        Logger2.warn(TAG, "loginFlow failed after all $maxAttempts attempts.")
        return false
    }


    /**
     * Checks the login flow with retries before sending a custom login with type "m.login.token".
     * Any login throwable returns false, which makes startMatrixSession fall back to restoring the
     * old session.
     */
    private suspend fun loginToCMMB(token: String): Boolean {
        val deviceId = CursorUtils.deviceId(EvrizoApplication.AppHelper.getInstance())
        LogHelper.logString("loginToMatrix with deviceId : ", Log.DEBUG, deviceId, TAG)


        val loginSuccess = fetchLoginFlowWithRetry(maxAttempts = 3, baseDelayMillis = 1000L)
        if (!loginSuccess) {
            Logger2.warn(TAG, "Cannot proceed with login; getLoginFlow failed")
            return false
        }

        val initialDeviceName = CursorUtils.deviceName()

        val loginParams = hashMapOf<String, Any>(
            "type" to "m.login.token",
            "token" to token,
            "device_id" to deviceId,
            "initial_device_display_name" to initialDeviceName
        )

        val session = try {
            getMatrix().authenticationService().getLoginWizard().loginCustom(loginParams)
        } catch (t: Throwable) {
            Logger2.warn(TAG, "Failed to login ${t.message}")
            return false
        }
        // Credentials are stored before configureSession, so they are saved even if opening or
        // syncing the session fails afterwards.
        persistSessionCredentials(session)
        configureSession(session)

        return true
    }

    /**
     * Registers the push key with a POST carrying the Gson-serialized PushKeyCredentials. The
     * caller suspends until Volley answers, but the true or false result is only logged.
     */
    suspend fun setPushKey(pushKey: String) {

        // Settings.Global may have no DEVICE_NAME, in which case this value is null.
        val deviceNameEncrypt = Settings.Global.getString(EvrizoApplication.AppHelper.getInstance().contentResolver, Settings.Global.DEVICE_NAME)
        val pushKeyCredentials = PushKeyCredentials("YOUR_PUSH_APP_ID", deviceNameEncrypt, CursorUtils.deviceName(), CursorUtils.appVersion())
        Logger2.debug(Log.DEBUG, TAG, "setPushKey : $pushKey, PushKeyCredentials-> $pushKeyCredentials")
        val pushKeyStatus = suspendCoroutine<Boolean> { cont ->
            val token = JwtTokenManager.getAccessToken()
            if (token.isNotEmpty()) {
                val pushKeyBody = Gson().toJson(pushKeyCredentials)
                if (pushKeyBody.isEmpty()) {
                    cont.resume(false)
                }

                val pushKeyFullUrl = Uri.parse(MobileConfig.getInstance().getString(MobileConfig.Keys.FirebaseApi, ""))
                    .buildUpon()
                    .appendPath("v1")
                    .appendPath("push-keys")
                    .build()
                    .buildUpon().appendPath(pushKey).build().toString()

                Logger2.debug(Log.DEBUG, "PushGatewayManager", "setPushKey request url $pushKeyFullUrl, body$pushKeyBody")

                val jsonObjectRequest = ApiRequest(Request.Method.POST, pushKeyFullUrl, pushKeyBody, {
                    cont.resume(true)
                }, {
                    cont.resume(false)
                })
                jsonObjectRequest.setTag("jwtToken")
                // Same policy as in deletePushKey: a 30-second timeout and one attempt.
                jsonObjectRequest.setRetryPolicy(DefaultRetryPolicy(30_000, 0, 1.0f))

                PushGatewayClient.instance.requestQueue.add(jsonObjectRequest)

            } else {
                cont.resume(false)
            }
        }
        LogHelper.logBoolean("pushKeyStatus : ", Log.DEBUG, TAG, pushKeyStatus)
    }

    /**
     * Signs out remotely and resets the authentication service, then always clears the local
     * session and tells each config listener.
     */
    suspend fun signOutSession() {
        try {
            Logger2.debug(Log.DEBUG, TAG, "signOutSession $currentSession")

            // With no current session this step is skipped, but the authentication service is
            // still reset.
            currentSession?.signOutService()?.signOut(true)

            Logger2.debug(Log.DEBUG, TAG, "signOutSession 1")

            getMatrix().authenticationService().reset()

            Logger2.debug(Log.DEBUG, TAG, "signOutSession 2")
        } catch (t: Throwable) {
            Logger2.debug(Log.DEBUG, TAG, "Sign-out failed with error:$t")
        }
        // The session is dropped locally even when the homeserver could not be told.
        currentSession = null
        // Flow collectors see null before the config listeners are told about the sign-out.
        sessionState.value = null

        Logger2.debug(Log.DEBUG, TAG, "triggerOnSessionSingedOutListener")
        sessionConfigListeners.forEach { listener -> listener.onSessionSignedOut() }
    }

    /**
     * Waits up to [timeoutMillis] for a room to appear in the current session's room store,
     * checking every 250 ms. Returns true if the room became available in time.
     */
    suspend fun awaitRoomAvailable(roomId: String, timeoutMillis: Long): Boolean {
        // Returns at once if the room is already there, without starting a timer.
        if (roomExists(roomId)) return true

        Logger2.debug(Log.DEBUG, TAG, "Room $roomId not in store yet, waiting up to ${timeoutMillis}ms for it")

        // withTimeoutOrNull yields null on timeout, which the comparison turns into false. A
        // non-positive timeout times out at once. Each poll reads currentSession again, so a
        // session set during the wait is used.
        val found = withTimeoutOrNull(timeoutMillis) {
            while (!roomExists(roomId)) {
                delay(250)
            }
            true
        } == true

        Logger2.debug(Log.DEBUG, TAG, "Room $roomId available after waiting : $found")
        return found
    }

    private fun roomExists(roomId: String): Boolean {
        // False when there is no current session, so the wait above keeps polling until the
        // timeout.
        return currentSession?.roomService()?.getRoom(roomId) != null
    }
}
