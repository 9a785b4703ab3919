package com.evrizo.mobile.android.carddav

/** A failure of the CardDAV sync's local address book (the phone's contacts provider). */
class ContactsStorageException(message: String, cause: Throwable?) : Exception(message, cause)
