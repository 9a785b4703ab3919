package unnamed

/** Room rows of Evrizo Core contacts, stamped with the time they were fetched. */
object EvrizoCoreContactEntity {
    @JvmStatic
    fun withTimestamp(entity: CoreContactEntity, timestamp: Long): CoreContactEntity = entity.copy(syncedAt = timestamp)

    @JvmStatic
    fun getContactEntity(entity: CoreContactEntity, timestamp: Long): CoreContactEntity = withTimestamp(entity, timestamp)
}
