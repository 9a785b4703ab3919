/*
 * Posts device-activation requests to a server with Volley and turns each reply into a
 * DeviceActivationResult from a suspending call. Both public calls first normalize the base URL,
 * build the endpoint from the api inherited from RecordingManagerBase, and pass a success mapper
 * to post. post bridges the Volley callbacks to a coroutine. A reply goes through the mapper,
 * while a JSON parse failure or an HTTP error becomes a failed result carrying a
 * DeviceActivationException, so callers check isSuccess instead of catching. Cancelling the
 * waiting coroutine cancels the queued request.
 */
package com.evrizo.mobile.android.rx.services.deviceactivation

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.deviceactivation.DeviceActivationException.TYPE
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import unnamed.DeviceActivationApi
import unnamed.DeviceActivationParser
import unnamed.RecordingManagerBase
import unnamed.VolleyManager

object DeviceActivationService: RecordingManagerBase(
    DeviceActivationApi(),
    VolleyManager.getInstance(EvrizoApplication.AppHelper.instance).requestQueue
) {

    init {
        DeviceActivationParser()
    }

    private fun toActivationException(e: VolleyError): DeviceActivationException {
        // A missing networkResponse gives a null status, which falls to OTHER. For example, 404
        // maps to INVALID_NUMBER and 500 maps to OTHER.
        return when(e.networkResponse?.statusCode){
            401 -> DeviceActivationException(TYPE.VERIFICATION_CODE_REQUIRED)
            400 -> DeviceActivationException(TYPE.BAD_REQUEST)
            0 -> DeviceActivationException(DeviceActivationException.TYPE.UNKNOWN)
            403, 404 -> DeviceActivationException(TYPE.INVALID_NUMBER)
            else -> DeviceActivationException(TYPE.OTHER)
        }
    }

    fun normalizeBaseUrl(baseUrl: String): String {
        val url = if (!baseUrl.startsWith("http")) {
            "https://$baseUrl"
        } else {
            baseUrl
        }

        return if (url.endsWith("/")) {
            url.removeSuffix("/")
        } else {
            url
        }
    }

    /** Asks the server to send an activation code to the phone number (by SMS). */
    suspend fun requestActivationCode(baseUrl: String, phoneNumber: String, deviceId: String, deviceType: String): DeviceActivationResult {
        val url = normalizeBaseUrl(baseUrl)
        val body = JSONObject()
            .put("phoneNumber", phoneNumber)
            .put("deviceId", deviceId)
            .put("deviceType", deviceType)
        // The reply body is not read; a successful request alone yields a result with no
        // activation info.
        return post((api as DeviceActivationApi).activationCodeUrl(url), body) { DeviceActivationResult(null, null, true) }
    }

    /**
     * Activates this device with the given credentials (an activation code or user name and
     * password); the answer holds the ticket and user of the new configuration.
     */
    suspend fun activate(baseUrl: String, credentials: JSONObject): DeviceActivationResult {
        val url = normalizeBaseUrl(baseUrl)
        return post((api as DeviceActivationApi).activateUrl(url), credentials) {
            // The parser receives the reply along with the normalized URL. If it throws a
            // JSONException, post turns that into an OTHER failure.
            DeviceActivationResult(DeviceActivationParser().parse(it, url), null, true)
        }
    }

    private suspend fun post(
        url: String,
        body: JSONObject,
        onSuccess: (JSONObject) -> DeviceActivationResult,
    ): DeviceActivationResult = suspendCancellableCoroutine { cont ->
        val request = JsonObjectRequest(
            Request.Method.POST,
            url,
            body,
            { response ->
                val result = try {
                    // A null reply is handed to the mapper as an empty object, so the mapper still
                    // runs.
                    onSuccess(response ?: JSONObject())
                } catch (e: org.json.JSONException) {
                    DeviceActivationResult(null, DeviceActivationException(TYPE.OTHER), false)
                }
                cont.resume(result)
            },
            { error -> cont.resume(DeviceActivationResult(null, toActivationException(error), false)) },
        )
        (requestQueue as RequestQueue).add(request)
        // Once the request is queued, cancelling the caller's coroutine also cancels the pending
        // Volley request.
        cont.invokeOnCancellation { request.cancel() }
    }
}
