/*
 * Each default upsert first calls insertContact with the whole entity, then one of three save
 * methods that writes its own set of columns onto the row of that contactKey. upsertAllContact
 * uses the summary set for the full list, upsertFromContactDTO the field set for a ContactDTO, and
 * upsertFromInfoApi the detail set for the contact-info API, so which columns a write refreshes
 * depends on the upsert chosen. The remaining defaults pass straight through to the plain queries,
 * and searchByPrefix filters in memory.
 */
package com.evrizo.mobile.android.database.dao

import kotlinx.coroutines.flow.Flow
import unnamed.CoreContactEntity

/**
 * The Evrizo Core contacts of table `evrizo_core_contacts`. A contact is one row per contactKey:
 * the upserts insert a new row (or keep the existing one) and then write the fields the source
 * delivers onto the row of that key.
 */
interface ContactDao {
    /**
     * The widest set: presence values are flattened into their own columns, and
     * upsertFromContactDTO passes null for each presence column when the entity has no presence.
     */
    suspend fun saveContactFields(
        contactKey: String?, contactId: String?, company: String?, contactStatus: String?, department: String?,
        firstname: String?, lastName: String?, preferredNumber: String?, type: String?, image: Int, matrixId: String?,
        contactEntryId: String?, incall: Boolean, inlist: Boolean, favorite: Boolean, vip: Boolean, collaboration: Boolean?,
        vcard: Int, blocked: Boolean, header: String?, email: String?, phonenumbers: String?, activityAccess: String?,
        chat: Boolean, noteAccess: String?, imageUrl: String?, syncedAt: Long, diversionAccess: String?, faxNumber: String?,
        fields: String?, contactType: String?, showInDefaultContactList: Boolean, address: String?, isIdle: Boolean?,
        role: String?, note: String?, activityAvailable: Boolean?, activityExpiration: String?, activityId: String?,
    )

    /**
     * The narrowest set: it carries no chat id, presence, address or showInDefaultContactList, so
     * a full-list upsert does not write those columns.
     */
    suspend fun saveContactSummary(
        contactKey: String?, contactId: String?, company: String?, contactStatus: String?, department: String?,
        firstname: String?, lastName: String?, preferredNumber: String?, type: String?, email: String?, incall: Boolean,
        inlist: Boolean, favorite: Boolean, vip: Boolean, imageUrl: String?, image: Int, syncedAt: Long, header: String?,
        phonenumbers: String?, blocked: Boolean, chat: Boolean, contactType: String?,
    )

    /**
     * Unlike saveContactFields, it carries no favorite, vip or blocked flag, so an info-API upsert
     * does not rewrite them.
     */
    suspend fun saveContactDetails(
        contactKey: String?, collaboration: Boolean?, company: String?, contactStatus: String?, department: String?,
        firstname: String?, lastName: String?, image: Int, incall: Boolean, inlist: Boolean, preferredNumber: String?,
        type: String?, matrixId: String?, vcard: Int, contactId: String?, contactEntryId: String?, header: String?,
        email: String?, phonenumbers: String?, chat: Boolean, activityAccess: String?, noteAccess: String?,
        imageUrl: String?, syncedAt: Long, diversionAccess: String?, faxNumber: String?, fields: String?,
        contactType: String?, showInDefaultContactList: Boolean, address: String?, isIdle: Boolean?, role: String?,
        note: String?, activityAvailable: Boolean?, activityExpiration: String?, activityId: String?,
    )

    suspend fun countContacts(): Int
    fun observeContacts(): Flow<List<CoreContactEntity>>
    suspend fun getContactById(contactId: String): CoreContactEntity?
    suspend fun getContactByKey(contactKey: String): CoreContactEntity?
    suspend fun deleteByContactId(contactId: String)
    suspend fun getContactsForAccount(accountId: String): List<CoreContactEntity>
    suspend fun deleteContactByKey(contactKey: String)
    suspend fun findContact(value: String): CoreContactEntity?
    suspend fun deleteAllContacts()
    suspend fun getAllContacts(): List<CoreContactEntity>
    suspend fun insertContact(entity: CoreContactEntity)
    suspend fun getContactCount(): Int
    suspend fun deleteContactById(id: Long)

