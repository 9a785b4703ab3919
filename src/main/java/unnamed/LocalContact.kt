/*
 * Writes one CardDAV contact into the Android contacts provider as a raw contact plus data rows.
 * buildContact fills the raw contact row, and insertData appends one Data insert per vCard field
 * to a batch. updatePhoto and delete act directly on the provider and need a saved row. A null id
 * marks a contact not yet inserted: its data rows then point back to the batch's first operation,
 * while updatePhoto and delete do nothing. RawContact supplies the two starting states, a known id
 * or contact data to add.
 */
package unnamed

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Event
import android.provider.ContactsContract.CommonDataKinds.Im
import android.provider.ContactsContract.CommonDataKinds.Nickname
import android.provider.ContactsContract.CommonDataKinds.Note
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Photo
import android.provider.ContactsContract.CommonDataKinds.Relation
import android.provider.ContactsContract.CommonDataKinds.SipAddress
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal
import android.provider.ContactsContract.CommonDataKinds.Website
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import com.evrizo.mobile.android.carddav.ContactsStorageException
import ezvcard.parameter.EmailType
import ezvcard.parameter.TelephoneType
import ezvcard.property.DateOrTimeProperty
import java.time.LocalDate

/**
 * A raw contact of the CardDAV address book: its row (SOURCE_ID = the vCard's file name, SYNC2 = its ETag)
 * and the data rows written from the vCard ([contact]).
 */
open class LocalContact(@JvmField val addressBook: ContactProvider, @JvmField val fileName: String?, @JvmField var eTag: String?) {
    /**
     * Stays null until the raw contact row exists. The first RawContact constructor sets it at
     * once.
     */
    @JvmField var id: Long? = null
    @JvmField var contact: ContactData? = null

    fun buildContact(builder: ContentProviderOperation.Builder, update: Boolean) {
        // Account name and type are set only when inserting. On update, the stored account columns
        // are left as they are.
        if (!update) {
            builder.withValue(RawContacts.ACCOUNT_NAME, addressBook.account.name)
            builder.withValue(RawContacts.ACCOUNT_TYPE, addressBook.account.type)
        }
        // The file name and ETag are written on both insert and update, so an update records the
        // new ETag. A null value writes a null column.
        builder.withValue(RawContacts.SOURCE_ID, fileName).withValue(RawContacts.SYNC2, eTag)
    }

