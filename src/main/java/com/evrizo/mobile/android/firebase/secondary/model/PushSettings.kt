package com.evrizo.mobile.android.firebase.secondary.model

import unnamed.i66

/**
 * client is a nullable list, so null and an empty list are separate states.
 */
data class PushSettings(
    @i66("project_info") var projectInfo: ProjectInfo? = null,
    @i66("client") var client: List<Client>? = null,
    @i66("configuration_version") var configurationVersion: String? = null
)
