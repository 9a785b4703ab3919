/*
 * Room migration that creates the directory contacts table. The DDL lives in the companion, so the
 * open delegate's fresh-install path creates the identical table.
 */
package unnamed

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Version 1 to 2 of EvrizoDatabase: adds the directory contacts cache. */
class EvrizoAutoMigration(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    override fun migrate(connection: SQLiteConnection) {
        createDirectoryContacts(connection)
    }

    companion object {
        fun createDirectoryContacts(connection: SQLiteConnection) {
            // IF NOT EXISTS makes a repeat run a no-op; id is the text primary key, and
            // lastUpdated is the only other required column.
            connection.execSQL(
                "CREATE TABLE IF NOT EXISTS `directory_contacts` (`id` TEXT NOT NULL, `label` TEXT, `type` TEXT, " +
                    "`status` TEXT, `companyName` TEXT, `crexits` TEXT, `email` TEXT, `avatarUrl` TEXT, `fromDomain` TEXT, " +
                    "`phoneNumber` TEXT, `extension` TEXT, `departmentsName` TEXT, `lastUpdated` INTEGER NOT NULL, PRIMARY KEY(`id`))"
            )
        }
    }
}
