package com.evrizo.mobile.android.firebase.secondary.model

import unnamed.i66

/**
 * Every field is nullable with a null default, so the no-argument constructor builds an empty
 * instance.
 */
data class ProjectInfo(
    @i66("project_number") var projectNumber : String? = null,
    @i66("firebase_url") var firebaseUrl : String? = null,
    @i66("project_id") var projectId : String? = null,
    @i66("storage_bucket") var storageBucket : String? = null
)
