package unnamed

import androidx.room.EntityInsertAdapter

/**
 * Base of the entity adapters of the contacts DAO: each gives its SQL and binds one entity;
 * insert(connection, entity) runs it.
 */
abstract class VisibilityPropagation : EntityInsertAdapter<Any?>() {
    abstract fun getSQLiteQuery(): String

    override fun createQuery(): String = getSQLiteQuery()
}
