/*
 * Binds one CoreContactEntity to a full-row UPDATE of evrizo_core_contacts that rewrites all 45
 * columns of the row whose id matches. bind needs a statement prepared from getSQLiteQuery's text,
 * because its indices follow the SET list order and then the WHERE clause. Placeholders 1 to 33
 * take the contact's own fields, 34 to 45 the optional presence object, and 46 the id to match. No
 * state is kept, so one instance binds any number of entities.
 */
package com.evrizo.mobile.android.database.dao

import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTOWithActivityDTOFields
import androidx.sqlite.SQLiteStatement
import unnamed.CoreContactEntity
import unnamed.StringListConverter
import unnamed.VisibilityPropagation

/**
 * Binds one CoreContactEntity to a plain UPDATE on `evrizo_core_contacts`, matched by id. A
 * uniqueness collision aborts the statement with a constraint error and leaves every row
 * unchanged. An id with no matching row updates nothing and raises no error.
 */
class ContactUpdateAdapter : VisibilityPropagation() {
    /**
     * The SET list uses the same column order as the insert adapters' column lists, so placeholder
     * N is the Nth column, and placeholder 46 is the WHERE id. There is no nullif here: an entity
     * with id 0 sets id = 0 and matches only a row whose id is 0. Every column is overwritten, so
     * a null property clears the stored value instead of keeping it.
     */
    override fun getSQLiteQuery(): String = "UPDATE `evrizo_core_contacts` SET `id` = ?,`contactKey` = ?,`contactId` = ?,`collaboration` = ?,`company` = ?,`contactStatus` = ?,`department` = ?,`firstname` = ?,`lastName` = ?,`image` = ?,`incall` = ?,`inlist` = ?,`preferredNumber` = ?,`type` = ?,`vcard` = ?,`matrixId` = ?,`modifiedAt` = ?,`contactEntryId` = ?,`header` = ?,`email` = ?,`phonenumbers` = ?,`favorite` = ?,`vip` = ?,`blocked` = ?,`chat` = ?,`imageUrl` = ?,`syncedAt` = ?,`diversionAccess` = ?,`faxNumber` = ?,`fields` = ?,`contactType` = ?,`showInDefaultContactList` = ?,`address` = ?,`activityAccess` = ?,`futurePresenceAccess` = ?,`noteAccess` = ?,`roleAccess` = ?,`isAvailable` = ?,`capabilities` = ?,`isIdle` = ?,`role` = ?,`note` = ?,`activityAvailable` = ?,`activityExpiration` = ?,`activityId` = ? WHERE `id` = ?"

