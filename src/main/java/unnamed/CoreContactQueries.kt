/*
 * Each class is a function that takes an open SQLite connection and returns its result. Reads go
 * through readAll, which binds the arguments, steps every row and maps it with
 * CoreContactEntity.read; writes go through exec or update. The Indexed classes pick their one
 * statement by an integer index and throw IllegalStateException for any other index. The Save
 * statements overwrite a fixed set of columns on the row matching contactKey.
 */
package unnamed

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.execSQL
import com.evrizo.mobile.android.database.dao.EvrizoCoreContactDao_Impl

// The reads and writes of EvrizoCoreContactDao_Impl on table `evrizo_core_contacts`, each run by
// Room on a connection of the database.

private const val TABLE = "evrizo_core_contacts"

/**
 * Binds a positional argument list using SQLite's 1-based indexes. For example, listOf("a", true,
 * null) binds 1 as the text "a", 2 as the integer 1 and 3 as NULL. Int and Long become integers,
 * and any other type is bound as its toString text.
 */
private fun SQLiteStatement.bindValues(values: List<Any?>) {
    values.forEachIndexed { i, value ->
        when (value) {
            null -> bindNull(i + 1)
            is String -> bindText(i + 1, value)
            is Boolean -> bindLong(i + 1, if (value) 1L else 0L)
            is Int -> bindLong(i + 1, value.toLong())
            is Long -> bindLong(i + 1, value)
            else -> bindText(i + 1, value.toString())
        }
    }
}

/**
 * Runs a query and collects every row. use closes the prepared statement even when binding or
 * reading throws, and no match gives an empty list.
 */
private fun SQLiteConnection.readAll(sql: String, vararg args: Any?): List<CoreContactEntity> =
    prepare(sql).use { statement ->
        statement.bindValues(args.toList())
        val rows = ArrayList<CoreContactEntity>()
        while (statement.step()) rows.add(CoreContactEntity.read(statement))
        rows
    }

/**
 * Steps a write statement once, which is enough for a single INSERT, UPDATE or DELETE. The step
 * result is not checked, so the number of rows changed is not reported.
 */
private fun SQLiteConnection.exec(sql: String, vararg args: Any?) {
    prepare(sql).use { statement ->
        statement.bindValues(args.toList())
        statement.step()
    }
}

/** UPDATE of the named columns on the row of one contactKey. */
private fun SQLiteConnection.update(contactKey: String?, columns: List<Pair<String, Any?>>) {
    // Builds the SET clause from the column names: two pairs a and b give `a` = ?,`b` = ?. The
    // values are bound in that order, with contactKey appended last for the WHERE placeholder.
    val set = columns.joinToString(",") { "`${it.first}` = ?" }
    // A null contactKey binds NULL, and `contactKey` = NULL is never true in SQL, so no row
    // changes.
    exec("UPDATE `$TABLE` SET $set WHERE `contactKey` = ?", *(columns.map { it.second } + contactKey).toTypedArray())
}

/**
 * COUNT(*) always yields one row, and the 0 fallback covers a step that returns none. The Long
 * count is narrowed to Int.
 */
private fun SQLiteConnection.count(): Int = prepare("SELECT COUNT(*) FROM `$TABLE`").use { if (it.step()) it.getLong(0).toInt() else 0 }

class IndexedIntQuery(private val index: Int) : (SQLiteConnection) -> Int {
    /**
     * Index 10 is the only query this class answers; any other index throws from error().
     */
    override fun invoke(connection: SQLiteConnection): Int = when (index) {
        10 -> connection.count()
        else -> error("unknown query $index")
    }
}

class IndexedCountQuery(private val index: Int) : (SQLiteConnection) -> Int {
    /**
     * The same count as IndexedIntQuery, answered under index 11 instead.
     */
    override fun invoke(connection: SQLiteConnection): Int = when (index) {
        11 -> connection.count()
        else -> error("unknown query $index")
    }
}

class IndexedStringAction(private val value: String, private val index: Int) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) = when (index) {
        // Index 1 deletes every row whose contactId equals the value.
        1 -> connection.exec("DELETE FROM `$TABLE` WHERE `contactId` = ?", value)
        else -> error("unknown action $index")
    }
}

class IndexedKeyAction(private val value: String, private val index: Int) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) = when (index) {
        // Index 0 deletes by contactKey, the same key the Save statements use to find their row.
        0 -> connection.exec("DELETE FROM `$TABLE` WHERE `contactKey` = ?", value)
        else -> error("unknown action $index")
    }
}

class IndexedConnectionAction(private val index: Int) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) = when (index) {
        // Index 9 empties the table. execSQL is used because the statement takes no arguments.
        9 -> connection.execSQL("DELETE FROM `$TABLE`")
        else -> error("unknown action $index")
    }
}

class IndexedEntityAction(
    private val index: Int,
    private val dao: EvrizoCoreContactDao_Impl,
    private val entity: CoreContactEntity,
) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) = when (index) {
        // Index 2 hands the entity to the dao's contactInsertOrIgnoreAdapter on the same
        // connection.
        2 -> dao.contactInsertOrIgnoreAdapter.insert(connection, entity)
        else -> error("unknown action $index")
    }
}

