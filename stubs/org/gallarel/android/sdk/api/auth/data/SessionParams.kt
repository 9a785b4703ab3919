// Stand-in for the chat SDK (not served): what a login returns and a session keeps.
package org.gallarel.android.sdk.api.auth.data

data class Credentials(
    val userId: String,
    val accessToken: String,
    val refreshToken: String?,
    val homeServer: String?,
    val deviceId: String?
)

data class SessionParams(
    val credentials: Credentials,
    val homeServerUrlBase: String
)
