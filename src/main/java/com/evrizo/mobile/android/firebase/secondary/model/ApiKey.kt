/*
 * Holds current_key, and fetchToken uses the first entry's value as the Firebase API key.
 */
package com.evrizo.mobile.android.firebase.secondary.model

import com.google.gson.annotations.SerializedName

data class ApiKey(
    @SerializedName("current_key") var currentKey: String? = null
)
