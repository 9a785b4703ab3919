/*
 * Looks up a Matrix user's profile over HTTP and delivers the response as a cold Flow. Each
 * collection builds the homeserver's client v3 profile URL, sends one cached request through the
 * app's Volley engine queue, and closes the flow with the error if the request fails. Stopping
 * collection cancels the in-flight request.
 */
package com.evrizo.mobile.android.rx.services.matrix

import android.net.Uri
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import unnamed.CacheConfig
import unnamed.Logger2
import unnamed.ProfileResponse
import unnamed.ProfileSuccessListener
import unnamed.VoipSettingRequest

object MatrixProfileFlows {

    private val cacheConfig = CacheConfig().apply {
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, so a cached profile may be served for up to a
        // week.
        maxAgeMillis = 7 * 24 * 60 * 60 * 1000L  // 7 days cache
    }

    fun getProfileAsFlow(matrixUserId: String): Flow<ProfileResponse> = callbackFlow {
        // Creates the shared config on demand so a lookup still has a config object to read from.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = MobileConfig()
        }
        val mobileConfig = MobileConfig.instance!!

        // Build request URL using MobileConfig keys
        val baseUrl = Uri.parse(mobileConfig.getString(MobileConfig.Keys.MatrixHomeServerBaseUrl, "")).buildUpon().build()
        // appendPath percent-encodes each segment, so a user ID such as "@u:s" is sent as
        // "%40u%3As".
        val urlBuilder = baseUrl.buildUpon()
            .appendPath("_matrix")
            .appendPath("client")
            .appendPath("v3")
            .appendPath("profile")
            .appendPath(matrixUserId)

        val requestUrl = urlBuilder.build().toString()
        Logger2.d(3, "MatrixRequestsManager", "getProfile requestUrl: $requestUrl")
        val profileListener = ProfileSuccessListener(this, requestUrl)

        val request = VoipSettingRequest(
            requestUrl,
            ProfileResponse::class.java,
            profileListener,
            { error -> close(error) },
            cacheConfig.maxAgeMillis,
            cacheConfig.softTtl
        )

        EvrizoApplication.AppHelper.getInstance().volleyManager.engineManager.add(request)

        // Keeps the flow open until the listener or error path closes it or the collector cancels,
        // and cancels the request in every case.
        awaitClose { request.cancel() }
    }
}
