/*
 * Gson model with a status integer and a list of other_platform_oauth_client entries that defaults
 * to empty.
 */
package com.evrizo.mobile.android.firebase.secondary.model

import com.google.gson.annotations.SerializedName

data class AppinviteService(
    @SerializedName("status") var status: Int? = null,
    @SerializedName("other_platform_oauth_client") var otherPlatformOauthClient: ArrayList<OtherPlatformOauthClient> = ArrayList()
)
