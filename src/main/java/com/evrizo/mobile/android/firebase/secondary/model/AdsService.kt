/*
 * Gson model holding one nullable status integer from the config.
 */
package com.evrizo.mobile.android.firebase.secondary.model

import com.google.gson.annotations.SerializedName

data class AdsService(
    @SerializedName("status") var status: Int? = null
)
