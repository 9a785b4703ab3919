/*
 * Maps a table row to an immutable data class. The read method looks up each column by name in the
 * statement's column names, so a SELECT * still reads with the columns in any order or some of
 * them absent. Absent or NULL columns become null or the field's default. The presence columns are
 * gathered into one nested object only when at least one of them holds a value.
 */
package unnamed

import androidx.sqlite.SQLiteStatement
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTOWithActivityDTOFields

/**
 * One row of `evrizo_core_contacts`: a contact of the Evrizo Core contacts service with its
 * presence columns (activityAccess .. activityId) embedded as [presence].
 */
data class CoreContactEntity(
    val id: Long = 0,
    val contactKey: String? = null,
    val contactId: String? = null,
    val collaboration: Boolean? = null,
    val company: String? = null,
    val contactStatus: String? = null,
    val department: String? = null,
    val firstname: String? = null,
    val lastName: String? = null,
    val image: Int = 0,
    val incall: Boolean = false,
    val inlist: Boolean = false,
    val preferredNumber: String? = null,
    val type: String? = null,
    val vcard: Int = 0,
    val matrixId: String? = null,
    val modifiedAt: Long? = null,
    val contactEntryId: String? = null,
    val header: String? = null,
    val email: String? = null,
    val phonenumbers: String? = null,
    val favorite: Boolean = false,
    val vip: Boolean = false,
    val blocked: Boolean = false,
    val chat: Boolean = false,
    val imageUrl: String? = null,
    val syncedAt: Long = 0,
    val diversionAccess: String? = null,
    val faxNumber: String? = null,
    val fields: String? = null,
    val contactType: String? = null,
    val showInDefaultContactList: Boolean = true,
    val address: String? = null,
    val presence: PresenceDTOWithActivityDTOFields? = null,
) {
    companion object {
        /** The entity on the current row of a `SELECT *` over the table. */
        fun read(statement: SQLiteStatement): CoreContactEntity {
            val names = statement.getColumnNames()
            fun columnIndex(name: String) = names.indexOf(name)
            // columnIndex is -1 for a column the statement lacks. Both that case and a SQL NULL
            // give null, so reading a missing column yields null rather than an error.
            fun text(name: String): String? = columnIndex(name).let { if (it < 0 || statement.isNull(it)) null else statement.getText(it) }
            fun long(name: String): Long? = columnIndex(name).let { if (it < 0 || statement.isNull(it)) null else statement.getLong(it) }
            // Booleans are stored as integers: 0 reads false and any other value reads true (for
            // example, 2 reads true), while NULL stays null.
            fun bool(name: String): Boolean? = long(name)?.let { it != 0L }
            // A row with all twelve presence columns NULL gives presence = null. A row with only
            // note set still builds the object, with isAvailable falling back to false and the
            // other missing fields null.
            val presence = if (PRESENCE_COLUMNS.any { columnIndex(it) >= 0 && !statement.isNull(columnIndex(it)) }) {
                PresenceDTOWithActivityDTOFields(
                    text("activityAccess"), text("futurePresenceAccess"), text("noteAccess"), text("roleAccess"),
                    bool("isAvailable") ?: false, StringListConverter.toList(text("capabilities")), bool("isIdle"),
                    text("role"), text("note"), bool("activityAvailable"), text("activityExpiration"), text("activityId")
                )
            } else null
            // Arguments are positional in constructor order. image and vcard are narrowed with
            // toInt, and showInDefaultContactList falls back to true, matching the constructor's
            // default.
            return CoreContactEntity(
                long("id") ?: 0, text("contactKey"), text("contactId"), bool("collaboration"), text("company"),
                text("contactStatus"), text("department"), text("firstname"), text("lastName"), long("image")?.toInt() ?: 0,
                bool("incall") ?: false, bool("inlist") ?: false, text("preferredNumber"), text("type"),
                long("vcard")?.toInt() ?: 0, text("matrixId"), long("modifiedAt"), text("contactEntryId"), text("header"),
                text("email"), text("phonenumbers"), bool("favorite") ?: false, bool("vip") ?: false, bool("blocked") ?: false,
                bool("chat") ?: false, text("imageUrl"), long("syncedAt") ?: 0, text("diversionAccess"), text("faxNumber"),
                text("fields"), text("contactType"), bool("showInDefaultContactList") ?: true, text("address"), presence
            )
        }

        private val PRESENCE_COLUMNS = setOf(
            "activityAccess", "futurePresenceAccess", "noteAccess", "roleAccess", "isAvailable", "capabilities",
            "isIdle", "role", "note", "activityAvailable", "activityExpiration", "activityId"
        )
    }
}
