/*
 * Gson fills each nullable field from the snake_case JSON key named in its annotation, and any key
 * that is absent leaves that field null.
 */
package com.evrizo.mobile.android.firebase.secondary.model

import com.google.gson.annotations.SerializedName

data class ProjectInfo(
    @SerializedName("project_number") var projectNumber : String? = null,
    @SerializedName("firebase_url") var firebaseUrl : String? = null,
    @SerializedName("project_id") var projectId : String? = null,
    @SerializedName("storage_bucket") var storageBucket : String? = null
)
