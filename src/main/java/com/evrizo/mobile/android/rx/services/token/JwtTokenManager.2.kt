/*
 * Keeps the app's JWT access and refresh tokens in secure config storage and renews them over HTTP
 * when they near expiry. updateToken is the entry point: it returns the cached tokens while the
 * access token has more than five minutes left. Otherwise it takes the shared mutex and chooses
 * one of two network calls. It either refreshes with the refresh token or logs that token out and
 * creates new tokens from the user address and ticket. Every path that yields an access token also
 * reschedules a single unique WorkManager job to run four minutes before that token expires.
 */
package com.evrizo.mobile.android.rx.services.token

import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.auth0.android.jwt.JWT
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.workers.RefreshTokenWorker
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.parcelize.Parcelize
import org.json.JSONObject
import unnamed.ApiRequest
import unnamed.CreateTokenRequest
import unnamed.Logger2
import unnamed.TokenResponse
import unnamed.VolleyErrorUtils

object JwtTokenManager {
    private val logTag: String = "JwtTokenManager"
    // Also held by ConfigManagerHelper while it drops the tokens of a configuration that a new one replaces.
    internal val mutex = Mutex()

    /**
     * isTokenModified is true only on the network paths, never when tokens come from storage, so
     * callers can tell fresh tokens from reused ones.
     */
    @Parcelize
    data class TokenResult(val isTokenModified: Boolean = false, val tokenResponse: TokenResponse? = null) : Parcelable

    /**
     * Decodes the server's token JSON into a TokenResponse and persists it. It then stores the
     * chat federation id taken from the token's subject and logs the token's expiry details.
     */
    fun parseAndStoreTokens(response: JSONObject): TokenResponse {
        val gson = Gson()
        val jwtResponse = gson.fromJson(response.toString(), TypeToken.get(TokenResponse::class.java))
        // Nothing is stored when the response has no access token, and a refresh token is saved
        // only together with an access token; the parsed response is returned either way.
        jwtResponse.accessToken?.let { accessToken ->
            MobileConfig.instance.setSecureString(MobileConfig.Keys.JwtAccessToken, accessToken)
            jwtResponse.refreshToken?.let { refreshToken ->
                MobileConfig.instance.setSecureString(
                    MobileConfig.Keys.JwtRefreshToken,
                    refreshToken
                )
            }
            val decodedAccessToken = JWT(accessToken)
            var federationId = ""
            // The federation id is the second ':'-separated part of the subject claim
            val sub = decodedAccessToken.getClaim("sub").asString()
            if (!sub.isNullOrEmpty()) {
                val subParts = sub.split(":")
                // For a subject of "a:b:c" the split gives ["a", "b", "c"] and the stored id is
                // "b".
                federationId = subParts.get(1)
                MobileConfig.instance.setString(
                    MobileConfig.Keys.ChatServerFederationId,
                    federationId
                )
            }
            val issuer = decodedAccessToken.issuer
            val claim = decodedAccessToken.getClaim("isAdmin").asString()
            val expiresAt = decodedAccessToken.expiresAt
            // Minutes left, by integer division: a token expiring 90,500 ms from now gives 1
            // minute.
            val expiresIn = expiresAt?.let {
                (expiresAt.time - System.currentTimeMillis()) / (1000 * 60)
            }
            // The argument is a leeway in seconds, so a token counts as expired here only once it
            // is more than 10 seconds past its expiry.
            val isExpired = decodedAccessToken.isExpired(10)
            Logger2.d(Log.DEBUG, logTag, "expiresAt: $expiresAt, expiryInMinutes: $expiresIn, issuer: $issuer, claim: $claim, isExpired: $isExpired federationId: $federationId")
        }

        return jwtResponse
    }

    /**
     * Throws when no access token is stored. Each successful call re-enqueues the refresh job,
     * which replaces the pending one and restarts its delay from now.
     */
    fun getCachedTokens(): TokenResult {
        val tokenInSecureStorage = getAccessToken()
        val refreshToken = getRefreshToken()
        if (tokenInSecureStorage.isEmpty()) {
            throw Throwable("Could not load the persisted access token")
        } else {
            scheduleRefreshWorker(tokenInSecureStorage)
        }

        return TokenResult(tokenResponse = TokenResponse(tokenInSecureStorage, refreshToken))
    }

    fun getAccessToken(): String {
        return MobileConfig.instance.getSecureString(MobileConfig.Keys.JwtAccessToken)
    }

    fun getRefreshToken(): String {
        return MobileConfig.instance.getSecureString(MobileConfig.Keys.JwtRefreshToken)
    }

