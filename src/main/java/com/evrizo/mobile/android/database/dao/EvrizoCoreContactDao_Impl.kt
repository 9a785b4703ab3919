/*
 * Implements ContactDao over one RoomDatabase. Each method wraps its arguments in a query or
 * statement object and hands it to Room, which supplies the connection. Reads and single-statement
 * writes go through performSuspending, and observeContacts returns a Flow from createFlow. The
 * four upsert methods instead open one transaction with performInTransactionSuspending and run
 * ContactDao's own default implementation inside it. The database and the insert-or-ignore adapter
 * are the only state this class keeps.
 */
package com.evrizo.mobile.android.database.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import kotlinx.coroutines.flow.Flow
import unnamed.AllContactsQuery
import unnamed.ContactByIdQuery
import unnamed.ContactByKeyQuery
import unnamed.ContactsForAccountQuery
import unnamed.CoreContactEntity
import unnamed.DeleteContactByIdStatement
import unnamed.FindContactQuery
import unnamed.IndexedConnectionAction
import unnamed.IndexedCountQuery
import unnamed.IndexedEntityAction
import unnamed.IndexedIntQuery
import unnamed.IndexedKeyAction
import unnamed.IndexedStringAction
import unnamed.ObserveContactsQuery
import unnamed.SaveContactDetailsStatement
import unnamed.SaveContactFieldsStatement
import unnamed.SaveContactSummaryStatement

/**
 * Room DAO for `evrizo_core_contacts`. Every read calls performSuspending with read-only true and
 * no transaction. Every write passes false, true, so it runs writable and wrapped in a
 * transaction.
 */
class EvrizoCoreContactDao_Impl(database: RoomDatabase) : ContactDao {
    /**
     * Passed to every Room call below; no connection is held by this class itself.
     */
    val database: RoomDatabase

    /**
     * Set once in init and exposed as a public read-only property for the DAO's lifetime.
     */
    val contactInsertOrIgnoreAdapter: ContactInsertOrIgnoreAdapter

    init {
        this.database = database
        // Only the insert-or-ignore adapter is kept; the others are created but not stored.
        ContactInsertOrReplaceAdapter()
        contactInsertOrIgnoreAdapter = ContactInsertOrIgnoreAdapter()
        ContactUpdateOrReplaceAdapter()
        ContactInsertAdapter()
        ContactUpdateAdapter()
    }

    /**
     * Has no parameters for futurePresenceAccess, roleAccess, isAvailable or capabilities, so
     * nothing this method receives can set those columns.
     */
    override suspend fun saveContactFields(
        contactKey: String?,
        contactId: String?,
        company: String?,
        contactStatus: String?,
        department: String?,
        firstname: String?,
        lastName: String?,
        preferredNumber: String?,
        type: String?,
        image: Int,
        matrixId: String?,
        contactEntryId: String?,
        incall: Boolean,
        inlist: Boolean,
        favorite: Boolean,
        vip: Boolean,
        collaboration: Boolean?,
        vcard: Int,
        blocked: Boolean,
        header: String?,
        email: String?,
        phonenumbers: String?,
        activityAccess: String?,
        chat: Boolean,
        noteAccess: String?,
        imageUrl: String?,
        syncedAt: Long,
        diversionAccess: String?,
        faxNumber: String?,
        fields: String?,
        contactType: String?,
        showInDefaultContactList: Boolean,
        address: String?,
        isIdle: Boolean?,
        role: String?,
        note: String?,
        activityAvailable: Boolean?,
        activityExpiration: String?,
        activityId: String?,
    ) {
        // The arguments follow SaveContactFieldsStatement's order, not this method's: contactKey
        // goes ninth, after type, although it is the first parameter here. Many neighbours are
        // String?, so a misplaced argument still compiles and writes the value to another column.
        val statement =
            SaveContactFieldsStatement(
                contactId,
                company,
                contactStatus,
                department,
                firstname,
                lastName,
                preferredNumber,
                type,
                contactKey,
                image,
                matrixId,
                contactEntryId,
                incall,
                inlist,
                favorite,
                vip,
                collaboration,
                vcard,
                blocked,
                header,
                email,
                phonenumbers,
                activityAccess,
                chat,
                noteAccess,
                imageUrl,
                syncedAt,
                diversionAccess,
                faxNumber,
                fields,
                contactType,
                showInDefaultContactList,
                address,
                isIdle,
                role,
                note,
                activityAvailable,
                activityExpiration,
                activityId,
            )
        // Runs writable inside a transaction, so an exception from the statement rolls the write
        // back. The method returns nothing about how many rows changed.
        performSuspending(database, false, true, statement)
    }