    /**
     * Binds 46 placeholders: the 45 SET values in column order, then the entity's id again for the
     * WHERE clause once the presence branch has run. Each index is bound once on every path, and
     * absent values bind as NULL.
     */
    override fun bind(statement: SQLiteStatement, entity: Any?) {
        // A null or wrongly typed argument makes this cast throw before any parameter is bound.
        val _tmpEntity: CoreContactEntity = entity as CoreContactEntity
        val _tmpId: Long = _tmpEntity.id
        // Placeholder 1 sets id to the same value that placeholder 46 matches, both read once into
        // _tmpId, so the updated row keeps its id. For example, id 5 binds 5 at index 1 and at
        // index 46.
        statement.bindLong(1, _tmpId)
        val _tmpContactKey: String? = _tmpEntity.contactKey
        // A nullable text column binds NULL for null and the string otherwise; each such column
        // below has this shape.
        if (_tmpContactKey == null) {
            statement.bindNull(2)
        } else {
            statement.bindText(2, _tmpContactKey)
        }
        val _tmpContactId: String? = _tmpEntity.contactId
        if (_tmpContactId == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, _tmpContactId)
        }
        // The nullable flag is stored as 1, 0 or NULL for true, false or null. With the full-row
        // SET, a null here replaces a stored 1 or 0 with NULL.
        val _tmpCollaboration: Boolean? = _tmpEntity.collaboration
        val _tmp: Int?
        if (_tmpCollaboration == null) {
            _tmp = null
        } else {
            _tmp = if (_tmpCollaboration) {
                1
            } else {
                0
            }
        }
        if (_tmp == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, _tmp.toLong())
        }
        val _tmpCompany: String? = _tmpEntity.company
        if (_tmpCompany == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, _tmpCompany)
        }
        val _tmpContactStatus: String? = _tmpEntity.contactStatus
        if (_tmpContactStatus == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, _tmpContactStatus)
        }
        val _tmpDepartment: String? = _tmpEntity.department
        if (_tmpDepartment == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, _tmpDepartment)
        }
        val _tmpFirstname: String? = _tmpEntity.firstname
        if (_tmpFirstname == null) {
            statement.bindNull(8)
        } else {
            statement.bindText(8, _tmpFirstname)
        }
        val _tmpLastName: String? = _tmpEntity.lastName
        if (_tmpLastName == null) {
            statement.bindNull(9)
        } else {
            statement.bindText(9, _tmpLastName)
        }
        val _tmpImage: Int = _tmpEntity.image
        // The non-null Int image widens to Long exactly, so 4 binds as 4.
        statement.bindLong(10, _tmpImage.toLong())
        val _tmpIncall: Boolean = _tmpEntity.incall
        // Non-null Booleans bind 1 or 0 and never NULL, as do inlist, favorite, vip, blocked, chat
        // and showInDefaultContactList below.
        val _tmp_1: Int = if (_tmpIncall) {
            1
        } else {
            0
        }
        statement.bindLong(11, _tmp_1.toLong())
        val _tmpInlist: Boolean = _tmpEntity.inlist
        val _tmp_2: Int = if (_tmpInlist) {
            1
        } else {
            0
        }
        statement.bindLong(12, _tmp_2.toLong())
        val _tmpPreferredNumber: String? = _tmpEntity.preferredNumber
        if (_tmpPreferredNumber == null) {
            statement.bindNull(13)
        } else {
            statement.bindText(13, _tmpPreferredNumber)
        }
        val _tmpType: String? = _tmpEntity.type
        if (_tmpType == null) {
            statement.bindNull(14)
        } else {
            statement.bindText(14, _tmpType)
        }
        val _tmpVcard = _tmpEntity.vcard
        // vcard is converted with toLong and bound as an integer, never as NULL.
        statement.bindLong(15, _tmpVcard.toLong())
        val _tmpMatrixId: String? = _tmpEntity.matrixId
        if (_tmpMatrixId == null) {
            statement.bindNull(16)
        } else {
            statement.bindText(16, _tmpMatrixId)
        }
        val _tmpModifiedAt: Long? = _tmpEntity.modifiedAt
        // modifiedAt may be null and then overwrites the column with NULL, while syncedAt below is
        // a non-null Long that binds a number on every call.
        if (_tmpModifiedAt == null) {
            statement.bindNull(17)
        } else {
            statement.bindLong(17, _tmpModifiedAt)
        }
        val _tmpContactEntryId: String? = _tmpEntity.contactEntryId
        if (_tmpContactEntryId == null) {
            statement.bindNull(18)
        } else {
            statement.bindText(18, _tmpContactEntryId)
        }
        val _tmpHeader: String? = _tmpEntity.header
        if (_tmpHeader == null) {
            statement.bindNull(19)
        } else {
            statement.bindText(19, _tmpHeader)
        }
        val _tmpEmail: String? = _tmpEntity.email
        if (_tmpEmail == null) {
            statement.bindNull(20)
        } else {
            statement.bindText(20, _tmpEmail)
        }
        val _tmpPhonenumbers: String? = _tmpEntity.phonenumbers
        if (_tmpPhonenumbers == null) {
            statement.bindNull(21)
        } else {
            statement.bindText(21, _tmpPhonenumbers)
        }
        val _tmpFavorite: Boolean = _tmpEntity.favorite
        val _tmp_3: Int = if (_tmpFavorite) {
            1
        } else {
            0
        }
        statement.bindLong(22, _tmp_3.toLong())
        val _tmpVip: Boolean = _tmpEntity.vip
        val _tmp_4: Int = if (_tmpVip) {
            1
        } else {
            0
        }
        statement.bindLong(23, _tmp_4.toLong())
        val _tmpBlocked: Boolean = _tmpEntity.blocked
        val _tmp_5: Int = if (_tmpBlocked) {
            1
        } else {
            0
        }
        statement.bindLong(24, _tmp_5.toLong())
        val _tmpChat: Boolean = _tmpEntity.chat
        val _tmp_6: Int = if (_tmpChat) {
            1
        } else {
            0
        }
        statement.bindLong(25, _tmp_6.toLong())
        val _tmpImageUrl: String? = _tmpEntity.imageUrl
        if (_tmpImageUrl == null) {
            statement.bindNull(26)
        } else {
            statement.bindText(26, _tmpImageUrl)
        }
        val _tmpSyncedAt: Long = _tmpEntity.syncedAt
        statement.bindLong(27, _tmpSyncedAt)
        val _tmpDiversionAccess: String? = _tmpEntity.diversionAccess
        if (_tmpDiversionAccess == null) {
            statement.bindNull(28)
        } else {
            statement.bindText(28, _tmpDiversionAccess)
        }
        val _tmpFaxNumber: String? = _tmpEntity.faxNumber
        if (_tmpFaxNumber == null) {
            statement.bindNull(29)
        } else {
            statement.bindText(29, _tmpFaxNumber)
        }
        val _tmpFields: String? = _tmpEntity.fields
        if (_tmpFields == null) {
            statement.bindNull(30)
        } else {
            statement.bindText(30, _tmpFields)
        }
        val _tmpContactType: String? = _tmpEntity.contactType
        if (_tmpContactType == null) {
            statement.bindNull(31)
        } else {
            statement.bindText(31, _tmpContactType)
        }
        val _tmpShowInDefaultContactList: Boolean = _tmpEntity.showInDefaultContactList
        val _tmp_7: Int = if (_tmpShowInDefaultContactList) {
            1
        } else {
            0
        }
        statement.bindLong(32, _tmp_7.toLong())
        val _tmpAddress: String? = _tmpEntity.address
        if (_tmpAddress == null) {
            statement.bindNull(33)
        } else {
            statement.bindText(33, _tmpAddress)
        }
        // Presence is stored in columns 34 to 45 of the same row. When it is null, the update sets
        // all twelve to NULL and erases any presence already stored.
        val _pojo: PresenceDTOWithActivityDTOFields? = _tmpEntity.presence
        if (_pojo != null) {
            val _tmpActivityAccess: String? = _pojo.activityAccess
            if (_tmpActivityAccess == null) {
                statement.bindNull(34)
            } else {
                statement.bindText(34, _tmpActivityAccess)
            }
            val _tmpFuturePresenceAccess: String? = _pojo.futurePresenceAccess
            if (_tmpFuturePresenceAccess == null) {
                statement.bindNull(35)
            } else {
                statement.bindText(35, _tmpFuturePresenceAccess)
            }
            val _tmpNoteAccess: String? = _pojo.noteAccess
            if (_tmpNoteAccess == null) {
                statement.bindNull(36)
            } else {
                statement.bindText(36, _tmpNoteAccess)
            }
            val _tmpRoleAccess: String? = _pojo.roleAccess
            if (_tmpRoleAccess == null) {
                statement.bindNull(37)
            } else {
                statement.bindText(37, _tmpRoleAccess)
            }
            // isAvailable is non-null inside presence, so this branch writes 0 or 1 to column 38,
            // which is NULL only after the else branch. Among columns 34 to 45, it is the one
            // whose value shows whether presence was set.
            val _tmpIsAvailable: Boolean = _pojo.isAvailable
            val _tmp_8: Int = if (_tmpIsAvailable) {
                1
            } else {
                0
            }
            statement.bindLong(38, _tmp_8.toLong())
            // The capabilities list is written as one text value from
            // StringListConverter.fromList. A null list binds NULL without conversion, while an
            // empty list is non-null and is converted. If the converter returns null, NULL is
            // bound.
            val _tmpCapabilities: List<String>? = _pojo.capabilities
            val _tmp_9: String?
            if (_tmpCapabilities == null) {
                _tmp_9 = null
            } else {
                _tmp_9 = StringListConverter.fromList(_tmpCapabilities)
            }
            if (_tmp_9 == null) {
                statement.bindNull(39)
            } else {
                statement.bindText(39, _tmp_9)
            }
            // isIdle, and activityAvailable below, use the true 1, false 0, null NULL mapping of
            // collaboration.
            val _tmpIdle: Boolean? = _pojo.isIdle
            val _tmp_10: Int?
            if (_tmpIdle == null) {
                _tmp_10 = null
            } else {
                _tmp_10 = if (_tmpIdle) {
                    1
                } else {
                    0
                }
            }
            if (_tmp_10 == null) {
                statement.bindNull(40)
            } else {
                statement.bindLong(40, _tmp_10.toLong())
            }
            val _tmpRole: String? = _pojo.role
            if (_tmpRole == null) {
                statement.bindNull(41)
            } else {
                statement.bindText(41, _tmpRole)
            }
            val _tmpNote: String? = _pojo.note
            if (_tmpNote == null) {
                statement.bindNull(42)
            } else {
                statement.bindText(42, _tmpNote)
            }
            val _tmpActivityAvailable: Boolean? = _pojo.activityAvailable
            val _tmp_11: Int?
            if (_tmpActivityAvailable == null) {
                _tmp_11 = null
            } else {
                _tmp_11 = if (_tmpActivityAvailable) {
                    1
                } else {
                    0
                }
            }
            if (_tmp_11 == null) {
                statement.bindNull(43)
            } else {
                statement.bindLong(43, _tmp_11.toLong())
            }
            val _tmpActivityExpiration: String? = _pojo.activityExpiration
            if (_tmpActivityExpiration == null) {
                statement.bindNull(44)
            } else {
                statement.bindText(44, _tmpActivityExpiration)
            }
            val _tmpActivityId: String? = _pojo.activityId
            if (_tmpActivityId == null) {
                statement.bindNull(45)
            } else {
                statement.bindText(45, _tmpActivityId)
            }
        } else {
            // Without presence, each of placeholders 34 to 45 is set to NULL, including 38, which
            // the other branch always fills. The WHERE id at 46 is bound after either branch.
            statement.bindNull(34)
            statement.bindNull(35)
            statement.bindNull(36)
            statement.bindNull(37)
            statement.bindNull(38)
            statement.bindNull(39)
            statement.bindNull(40)
            statement.bindNull(41)
            statement.bindNull(42)
            statement.bindNull(43)
            statement.bindNull(44)
            statement.bindNull(45)
        }
        // WHERE `id` = ?
        statement.bindLong(46, _tmpId)
    }
}
