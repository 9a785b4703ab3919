/*
 * Concrete Room database that builds its two DAOs lazily. It declares one auto-migration from
 * version 1 to 2 and tracks the directory_contacts and evrizo_core_contacts tables for
 * invalidation. Opening goes through EvrizoDatabaseOpenDelegate, which is given a callback to
 * start the invalidation tracker.
 */
package com.evrizo.mobile.android.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import com.evrizo.mobile.android.database.dao.ContactDao
import com.evrizo.mobile.android.database.dao.EvrizoCoreContactDao_Impl
import kotlin.reflect.KClass
import unnamed.DirectoryContactsDao
import unnamed.DirectoryContactsDao_Impl
import unnamed.EvrizoAutoMigration
import unnamed.EvrizoDatabaseOpenDelegate

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class EvrizoDatabase_Impl : EvrizoDatabase() {
  /**
   * Each DAO is created once, on first access, and holds this database instance.
   */
  private val directoryContactsDaoLazy: Lazy<DirectoryContactsDao> = lazy { DirectoryContactsDao_Impl(this) }

  private val evrizoCoreContactDaoLazy: Lazy<ContactDao> = lazy { EvrizoCoreContactDao_Impl(this) }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration>
      = mutableListOf<Migration>(EvrizoAutoMigration(1, 2))

  /**
   * The tables listed here are the ones whose changes the tracker reports to observers.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(
      this,
      mutableMapOf(),
      mutableMapOf(),
      "directory_contacts",
      "evrizo_core_contacts"
  )

  /**
   * The lambda lets the delegate start invalidation tracking with the opened connection.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate = EvrizoDatabaseOpenDelegate { internalInitInvalidationTracker(it) }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  /**
   * Neither DAO needs a type converter, so both map to empty lists.
   */
  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>>
      = mutableMapOf(
          DirectoryContactsDao::class to emptyList(),
          ContactDao::class to emptyList()
      )

  public override fun directoryContactsDao(): DirectoryContactsDao = directoryContactsDaoLazy.value

  public override fun evrizoCoreContactDao(): ContactDao = evrizoCoreContactDaoLazy.value

  public override fun clearAllTables() {
    // Any call to clearAllTables fails. Tables must be emptied through the DAOs, such as
    // DirectoryContactsDao.clear.
    throw UnsupportedOperationException("ROOM_CLEAR_ALL_TABLES")
  }
}
