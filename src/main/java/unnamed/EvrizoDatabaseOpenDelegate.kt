/*
 * Room's open delegate for the contacts database. On a fresh install createAllTables builds both
 * tables, dropAllTables removes them for a destructive rebuild, and onOpen passes each new
 * connection to the callback given at construction. The constructor hands Room schema version 2
 * and two identity hash strings.
 */
package unnamed

import androidx.room.RoomOpenDelegate
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * Creates and opens EvrizoDatabase (version 2): the tables `evrizo_core_contacts` and
 * `directory_contacts`. [opened] starts the database's invalidation tracking on each opened connection.
 */
class EvrizoDatabaseOpenDelegate(private val opened: (SQLiteConnection) -> Unit) :
    RoomOpenDelegate(2, "a3f1c9e0d2b84c6f9e1d7a5b3c2f8e40", "b668dff0f75ee4581cede32a5a3e7810") {

    override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `evrizo_core_contacts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`contactKey` TEXT, `contactId` TEXT, `collaboration` INTEGER, `company` TEXT, `contactStatus` TEXT, " +
                "`department` TEXT, `firstname` TEXT, `lastName` TEXT, `image` INTEGER NOT NULL, `incall` INTEGER NOT NULL, " +
                "`inlist` INTEGER NOT NULL, `preferredNumber` TEXT, `type` TEXT, `vcard` INTEGER NOT NULL, `matrixId` TEXT, " +
                "`modifiedAt` INTEGER, `contactEntryId` TEXT, `header` TEXT, `email` TEXT, `phonenumbers` TEXT, " +
                "`favorite` INTEGER NOT NULL, `vip` INTEGER NOT NULL, `blocked` INTEGER NOT NULL, `chat` INTEGER NOT NULL, " +
                "`imageUrl` TEXT, `syncedAt` INTEGER NOT NULL, `diversionAccess` TEXT, `faxNumber` TEXT, `fields` TEXT, " +
                "`contactType` TEXT, `showInDefaultContactList` INTEGER NOT NULL, `address` TEXT, `activityAccess` TEXT, " +
                "`futurePresenceAccess` TEXT, `noteAccess` TEXT, `roleAccess` TEXT, `isAvailable` INTEGER, " +
                "`capabilities` TEXT, `isIdle` INTEGER, `role` TEXT, `note` TEXT, `activityAvailable` INTEGER, " +
                "`activityExpiration` TEXT, `activityId` TEXT)"
        )
        // One row per contactKey: inserting a second row with the same key fails the constraint,
        // while SQLite lets several rows with a null contactKey coexist.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_evrizo_core_contacts_contactKey` ON `evrizo_core_contacts` (`contactKey`)")
        // Shares the migration's DDL, so a fresh database and a migrated one end with the same
        // directory_contacts table.
        EvrizoAutoMigration.createDirectoryContacts(connection)
    }

    override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `evrizo_core_contacts`")
        connection.execSQL("DROP TABLE IF EXISTS `directory_contacts`")
    }

    /**
     * No extra work runs after creation or around migrations.
     */
    override fun onCreate(connection: SQLiteConnection) {}

    override fun onOpen(connection: SQLiteConnection) = opened(connection)

    override fun onPreMigrate(connection: SQLiteConnection) {}

    override fun onPostMigrate(connection: SQLiteConnection) {}

    /**
     * Any schema passes: the result is always valid, with no message.
     */
    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult = ValidationResult(true, null)
}
