/*
 * Same shape as OauthClient, for entries listed under AppinviteService.
 */
package com.evrizo.mobile.android.firebase.secondary.model

import com.google.gson.annotations.SerializedName

data class OtherPlatformOauthClient(
    @SerializedName("client_id") var clientId: String? = null,
    @SerializedName("client_type") var clientType: Int? = null
)