    /**
     * Returns true when the token is missing, cannot be decoded, has no expiry claim, is already
     * past expiry, or has offsetInSeconds or fewer left. Decoding errors are logged and count as
     * expired rather than being thrown.
     */
    fun isTokenExpired(offsetInSeconds: Long, token: String?, tokenType: String): Boolean {
        if (token.isNullOrBlank()) return true

        return try {
            val jwt = if (!TextUtils.isEmpty(token)) JWT(token) else null
            if(jwt != null){
                val expiresAt = jwt.expiresAt
                if (expiresAt != null && !jwt.isExpired(0)) {
                    val currentTime = System.currentTimeMillis()
                    val remainingSeconds = (expiresAt.time - currentTime) / 1000
                    Logger2.d(Log.DEBUG, logTag, "isTokenExpired ($tokenType) -> expiresAt=${jwt.expiresAt}, remainingSeconds=$remainingSeconds")
                    // With offsetInSeconds 300 and 250 seconds remaining, 250 > 300 fails and the
                    // token counts as expired; with 301 remaining it is still valid.
                    if (remainingSeconds > offsetInSeconds) false else true
                }else{
                    true
                }
            }else{
                true
            }
        } catch (e: Exception) {
            Logger2.e(
                logTag,
                "isTokenExpired ($tokenType) -> failed to decode token: ${e.message}"
            )
            true
        }
    }