    /** Adds the data rows of [contact] to [batch], for this contact's row or, before it is saved, the batch's first (its insert). */
    fun insertData(batch: BatchBuilder) {
        // Without contact data, no rows are added.
        val c = contact ?: return
        fun row(mimeType: String, vararg values: Pair<String, Any?>) {
            val builder = ContentProviderOperation.newInsert(addressBook.syncAdapterUri(Data.CONTENT_URI))
            // A back reference to 0 takes RAW_CONTACT_ID from the result of batch operation 0. The
            // raw contact insert must therefore come first in the batch.
            id.let { if (it != null) builder.withValue(Data.RAW_CONTACT_ID, it) else builder.withValueBackReference(Data.RAW_CONTACT_ID, 0) }
            builder.withValue(Data.MIMETYPE, mimeType)
            // Null values are written as null columns rather than skipped.
            values.forEach { (column, value) -> builder.withValue(column, value) }
            batch.add(builder.build())
        }
        // The name row is added for every contact with data, even when all of its parts are null.
        row(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME to c.displayName, StructuredName.PREFIX to c.namePrefix,
            StructuredName.GIVEN_NAME to c.givenName, StructuredName.MIDDLE_NAME to c.middleName, StructuredName.FAMILY_NAME to c.familyName,
            StructuredName.SUFFIX to c.nameSuffix, StructuredName.PHONETIC_GIVEN_NAME to c.phoneticFirst,
            StructuredName.PHONETIC_MIDDLE_NAME to c.phoneticMiddle, StructuredName.PHONETIC_FAMILY_NAME to c.phoneticLast)
        c.phones?.forEach { tel ->
            val types = tel.types
            // The order of checks decides mixed types. CELL with WORK gives TYPE_MOBILE, PAGER
            // wins over FAX, FAX with HOME gives TYPE_FAX_HOME, and FAX alone or with WORK gives
            // TYPE_FAX_WORK.
            val type = when {
                TelephoneType.CELL in types -> Phone.TYPE_MOBILE
                TelephoneType.PAGER in types -> Phone.TYPE_PAGER
                TelephoneType.FAX in types -> if (TelephoneType.HOME in types) Phone.TYPE_FAX_HOME else Phone.TYPE_FAX_WORK
                TelephoneType.WORK in types -> Phone.TYPE_WORK
                TelephoneType.HOME in types -> Phone.TYPE_HOME
                else -> Phone.TYPE_OTHER
            }
            // The number comes from the property's text, or else from its tel URI. If both are
            // null, the row holds a null number.
            row(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER to (tel.text ?: tel.uri?.number), Phone.TYPE to type)
        }
        c.emails?.forEach { email ->
            val type = when {
                // When an address is tagged both WORK and HOME, WORK wins.
                EmailType.WORK in email.types -> Email.TYPE_WORK
                EmailType.HOME in email.types -> Email.TYPE_HOME
                else -> Email.TYPE_OTHER
            }
            row(Email.CONTENT_ITEM_TYPE, Email.ADDRESS to email.value, Email.TYPE to type)
        }
        // The organisation row is written only if at least one of company, title or role is
        // present.
        if (c.organization != null || c.title != null || c.role != null) {
            val units = c.organization?.values.orEmpty()
            // The first organisation value becomes the company, and the rest are joined as the
            // department. ["Org", "Sales", "East"] gives company "Org" and department "Sales /
            // East"; a single value gives a null department.
            row(Organization.CONTENT_ITEM_TYPE, Organization.COMPANY to units.firstOrNull(),
                Organization.DEPARTMENT to units.drop(1).joinToString(" / ").ifEmpty { null },
                Organization.TITLE to c.title, Organization.JOB_DESCRIPTION to c.role)
        }
        // SIP handles get a SipAddress row. Every other handle becomes an Im row with a custom
        // protocol holding the impp's protocol text.
        c.impps?.forEach { impp ->
            if (impp.isSip) row(SipAddress.CONTENT_ITEM_TYPE, SipAddress.SIP_ADDRESS to impp.handle)
            else row(Im.CONTENT_ITEM_TYPE, Im.DATA to impp.handle, Im.PROTOCOL to Im.PROTOCOL_CUSTOM, Im.CUSTOM_PROTOCOL to impp.protocol)
        }
        // Each nickname value gets its own row.
        c.nickname?.values?.forEach { row(Nickname.CONTENT_ITEM_TYPE, Nickname.NAME to it) }
        c.addresses?.forEach { address ->
            row(StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.STREET to address.streetAddress, StructuredPostal.POBOX to address.poBox,
                StructuredPostal.CITY to address.locality, StructuredPostal.REGION to address.region,
                StructuredPostal.POSTCODE to address.postalCode, StructuredPostal.COUNTRY to address.country,
                StructuredPostal.FORMATTED_ADDRESS to address.label)
        }
        c.note?.let { row(Note.CONTENT_ITEM_TYPE, Note.NOTE to it) }
        // Each URL gets its own website row.
        c.urls?.forEach { row(Website.CONTENT_ITEM_TYPE, Website.URL to it.value) }
        fun event(date: DateOrTimeProperty?, type: Int) {
            // A missing date adds no event row.
            if (date == null) return
            // A full date becomes ISO yyyy-MM-dd. If LocalDate.from fails, for example on a value
            // without a full date, runCatching falls through to the partial date in extended ISO
            // 8601 form, then to the free text.
            val start = date.date?.let { runCatching { LocalDate.from(it).toString() }.getOrNull() } ?: date.partialDate?.toISO8601(true) ?: date.text
            row(Event.CONTENT_ITEM_TYPE, Event.START_DATE to start, Event.TYPE to type)
        }
        event(c.birthday, Event.TYPE_BIRTHDAY)
        event(c.anniversary, Event.TYPE_ANNIVERSARY)
        // Each relation becomes a custom-type row carrying only its text as the name.
        c.relations.forEach { row(Relation.CONTENT_ITEM_TYPE, Relation.NAME to it.text, Relation.TYPE to Relation.TYPE_CUSTOM) }
    }

    /** Stores the contact's photo as its Photo data row (the row of the previous one went with the data rows). */
    @Throws(ContactsStorageException::class)
    fun updatePhoto(photo: ByteArray?) {
        // Nothing is written for an unsaved contact or a null photo.
        val rawId = id ?: return
        if (photo == null) return
        try {
            // This insert runs immediately, not through a batch, which is why a real raw contact
            // id is needed.
            addressBook.client.insert(addressBook.syncAdapterUri(Data.CONTENT_URI), ContentValues().apply {
                put(Data.RAW_CONTACT_ID, rawId)
                put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                put(Photo.PHOTO, photo)
            })
        } catch (e: Exception) {
            // Any provider failure is wrapped in ContactsStorageException, with the cause kept.
            throw ContactsStorageException("Couldn't store the photo", e)
        }
    }

    @Throws(ContactsStorageException::class)
    fun delete() {
        // Deleting an unsaved contact does nothing.
        val rawId = id ?: return
        try {
            // The raw contact row is addressed by its id appended to the RawContacts URI.
            addressBook.client.delete(addressBook.syncAdapterUri(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId)), null, null)
        } catch (e: Exception) {
            throw ContactsStorageException("Couldn't delete the contact", e)
        }
    }
}

/**
 * Gives LocalContact its two starting states through separate constructors.
 */
class RawContact : LocalContact {
    /** A row already in the address book. */
    constructor(addressBook: ContactProvider, id: Long, fileName: String?, eTag: String?) : super(addressBook, fileName, eTag) {
        // The contact data stays null here, so insertData adds nothing until a contact is
        // assigned.
        this.id = id
    }

    /** A contact to be added. */
    constructor(addressBook: ContactStorage, contact: ContactData, fileName: String?, eTag: String?) : super(addressBook, fileName, eTag) {
        // The id stays null, so the data rows from insertData back-reference the batch's first
        // operation.
        this.contact = contact
    }
}
