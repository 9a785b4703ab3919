/*
 * Singleton holding suspend and plain entry points for access and refresh tokens. As written, each
 * method either has an empty body or returns a fixed value: success Results, empty token strings
 * and false for expiry.
 */
package com.evrizo.mobile.android.rx.services.token

import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject

object JwtTokenManager {
    private val mutex = Mutex() // Ensures only one coroutine accesses the token storage at a time

    suspend fun updateToken() {

    }

    private fun scheduleRefreshWorker(refreshToken: String) {

    }

    private suspend fun fetchNewAccessToken(refreshToken: String?){

    }

    /**
     * Callers always receive success here, for any refresh token, including null.
     */
    suspend fun refreshAccessToken(refreshToken: String?): Result<Unit> {
        return Result.success(Unit)
    }

    private fun parseAndStoreTokens(json: JSONObject) {

    }

    private fun isTokenExpired(expiresAt: Long, accessToken: String, refreshToken: String): Boolean {

        return false
    }
    fun getCachedTokens() {

    }

    fun getRefreshToken(): String {
        return ""
    }

    fun getAccessToken(): String {

        return ""
    }

    suspend fun logoutUser(accessToken: String?): Result<Unit> {
        return Result.success(Unit)
    }

}
