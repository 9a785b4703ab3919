/*
 * Holds mobilesdk_app_id, used as the Firebase application id, and the package-name info used to
 * match a client.
 */
package com.evrizo.mobile.android.firebase.secondary.model

import com.google.gson.annotations.SerializedName

data class ClientInfo(
    @SerializedName("mobilesdk_app_id") var mobilesdkAppId: String? = null,
    @SerializedName("android_client_info") var androidClientInfo: AndroidClientInfo? = AndroidClientInfo()
)
