package unnamed

/** Body of a push key registration at the push gateway. */
data class PushKeyCredentials(
    val appId: String,
    val deviceDisplayName: String?,
    val deviceModel: String,
    val appVersion: String
)
