package com.evrizo.mobile.android.rx.services.deviceactivation

import com.android.volley.VolleyError
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.deviceactivation.DeviceActivationException.TYPE
import unnamed.DeviceActivationApi
import unnamed.DeviceActivationParser
import unnamed.RecordingManagerBase
import unnamed.VolleyProvider

object DeviceActivationService: RecordingManagerBase(
    DeviceActivationApi(),
    VolleyProvider.getInstance(EvrizoApplication.AppHelper.instance).requestQueue
) {

    init {
        DeviceActivationParser()
    }

    private fun toActivationException(e: VolleyError): DeviceActivationException {
        // A missing network response gives a null status, which falls to OTHER rather than
        // UNKNOWN.
        return when(e.networkResponse?.statusCode){
            401 -> DeviceActivationException(TYPE.VERIFICATION_CODE_REQUIRED)
            400 -> DeviceActivationException(TYPE.BAD_REQUEST)
            0 -> DeviceActivationException(DeviceActivationException.TYPE.UNKNOWN)
            // 403 and 404 are both reported as an invalid number.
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


}
