/*
 * Holds package_name, which fetchToken compares with a fixed string to pick a client.
 */
package com.evrizo.mobile.android.firebase.secondary.model

import com.google.gson.annotations.SerializedName

data class AndroidClientInfo(
    @SerializedName("package_name") var packageName: String? = null
)
