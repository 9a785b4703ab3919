/*
 * Reads and writes the directory_contacts table through Room's connection API. Lookups and upserts
 * run as suspending calls, while clearing blocks the calling thread. A lookup binds the id, reads
 * the matching row if there is one, and maps its columns by name. An upsert replaces any row with
 * the same id, because the statement uses INSERT OR REPLACE.
 */
package unnamed

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.execSQL

/** The directory contacts cache over table `directory_contacts` of EvrizoDatabase. */
class DirectoryContactsDao_Impl(private val database: RoomDatabase) : DirectoryContactsDao {

    /**
     * The flags ask Room for a read-only connection outside a transaction.
     */
    override suspend fun getDirectoryContact(id: String): DirectoryContactEntity? =
        performSuspending(database, true, false) { connection ->
            connection.prepare("SELECT * FROM `directory_contacts` WHERE `id` = ?").use { statement ->
                statement.bindText(1, id)
                // step() returns false when no row has that id, and the lookup then gives null.
                if (statement.step()) read(statement) else null
            }
        }

    override suspend fun upsert(entity: DirectoryContactEntity) {
        // The flags ask for a writable connection inside a transaction.
        performSuspending(database, false, true) { connection ->
            connection.prepare(
                "INSERT OR REPLACE INTO `directory_contacts` (`id`,`label`,`type`,`status`,`companyName`,`crexits`,`email`," +
                    "`avatarUrl`,`fromDomain`,`phoneNumber`,`extension`,`departmentsName`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"
            ).use { statement ->
                val texts = listOf(entity.id, entity.label, entity.type, entity.status, entity.companyName, entity.crexits,
                    entity.email, entity.avatarUrl, entity.fromDomain, entity.phoneNumber, entity.extension, entity.departmentsName)
                // The twelve text values bind to placeholders 1 to 12 in the column list's order.
                // A null field binds SQL NULL; for example, a null label binds NULL at position 2.
                texts.forEachIndexed { i, value -> if (value == null) statement.bindNull(i + 1) else statement.bindText(i + 1, value) }
                // lastUpdated takes the thirteenth and last placeholder, as a long.
                statement.bindLong(13, entity.lastUpdated)
                statement.step()
            }
        }
    }

    override fun clear() {
        // Removes every row, on the calling thread.
        performBlocking(database, false, true) { connection -> connection.execSQL("DELETE FROM `directory_contacts`") }
    }

    private fun read(statement: SQLiteStatement): DirectoryContactEntity {
        fun text(i: Int): String? = if (statement.isNull(i)) null else statement.getText(i)
        val names = statement.getColumnNames()
        // Columns are found by name rather than by position, so the mapping holds whatever order
        // SELECT * returns them in.
        fun col(name: String) = names.indexOf(name)
        // id is read without a null check because every row is written with a non-null id.
        return DirectoryContactEntity(
            statement.getText(col("id")), text(col("label")), text(col("type")), text(col("status")),
            text(col("companyName")), text(col("crexits")), text(col("email")), text(col("avatarUrl")),
            text(col("fromDomain")), text(col("phoneNumber")), text(col("extension")), text(col("departmentsName")),
            statement.getLong(col("lastUpdated"))
        )
    }
}