    override suspend fun countContacts(): Int {
        val query = IndexedIntQuery(10)
        return performSuspending(database, true, false, query)
    }

    override fun observeContacts(): Flow<List<CoreContactEntity>> {
        val tableNames = arrayOf("evrizo_core_contacts")
        val query = ObserveContactsQuery(this)
        // createFlow reruns the query whenever Room reports a change to a table in tableNames, so
        // only writes to evrizo_core_contacts produce a new list. The false argument means the
        // query does not run inside a transaction.
        return createFlow(database, false, tableNames, query)
    }

    override suspend fun getContactById(contactId: String): CoreContactEntity? {
        val query = ContactByIdQuery(contactId, this)
        return performSuspending(database, true, false, query)
    }

    /**
     * super@ calls ContactDao's default upsertFromInfoApi body. Wrapping it in
     * performInTransactionSuspending makes every read and write inside it commit together, or roll
     * back together if it throws.
     */
    override suspend fun upsertFromInfoApi(entity: CoreContactEntity) {
        performInTransactionSuspending(database) {
            super@EvrizoCoreContactDao_Impl.upsertFromInfoApi(entity)
        }
    }

    override suspend fun getContactByKey(contactKey: String): CoreContactEntity? {
        val query = ContactByKeyQuery(contactKey, this)
        return performSuspending(database, true, false, query)
    }

    /**
     * One transaction covers the whole list, so an exception part way through rolls back the
     * contacts already written in this call.
     */
    override suspend fun upsertAllContacts(contacts: ArrayList<CoreContactEntity>) {
        performInTransactionSuspending(database) {
            super@EvrizoCoreContactDao_Impl.upsertAllContacts(
                contacts,
            )
        }
    }

    /**
     * Same transactional wrapping around the default upsertAllContact body for a single entity.
     */
    override suspend fun upsertAllContact(entity: CoreContactEntity) {
        performInTransactionSuspending(database) {
            super@EvrizoCoreContactDao_Impl.upsertAllContact(entity)
        }
    }

    override suspend fun saveContactSummary(
        contactKey: String?,
        contactId: String?,
        company: String?,
        contactStatus: String?,
        department: String?,
        firstname: String?,
        lastName: String?,
        preferredNumber: String?,
        type: String?,
        email: String?,
        incall: Boolean,
        inlist: Boolean,
        favorite: Boolean,
        vip: Boolean,
        imageUrl: String?,
        image: Int,
        syncedAt: Long,
        header: String?,
        phonenumbers: String?,
        blocked: Boolean,
        chat: Boolean,
        contactType: String?,
    ) {
        // contactKey is passed last, after contactType, to match SaveContactSummaryStatement's
        // order. This method has no values for collaboration, vcard, matrixId, address or any
        // presence column.
        val statement =
            SaveContactSummaryStatement(
                contactId,
                company,
                contactStatus,
                department,
                firstname,
                lastName,
                preferredNumber,
                type,
                email,
                incall,
                inlist,
                favorite,
                vip,
                imageUrl,
                image,
                syncedAt,
                header,
                phonenumbers,
                blocked,
                chat,
                contactType,
                contactKey,
            )
        performSuspending(database, false, true, statement)
    }

