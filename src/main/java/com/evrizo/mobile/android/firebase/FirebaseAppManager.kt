/*
 * Gets a Firebase Cloud Messaging token and passes it to MatrixConfigManager to set or delete the
 * chat push key. On first access, the object reads the google-services.json asset and parses it
 * with Gson into pushSettings, once. fetchToken then builds secondaryApp lazily from the matching
 * client entry and the project info, with a null check before and inside a lock on the volatile
 * field. If no secondary app can be set up, it uses default messaging instead. The token arrives
 * asynchronously through TokenCompletionListener, which is handed the suspended continuation, and
 * both public methods skip MatrixConfigManager when the token is null.
 */
package com.evrizo.mobile.android.firebase

import android.text.TextUtils
import android.util.Log
import com.google.android.gms.common.internal.Preconditions
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.evrizo.mobile.android.NetworkUtils
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.firebase.secondary.model.PushSettings
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.Logger2
import unnamed.TokenCompletionListener

/**
 * The init block runs once, on first access to the object, so pushSettings is filled before any
 * fetchToken call.
 */
object FirebaseAppManager {
    @Volatile
    private var secondaryApp: FirebaseApp? = null
    /**
     * Assigned once in init: either the parsed asset, or null when the assets root has no
     * google-services.json.
     */
    private val pushSettings: PushSettings?

    private suspend fun fetchToken(): String? = suspendCancellableCoroutine { continuation ->
        if (!NetworkUtils.isNetworkAvailable(EvrizoApplication.AppHelper.getInstance())) {
            Logger2.e(APPTAG, "Network unavailable; skip token fetch")
            // Resuming with null lets callers treat no network the same as no token, and the
            // return keeps the token request from starting on an already resumed continuation.
            continuation.resume(null)
            return@suspendCancellableCoroutine
        }

        // Build the secondary Firebase app from the bundled configuration on first use
        if (secondaryApp == null) {
            // TextUtils.equals is false for a null package name against the fixed string, so
            // entries without client info never match.
            val evrizoClient = pushSettings?.client?.firstOrNull {
                TextUtils.equals(it.clientInfo?.androidClientInfo?.packageName, "com.evrizo.mobile.android.evrizo")
            }
            val secondaryParams = pushSettings?.projectInfo

            if (evrizoClient != null && secondaryParams != null) {
                val mobileSdkAppId = evrizoClient.clientInfo?.mobilesdkAppId
                // Only the first api_key entry is used, and an empty list gives null.
                val apiKey = evrizoClient.apiKey.firstOrNull()?.currentKey

                val databaseUrl = secondaryParams.firebaseUrl
                val projectId = secondaryParams.projectId
                // The project number is used as the GCM sender id.
                val gcmSenderId = secondaryParams.projectNumber

                // If either value is blank, secondaryApp stays null and the code below falls back
                // to default messaging.
                if (!mobileSdkAppId.isNullOrBlank() && !apiKey.isNullOrBlank()) {
                    synchronized(this) {
                        // The second check stops two callers that both passed the outer check from
                        // initializing twice, since initializeApp throws for an app name that
                        // already exists.
                        if (secondaryApp == null) {
                            Preconditions.checkNotEmpty(mobileSdkAppId, "ApplicationId must be set.")
                            Preconditions.checkNotEmpty(apiKey, "ApiKey must be set.")
                            // The database URL, sender id and project id come straight from
                            // projectInfo and may be null.
                            val options = FirebaseOptions.Builder().setApplicationId(mobileSdkAppId).setApiKey(apiKey).setDatabaseUrl(databaseUrl)
                                .setGcmSenderId(gcmSenderId).setProjectId(projectId).build()
                            // The result of FirebaseApp.getInstance() is kept when that call succeeds. The named
                            // secondary app from options is created only when it throws
                            // IllegalStateException.
                            secondaryApp = try {
                                FirebaseApp.getInstance()
                            } catch (e: IllegalStateException) {
                                FirebaseApp.initializeApp(
                                    EvrizoApplication.AppHelper.getInstance(),
                                    options,
                                    SECONDARYAPPNAME
                                )
                            }
                            Logger2.d(
                                Log.DEBUG, APPTAG,
                                "Secondary Firebase ready (ApplicationId=$mobileSdkAppId, ProjectId=$projectId, GcmSenderId=$gcmSenderId)")
                        }
                    }
                } else {
                    Logger2.e(APPTAG, "Secondary Firebase config incomplete")
                }
            }
        }
        // Copied into a local so that the null test and the get use the same value.
        val firebaseApp = secondaryApp
        // Falls back to FirebaseMessaging.getInstance() when no secondary app could be set up.
        val firebaseMessaging: FirebaseMessaging =
            if (firebaseApp != null) firebaseApp.get(FirebaseMessaging::class.java) else FirebaseMessaging.getInstance()
        // fetchToken resumes only when this listener completes the continuation, and the listener
        // also gets the app, which is null on the fallback path.
        firebaseMessaging.token.addOnCompleteListener(TokenCompletionListener(continuation, firebaseApp))
    }

    /**
     * Suspends until a token or null arrives, and null leaves the Matrix push key unchanged.
     */
    suspend fun setPushKeyForChat() {
        val token = fetchToken()

        Logger2.d(Log.DEBUG, APPTAG, "setPushKeyForChat : $token")
        if (token == null) return
        MatrixConfigManager.setPushKey(token)
    }

    /**
     * Fetches the current token rather than a stored one and deletes the push key under that
     * value.
     */
    suspend fun deletePushKeyForChat() {
        val token = fetchToken()
        Logger2.d(Log.DEBUG, APPTAG, "deletePushKeyForChat : $token")

        token?.let { MatrixConfigManager.deletePushKey(it) }
    }

    private const val APPTAG: String = "FirebaseAppManager"

    /**
     * The name under which initializeApp registers the secondary app, apart from the default app.
     */
    private const val SECONDARYAPPNAME: String = "secondary-app-for-chat"

    init {
        // Load local secondary Firebase configuration from google-services.json assets
        if (
            EvrizoApplication.AppHelper.getInstance()
                .assets.list("")
                ?.contains("google-services.json") == true
        ) {
            val gson = Gson()
            // Stays empty if opening or reading the asset fails.
            var content = ""
            var reader: BufferedReader? = null
            try {
                reader = BufferedReader(
                    InputStreamReader(
                        EvrizoApplication.AppHelper.getInstance().assets.open("google-services.json")
                    )
                )
                val sb = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                content = sb.toString()
            } catch (e: IOException) {
                // A failed read leaves the content empty
            } catch (e: NullPointerException) {
                // A failed read leaves the content empty
            } finally {
                try {
                    // Runs after success or failure, and reader is still null if opening the asset
                    // threw.
                    reader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Gson maps the keys onto the model classes through their SerializedName annotations.
            val pushSettings2 = gson.fromJson(content, PushSettings::class.java)
            pushSettings = pushSettings2
            Logger2.d(Log.DEBUG, APPTAG, "Secondary google-services.json present")
        } else {
            pushSettings = null
            Logger2.d(Log.DEBUG, APPTAG, "Secondary google-services.json absent")
        }
    }
}