class DeleteContactByIdStatement(private val id: Long) : (SQLiteConnection) -> Unit {
    /**
     * Deletes by the numeric id column rather than by contactId or contactKey.
     */
    override fun invoke(connection: SQLiteConnection) = connection.exec("DELETE FROM `$TABLE` WHERE `id` = ?", id)
}

class AllContactsQuery(private val dao: EvrizoCoreContactDao_Impl) : (SQLiteConnection) -> List<CoreContactEntity> {
    /**
     * Returns every row, sorted by first name then last name. SQLite sorts NULLs first in
     * ascending order, so rows with no first name lead the list.
     */
    override fun invoke(connection: SQLiteConnection) = connection.readAll("SELECT * FROM `$TABLE` ORDER BY `firstname`, `lastName`")
}

/** The contacts of the default contact list. */
class ObserveContactsQuery(private val dao: EvrizoCoreContactDao_Impl) : (SQLiteConnection) -> List<CoreContactEntity> {
    /**
     * bindValues stores the flag as 1 or 0, so = 1 keeps rows written with true; a NULL flag does
     * not match.
     */
    override fun invoke(connection: SQLiteConnection) =
        connection.readAll("SELECT * FROM `$TABLE` WHERE `showInDefaultContactList` = 1 ORDER BY `firstname`, `lastName`")
}

class ContactByIdQuery(private val contactId: String, private val dao: EvrizoCoreContactDao_Impl) : (SQLiteConnection) -> CoreContactEntity? {
    /**
     * LIMIT 1 with firstOrNull gives null when no row has this contactId.
     */
    override fun invoke(connection: SQLiteConnection) = connection.readAll("SELECT * FROM `$TABLE` WHERE `contactId` = ? LIMIT 1", contactId).firstOrNull()
}

class ContactByKeyQuery(private val contactKey: String, private val dao: EvrizoCoreContactDao_Impl) : (SQLiteConnection) -> CoreContactEntity? {
    /**
     * The same lookup by contactKey, giving null when none matches.
     */
    override fun invoke(connection: SQLiteConnection) = connection.readAll("SELECT * FROM `$TABLE` WHERE `contactKey` = ? LIMIT 1", contactKey).firstOrNull()
}

/** The contacts of one account: its own row and the entries listed under it. */
class ContactsForAccountQuery(private val accountId: String, private val dao: EvrizoCoreContactDao_Impl) : (SQLiteConnection) -> List<CoreContactEntity> {
    /**
     * accountId is bound twice, once per placeholder, so one value is matched against both
     * columns.
     */
    override fun invoke(connection: SQLiteConnection) =
        connection.readAll("SELECT * FROM `$TABLE` WHERE `contactId` = ? OR `contactEntryId` = ?", accountId, accountId)
}

/** A contact by any of its ids, its chat id or its number. */
class FindContactQuery(private val value: String, private val dao: EvrizoCoreContactDao_Impl) : (SQLiteConnection) -> CoreContactEntity? {
    /**
     * The value is bound five times, once for each compared column. With LIMIT 1 and no ORDER BY,
     * the query does not fix which row comes back when several match.
     */
    override fun invoke(connection: SQLiteConnection) = connection.readAll(
        "SELECT * FROM `$TABLE` WHERE `contactKey` = ? OR `contactId` = ? OR `contactEntryId` = ? OR `matrixId` = ? OR `preferredNumber` = ? LIMIT 1",
        value, value, value, value, value
    ).firstOrNull()
}

class SaveContactFieldsStatement(
    private val contactId: String?, private val company: String?, private val contactStatus: String?,
    private val department: String?, private val firstname: String?, private val lastName: String?,
    private val preferredNumber: String?, private val type: String?, private val contactKey: String?, private val image: Int,
    private val matrixId: String?, private val contactEntryId: String?, private val incall: Boolean, private val inlist: Boolean,
    private val favorite: Boolean, private val vip: Boolean, private val collaboration: Boolean?, private val vcard: Int,
    private val blocked: Boolean, private val header: String?, private val email: String?, private val phonenumbers: String?,
    private val activityAccess: String?, private val chat: Boolean, private val noteAccess: String?, private val imageUrl: String?,
    private val syncedAt: Long, private val diversionAccess: String?, private val faxNumber: String?, private val fields: String?,
    private val contactType: String?, private val showInDefaultContactList: Boolean, private val address: String?,
    private val isIdle: Boolean?, private val role: String?, private val note: String?, private val activityAvailable: Boolean?,
    private val activityExpiration: String?, private val activityId: String?,
) : (SQLiteConnection) -> Unit {
    /**
     * Overwrites the listed columns, writing NULL to nullable ones whose value is null. id,
     * contactKey, modifiedAt, futurePresenceAccess, roleAccess, isAvailable and capabilities are
     * not in the list, so they keep their stored values.
     */
    override fun invoke(connection: SQLiteConnection) = connection.update(contactKey, listOf(
        "contactId" to contactId, "company" to company, "contactStatus" to contactStatus, "department" to department,
        "firstname" to firstname, "lastName" to lastName, "preferredNumber" to preferredNumber, "type" to type,
        "image" to image, "matrixId" to matrixId, "contactEntryId" to contactEntryId, "incall" to incall,
        "inlist" to inlist, "favorite" to favorite, "vip" to vip, "collaboration" to collaboration, "vcard" to vcard,
        "blocked" to blocked, "header" to header, "email" to email, "phonenumbers" to phonenumbers,
        "activityAccess" to activityAccess, "chat" to chat, "noteAccess" to noteAccess, "imageUrl" to imageUrl,
        "syncedAt" to syncedAt, "diversionAccess" to diversionAccess, "faxNumber" to faxNumber, "fields" to fields,
        "contactType" to contactType, "showInDefaultContactList" to showInDefaultContactList, "address" to address,
        "isIdle" to isIdle, "role" to role, "note" to note, "activityAvailable" to activityAvailable,
        "activityExpiration" to activityExpiration, "activityId" to activityId,
    ))
}

