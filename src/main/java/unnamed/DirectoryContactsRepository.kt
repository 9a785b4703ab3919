package unnamed

/**
 * Directory contacts by id, from the local cache or the directory service.
 */
interface DirectoryContactsRepository {
    suspend fun getDirectoryContact(id: String): ContactDto?
    fun clear()
}
