// Stand-in for the chat SDK's model (the SDK is not served): the reply of the homeserver's
// register/available call, built and written by the first commit's AvailabilityJsonAdapter.
package org.gallarel.android.sdk.internal.auth.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Availability(val available: Boolean? = null)