    /**
     * Does nothing for an empty token or one without an expiry claim.
     */
    fun scheduleRefreshWorker(accessToken: String) {
        if (accessToken.isEmpty()) return

        val decodedAccessToken = JWT(accessToken)
        val expiryInMinutes = decodedAccessToken.expiresAt?.let { (it.time - System.currentTimeMillis()) / (60 * 1000) }
        expiryInMinutes?.let { expiresIn ->
            val initialDelay = if(expiresIn <= 4) 4L else expiresIn - 4
            val initialDelayTimeUnit = TimeUnit.MINUTES
            if (EvrizoApplication.AppHelper.getInstance().isWorkManagerInitialized()) {
                // Needs no network, and a failed run is retried with exponential backoff starting
                // at two minutes.
                val refreshingTokenWorkRequest = OneTimeWorkRequest.Builder(RefreshTokenWorker::class.java)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                            .build()
                    )
                    .setInitialDelay(initialDelay, initialDelayTimeUnit)
                    .setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        2L,
                        TimeUnit.MINUTES
                    )
                    .build()
                // The fixed unique name with REPLACE keeps at most one pending refresh job; each
                // new schedule cancels the previous one.
                EvrizoApplication.AppHelper.getInstance().workManager.enqueueUniqueWork(
                    "evrizo_refresh_jwt_work",
                    ExistingWorkPolicy.REPLACE,
                    refreshingTokenWorkRequest
                )
                Logger2.d(Log.DEBUG, "EvrizoWorkManager", "enqueuedUniqueWork RefreshTokenWorker with delay of $initialDelay $initialDelayTimeUnit")
            } else {
                Logger2.e(
                    "EvrizoWorkManager",
                    "WorkManager is not initialized so not scheduling scheduleRefreshingJwtWorker"
                )
            }
        }
    }

    /**
     * Creates tokens from the stored user address and ticket. When a refresh token exists, it
     * first logs that token out; the logout result is only logged and never stops the creation.
     */
    suspend fun fetchNewAccessToken(refreshToken: String): TokenResult {
        var tokenExists = refreshToken.isNotEmpty()
        // Log out the existing refresh token before creating a new one
        if (tokenExists) {
            val logoutResult = logoutUser(refreshToken)
            Logger2.d(Log.DEBUG, logTag,"Tried logout with existing refresh token with result: ${logoutResult.isSuccess}")
        }
        val createTokenRequestObj = CreateTokenRequest(
            MobileConfig.instance.getUserAddress(),
            MobileConfig.instance.getString(MobileConfig.Keys.Ticket, "")
        )
        // Bridges Volley's callbacks to the coroutine. A successful response is parsed and stored
        // before resuming, and any request error resumes with null.
        val response = suspendCancellableCoroutine<TokenResponse?> { continuation ->
            val gson = Gson()

            // The URL is the configured server URL followed by
            // api-user/login/mobiletoken/realm/<realm>/client/<client id>, with each value read
            // from config.
            val requestUrl = Uri.parse(
                MobileConfig.instance
                    .getString(MobileConfig.Keys.SmgConfigServerUrl, "")).buildUpon().build()
                    .buildUpon()
                .appendPath("api-user")
                .appendPath("login")
                .appendPath("mobiletoken")
                .appendPath("realm")
                .appendPath(
                    MobileConfig.instance.getString(
                        MobileConfig.Keys.SmgConfigRealm,
                        ""
                    )
                )
                .appendPath("client")
                .appendPath(
                    MobileConfig.instance.getString(
                        MobileConfig.Keys.SmgConfigMobileClientId,
                        ""
                    )
                )
                .build().toString()
            Logger2.d(Log.DEBUG, logTag, "fetchMobileToken requestUrl: $requestUrl" +" , with parameters : $createTokenRequestObj")

            val jsonPayload = JSONObject(gson.toJson(createTokenRequestObj))
            val jsonObjRequest =
                JsonObjectRequest(Request.Method.POST, requestUrl, jsonPayload,
                    { tokenJson -> continuation.resume(parseAndStoreTokens(tokenJson)) },
                    { _ -> continuation.resume(null) })
            // Tagged like the other two token requests in this object.
            jsonObjRequest.setTag("ignoreAuthHeader")
            EvrizoApplication.AppHelper.getInstance().volleyManager.queueManager.addToQueue(jsonObjRequest)
        }

        // A failed request surfaces as a plain Throwable, not as the Volley error.
        if (response == null) throw Throwable("Failed to fetch fresh Jwt token using credentials")
        val accessToken = response.accessToken
        if(accessToken != null){
            scheduleRefreshWorker(accessToken)
        }
        return TokenResult(isTokenModified = true, tokenResponse = response)
    }

    /**
     * Resumes with a Result instead of throwing, so callers decide how to treat a failed logout.
     * The token is sent in the refresh-token position of a TokenResponse.
     */
    suspend fun logoutUser(tokenInSecureStorage: String): kotlin.Result<String> {
        return suspendCancellableCoroutine { continuation ->
            val gson = Gson()

            val requestUrl = Uri.parse(MobileConfig.instance.getString(MobileConfig.Keys.SmgConfigServerUrl, ""))
                .buildUpon().build()
                .buildUpon()
                .appendPath("api-user")
                .appendPath("login")
                .appendPath("logout")
                .appendPath("realm")
                .appendPath(MobileConfig.instance.getString(MobileConfig.Keys.SmgConfigRealm, ""))
                .appendPath("client")
                .appendPath(MobileConfig.instance.getString(MobileConfig.Keys.SmgConfigMobileClientId, ""))
                .build().toString()

            val jsonPayload = JSONObject(gson.toJson(TokenResponse(null, tokenInSecureStorage))).toString()

            Logger2.d(Log.DEBUG, logTag, "logoutUser requestUrl: $requestUrl")

            val jsonObjRequest = ApiRequest(
                Request.Method.POST,
                requestUrl,
                jsonPayload,
                { logoutResponse -> continuation.resume(Result.success(logoutResponse)) },
                { error -> continuation.resume(Result.failure(error)) }
            )
            jsonObjRequest.setTag("ignoreAuthHeader")
            EvrizoApplication.AppHelper.getInstance().volleyManager.queueManager.addToQueue(jsonObjRequest)
        }
    }

    /**
     * On success the new tokens are already stored by parseAndStoreTokens. The Volley error is
     * passed back inside the failure so updateToken can inspect its status code.
     */
    suspend fun refreshAccessToken(refreshToken: String): kotlin.Result<TokenResponse?> {
        return suspendCancellableCoroutine<kotlin.Result<TokenResponse?>> { continuation ->
            val gson = Gson()

            val requestUrl = Uri.parse(
                MobileConfig.instance
                    .getString(MobileConfig.Keys.SmgConfigServerUrl,
                    "")).buildUpon().build()
                    .buildUpon()
                .appendPath("api-user")
                .appendPath("login")
                .appendPath("refreshtoken")
                .appendPath("realm")
                .appendPath(
                    MobileConfig.instance.getString(
                        MobileConfig.Keys.SmgConfigRealm,
                        ""
                    )
                )
                .appendPath("client")
                .appendPath(
                    MobileConfig.instance.getString(
                        MobileConfig.Keys.SmgConfigMobileClientId,
                        ""
                    )
                )
                .build().toString()

            Logger2.d(
                Log.DEBUG, logTag, "refreshMobileToken requestUrl: $requestUrl"
            )

            val jsonPayload = JSONObject(gson.toJson(TokenResponse(null, refreshToken)))

            val jsonObjRequest = JsonObjectRequest(
                Request.Method.POST,
                requestUrl,
                jsonPayload,
                { tokenJson -> continuation.resume(Result.success(parseAndStoreTokens(tokenJson))) },
                { error -> continuation.resume(Result.failure(error)) }
            )
            jsonObjRequest.setTag("ignoreAuthHeader")
            EvrizoApplication.AppHelper.getInstance().volleyManager.queueManager.addToQueue(jsonObjRequest)
        }
    }

    /**
     * The check is done once without the lock for the common case, then again inside it. A
     * coroutine that waited on the mutex may find that another one has already renewed the token,
     * and it then returns the cache without a second network call.
     */
    suspend fun updateToken(): TokenResult {
        val offsetInSeconds = 300L
        val isTokenExpired = isTokenExpired(offsetInSeconds, getAccessToken(), "accessToken")
        if(isTokenExpired.not()){
            Logger2.d(Log.DEBUG, logTag, "returning cached tokens")
            return getCachedTokens()
        }
        // The mutex is shared with ConfigManagerHelper, so a renewal cannot overlap with that
        // cleanup of stored tokens.
        return mutex.withLock {
            val isTokenExpired = isTokenExpired(offsetInSeconds, getAccessToken(), "accessToken")
            if(isTokenExpired.not()){
                Logger2.d(Log.DEBUG, logTag, "inside mutex, returning cached tokens")
                return@withLock getCachedTokens()
            }
            // The branch chosen here depends on the refresh token. When it is blank or has 600
            // seconds or less left, tokens are created anew. When it is valid, a refresh is
            // attempted, and a failure with a non-zero HTTP status falls back to creation. Any
            // other failure is thrown.
            return@withLock try {
                // No token request is sent while offline; the call fails instead of returning the
                // possibly expired cache.
                val hasInternetConnection: kotlin.Boolean = CursorUtils.isNetworkAvailable(EvrizoApplication.AppHelper.getInstance())
                if(hasInternetConnection.not()){
                    throw Throwable("No internet connection so will avoid creating or refreshing the tokens")
                }

                val refreshToken = getRefreshToken()
                if (refreshToken.isBlank()) {
                    Logger2.d(
                        Log.DEBUG,
                        logTag,
                        "Refresh token is not available, will try to create the access token."
                    )
                    // Called with the blank token, so fetchNewAccessToken skips its logout step.
                    fetchNewAccessToken(refreshToken)
                } else {
                    val offsetInSeconds = 600L
                    val isTokenExpired = isTokenExpired(offsetInSeconds, refreshToken, "refreshToken")
                    if (isTokenExpired) {
                        Logger2.d(
                            Log.DEBUG,
                            logTag,
                            "Refresh token expired, will try to create the access token again."
                        )
                        fetchNewAccessToken(refreshToken)
                    } else {
                        val refreshResult = refreshAccessToken(refreshToken)
                        if(refreshResult.isSuccess){
                            val tokeResponse = refreshResult.getOrNull()
                            val accessToken = tokeResponse?.accessToken
                            if(accessToken != null){
                                scheduleRefreshWorker(accessToken)
                            }
                            // Returns from updateToken itself rather than only from the lambda;
                            // withLock still releases the mutex on the way out.
                            return TokenResult(isTokenModified = true, tokenResponse = tokeResponse)
                        }else{
                            val throwable = refreshResult.exceptionOrNull()
                            if(throwable is VolleyError){
                                val httpStatusCode = VolleyErrorUtils.getStatusCode(throwable)
                                // A non-zero code means the server answered with an error status,
                                // so new tokens are created; a zero code is thrown as a failure
                                // with the Volley error as its cause.
                                if(httpStatusCode != 0){
                                    Logger2.d(
                                        Log.DEBUG,
                                        logTag,
                                        "Refreshing token failed with HTTP error, will try to create the access token again."
                                    )
                                    fetchNewAccessToken(refreshToken)
                                }else{
                                    throw Throwable("Failed to refresh token because of invalid HTTP error code", throwable)
                                }
                            }else{
                                throw Throwable("Failed to refresh token because of invalid HTTP error code", throwable)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Rethrown as is so that cancelling the caller is not reported as a token failure.
                if (e is CancellationException) throw e
                Logger2.d(Log.DEBUG, logTag, "Error during token update: " + e.message)
                // Only Exceptions reach this wrapper. The bare Throwables thrown above, such as
                // the offline failure or the one from fetchNewAccessToken, are not Exceptions and
                // propagate unchanged.
                throw Throwable("Failed to fetch Jwt token", e)
            }
        }
    }
}
