package unnamed

/**
 * A cached directory contact, one row of the `directory_contacts` table of EvrizoDatabase.
 */
data class DirectoryContactEntity(
    val id: String,
    val label: String?,
    val type: String?,
    val status: String?,
    val companyName: String?,
    val crexits: String?,
    val email: String?,
    val avatarUrl: String?,
    val fromDomain: String?,
    val phoneNumber: String?,
    val extension: String?,
    val departmentsName: String?,
    val lastUpdated: Long = System.currentTimeMillis(),
)
