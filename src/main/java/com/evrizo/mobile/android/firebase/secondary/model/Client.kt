/*
 * One client entry of the parsed config. FirebaseAppManager reads its client_info for the app id
 * and package name, and its first api_key entry.
 */
package com.evrizo.mobile.android.firebase.secondary.model

import com.google.gson.annotations.SerializedName

data class Client(
    @SerializedName("client_info") var clientInfo: ClientInfo? = ClientInfo(),
    @SerializedName("oauth_client") var oauthClient: ArrayList<OauthClient> = ArrayList(),
    @SerializedName("api_key") var apiKey: ArrayList<ApiKey> = ArrayList(),
    @SerializedName("services") var services: Services? = Services()
)