    /** A contact read from the contact-info API: every field it carries. */
    suspend fun upsertFromInfoApi(entity: CoreContactEntity) {
        // The insert comes first so that the save, which writes onto the row of the entity's
        // contactKey, has a row to write to when the contact is new.
        insertContact(entity)
        saveDetails(entity)
    }

    suspend fun upsertAllContacts(contacts: ArrayList<CoreContactEntity>) {
        // One insert and one summary save per contact, in list order; an empty list writes
        // nothing.
        contacts.forEach { upsertAllContact(it) }
    }

    /** A contact of the full contact list: its summary fields. */
    suspend fun upsertAllContact(entity: CoreContactEntity) {
        insertContact(entity)
        with(entity) {
            saveContactSummary(
                contactKey, contactId, company, contactStatus, department, firstname, lastName, preferredNumber, type,
                email, incall, inlist, favorite, vip, imageUrl, image, syncedAt, header, phonenumbers, blocked, chat, contactType,
            )
        }
    }

    /** A contact built from a ContactDTO: its fields and presence. */
    suspend fun upsertFromContactDTO(entity: CoreContactEntity) {
        insertContact(entity)
        with(entity) {
            saveContactFields(
                contactKey, contactId, company, contactStatus, department, firstname, lastName, preferredNumber, type, image,
                matrixId, contactEntryId, incall, inlist, favorite, vip, collaboration, vcard, blocked, header, email,
                phonenumbers, presence?.activityAccess, chat, presence?.noteAccess, imageUrl, syncedAt, diversionAccess,
                faxNumber, fields, contactType, showInDefaultContactList, address, presence?.isIdle, presence?.role,
                presence?.note, presence?.activityAvailable, presence?.activityExpiration, presence?.activityId,
            )
        }
    }

    private suspend fun saveDetails(entity: CoreContactEntity) = with(entity) {
        saveContactDetails(
            contactKey, collaboration, company, contactStatus, department, firstname, lastName, image, incall, inlist,
            preferredNumber, type, matrixId, vcard, contactId, contactEntryId, header, email, phonenumbers, chat,
            presence?.activityAccess, presence?.noteAccess, imageUrl, syncedAt, diversionAccess, faxNumber, fields,
            contactType, showInDefaultContactList, address, presence?.isIdle, presence?.role, presence?.note,
            presence?.activityAvailable, presence?.activityExpiration, presence?.activityId,
        )
    }

    /** A contact read from the contact-info service. */
    suspend fun upsertContact(entity: CoreContactEntity) = upsertFromInfoApi(entity)

    /** Deletes the contact of that source (contact) id. */
    suspend fun deleteBySourceId(sourceId: String) = deleteByContactId(sourceId)

    /** Deletes the contact of that back-end key. */
    suspend fun deleteByMtcBackendId(mtcBackendId: String) = deleteContactByKey(mtcBackendId)

    /** A contact stored under another of its ids (entry id, chat id or number). */
    suspend fun getContactByAlternateId(id: String): CoreContactEntity? = findContact(id)

    /** Contacts whose first name, last name or number starts with the text. */
    suspend fun searchByPrefix(query: String): List<CoreContactEntity> {
        // The text is lowercased once and each field per contact, so matching ignores case: "Jo"
        // matches a last name "jones". A null field never matches, and an empty query matches
        // every contact with at least one of the three fields set.
        val prefix = query.lowercase()
        // Every stored contact is loaded and filtered here, so each search reads the whole table.
        return getAllContacts().filter { contact ->
            listOf(contact.firstname, contact.lastName, contact.preferredNumber).any { it?.lowercase()?.startsWith(prefix) == true }
        }
    }
}
