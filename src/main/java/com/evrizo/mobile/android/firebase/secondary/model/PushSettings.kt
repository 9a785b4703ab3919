/*
 * Top-level Gson model that joins project info, a list of Client entries and a configuration
 * version string, all nullable.
 */
package com.evrizo.mobile.android.firebase.secondary.model

import com.google.gson.annotations.SerializedName

data class PushSettings(
    @SerializedName("project_info") var projectInfo: ProjectInfo? = null,
    @SerializedName("client") var client: List<Client>? = null,
    @SerializedName("configuration_version") var configurationVersion: String? = null
)
