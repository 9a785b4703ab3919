package unnamed

/**
 * Access to the cached directory contacts (table `directory_contacts`).
 */
interface DirectoryContactsDao {
    suspend fun getDirectoryContact(id: String): DirectoryContactEntity?
    suspend fun upsert(entity: DirectoryContactEntity)
    fun clear()
}
