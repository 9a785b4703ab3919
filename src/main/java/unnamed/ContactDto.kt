package unnamed

/**
 * A directory contact as the directory service (/v2/directory/...) sends it; the Gson names are
 * the field names.
 */
data class ContactDto(
    val id: String? = null,
    val label: String? = null,
    val type: String? = null,
    val status: String? = null,
    val companyName: String? = null,
    val crexits: String? = null,
    val extension: String? = null,
    val departmentsName: String? = null,
    val phoneNumber: String? = null,
    val fromDomain: String? = null,
    val avatarUrl: String? = null,
    val userName: String? = null,
) {
    /** The chat user name, the localpart of @user:homeserver. */
    fun localpart(): String? = userName

    fun contactId(): String? = id

    fun avatarUrl(): String? = avatarUrl
}
