/*
 * Declares the Room database type and its two DAO accessors, for directory and core contacts.
 */
package com.evrizo.mobile.android.database

import androidx.room.RoomDatabase
import com.evrizo.mobile.android.database.dao.ContactDao
import unnamed.DirectoryContactsDao

abstract class EvrizoDatabase: RoomDatabase() {
    abstract fun directoryContactsDao(): DirectoryContactsDao
    abstract fun evrizoCoreContactDao(): ContactDao
}