    override suspend fun deleteByContactId(contactId: String) {
        val statement = IndexedStringAction(contactId, 1)
        performSuspending(database, false, true, statement)
    }

    override suspend fun upsertFromContactDTO(entity: CoreContactEntity) {
        // Same pattern as the other upserts: the default upsertFromContactDTO body runs inside one
        // transaction.
        performInTransactionSuspending(database) {
            super@EvrizoCoreContactDao_Impl.upsertFromContactDTO(entity)
        }
    }

    override suspend fun getContactsForAccount(accountId: String): List<CoreContactEntity> {
        val query = ContactsForAccountQuery(accountId, this)
        return performSuspending(database, true, false, query)
    }

    override suspend fun deleteContactByKey(contactKey: String) {
        val statement = IndexedKeyAction(contactKey, 0)
        performSuspending(database, false, true, statement)
    }

    override suspend fun findContact(value: String): CoreContactEntity? {
        val query = FindContactQuery(value, this)
        return performSuspending(database, true, false, query)
    }

    override suspend fun deleteAllContacts() {
        val statement = IndexedConnectionAction(9)
        performSuspending(database, false, true, statement)
    }

    override suspend fun getAllContacts(): List<CoreContactEntity> {
        val query = AllContactsQuery(this)
        return performSuspending(database, true, false, query)
    }

    override suspend fun insertContact(entity: CoreContactEntity) {
        val statement = IndexedEntityAction(2, this, entity)
        performSuspending(database, false, true, statement)
    }

    override suspend fun saveContactDetails(
        contactKey: String?,
        collaboration: Boolean?,
        company: String?,
        contactStatus: String?,
        department: String?,
        firstname: String?,
        lastName: String?,
        image: Int,
        incall: Boolean,
        inlist: Boolean,
        preferredNumber: String?,
        type: String?,
        matrixId: String?,
        vcard: Int,
        contactId: String?,
        contactEntryId: String?,
        header: String?,
        email: String?,
        phonenumbers: String?,
        chat: Boolean,
        activityAccess: String?,
        noteAccess: String?,
        imageUrl: String?,
        syncedAt: Long,
        diversionAccess: String?,
        faxNumber: String?,
        fields: String?,
        contactType: String?,
        showInDefaultContactList: Boolean,
        address: String?,
        isIdle: Boolean?,
        role: String?,
        note: String?,
        activityAvailable: Boolean?,
        activityExpiration: String?,
        activityId: String?,
    ) {
        // Here the argument order matches the parameter list, with contactKey first. Unlike
        // saveContactFields, this method has no favorite, vip or blocked values.
        val statement =
            SaveContactDetailsStatement(
                contactKey,
                collaboration,
                company,
                contactStatus,
                department,
                firstname,
                lastName,
                image,
                incall,
                inlist,
                preferredNumber,
                type,
                matrixId,
                vcard,
                contactId,
                contactEntryId,
                header,
                email,
                phonenumbers,
                chat,
                activityAccess,
                noteAccess,
                imageUrl,
                syncedAt,
                diversionAccess,
                faxNumber,
                fields,
                contactType,
                showInDefaultContactList,
                address,
                isIdle,
                role,
                note,
                activityAvailable,
                activityExpiration,
                activityId,
            )
        // Writable and transactional, like the other single-statement writes, so a failing
        // statement leaves the table as it was.
        performSuspending(database, false, true, statement)
    }

    override suspend fun getContactCount(): Int {
        val query = IndexedCountQuery(11)
        return performSuspending(database, true, false, query)
    }

    /**
     * Takes the Long id, whereas deleteByContactId takes a String contactId, so the two methods
     * are not interchangeable.
     */
    override suspend fun deleteContactById(id: Long) {
        val statement = DeleteContactByIdStatement(id)
        performSuspending(database, false, true, statement)
    }
}
