/*
 * Names the kinds of list a contact can come from.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

enum class ContactListType {
    DIRECTORY,
    INHERITED,
    PERSONAL,
    SHORTCUT
}
