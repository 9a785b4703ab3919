package com.evrizo.mobile.android.contacts.core.repository

import com.evrizo.mobile.android.database.dao.ContactDao

/**
 * The app's store of Evrizo Core contacts, reached through its DAO.
 */
class ContactsRepository(val contactDao: ContactDao)