class SaveContactSummaryStatement(
    private val contactId: String?, private val company: String?, private val contactStatus: String?,
    private val department: String?, private val firstname: String?, private val lastName: String?,
    private val preferredNumber: String?, private val type: String?, private val email: String?, private val incall: Boolean,
    private val inlist: Boolean, private val favorite: Boolean, private val vip: Boolean, private val imageUrl: String?,
    private val image: Int, private val syncedAt: Long, private val header: String?, private val phonenumbers: String?,
    private val blocked: Boolean, private val chat: Boolean, private val contactType: String?, private val contactKey: String?,
) : (SQLiteConnection) -> Unit {
    /**
     * A narrower update that leaves matrixId, contactEntryId, collaboration, vcard, all presence
     * columns, diversionAccess, faxNumber, fields, showInDefaultContactList and address as stored.
     */
    override fun invoke(connection: SQLiteConnection) = connection.update(contactKey, listOf(
        "contactId" to contactId, "company" to company, "contactStatus" to contactStatus, "department" to department,
        "firstname" to firstname, "lastName" to lastName, "preferredNumber" to preferredNumber, "type" to type,
        "email" to email, "incall" to incall, "inlist" to inlist, "favorite" to favorite, "vip" to vip,
        "imageUrl" to imageUrl, "image" to image, "syncedAt" to syncedAt, "header" to header,
        "phonenumbers" to phonenumbers, "blocked" to blocked, "chat" to chat, "contactType" to contactType,
    ))
}

/**
 * The parameter order differs from SaveContactFieldsStatement. Values are paired with columns by
 * name in invoke, not by position.
 */
class SaveContactDetailsStatement(
    private val contactKey: String?, private val collaboration: Boolean?, private val company: String?,
    private val contactStatus: String?, private val department: String?, private val firstname: String?,
    private val lastName: String?, private val image: Int, private val incall: Boolean, private val inlist: Boolean,
    private val preferredNumber: String?, private val type: String?, private val matrixId: String?, private val vcard: Int,
    private val contactId: String?, private val contactEntryId: String?, private val header: String?, private val email: String?,
    private val phonenumbers: String?, private val chat: Boolean, private val activityAccess: String?,
    private val noteAccess: String?, private val imageUrl: String?, private val syncedAt: Long,
    private val diversionAccess: String?, private val faxNumber: String?, private val fields: String?,
    private val contactType: String?, private val showInDefaultContactList: Boolean, private val address: String?,
    private val isIdle: Boolean?, private val role: String?, private val note: String?, private val activityAvailable: Boolean?,
    private val activityExpiration: String?, private val activityId: String?,
) : (SQLiteConnection) -> Unit {
    /**
     * Like SaveContactFieldsStatement but without favorite, vip and blocked, so the stored values
     * of those three flags survive this update. The key comes first among the parameters here, but
     * it still only fills the WHERE clause through update.
     */
    override fun invoke(connection: SQLiteConnection) = connection.update(contactKey, listOf(
        "collaboration" to collaboration, "company" to company, "contactStatus" to contactStatus,
        "department" to department, "firstname" to firstname, "lastName" to lastName, "image" to image,
        "incall" to incall, "inlist" to inlist, "preferredNumber" to preferredNumber, "type" to type,
        "matrixId" to matrixId, "vcard" to vcard, "contactId" to contactId, "contactEntryId" to contactEntryId,
        "header" to header, "email" to email, "phonenumbers" to phonenumbers, "chat" to chat,
        "activityAccess" to activityAccess, "noteAccess" to noteAccess, "imageUrl" to imageUrl, "syncedAt" to syncedAt,
        "diversionAccess" to diversionAccess, "faxNumber" to faxNumber, "fields" to fields, "contactType" to contactType,
        "showInDefaultContactList" to showInDefaultContactList, "address" to address, "isIdle" to isIdle,
        "role" to role, "note" to note, "activityAvailable" to activityAvailable,
        "activityExpiration" to activityExpiration, "activityId" to activityId,
    ))
}
