/*
 * Gson model with a single status integer, null when the key is absent.
 */
package com.evrizo.mobile.android.firebase.secondary.model

import com.google.gson.annotations.SerializedName

data class AnalyticsService(
    @SerializedName("status") var status: Int? = null
)
