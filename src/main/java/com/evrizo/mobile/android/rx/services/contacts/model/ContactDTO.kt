package com.evrizo.mobile.android.rx.services.contacts.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import com.evrizo.mobile.android.rx.services.contacts.ContactInfoManager
import org.json.JSONArray
import org.json.JSONObject
import unnamed.CoreContactEntity
import unnamed.DirectoryField
import unnamed.DirectoryFields
import unnamed.PhoneNumberEntry
import unnamed.PostalAddress

/**
 * One contact as the contacts back end sends it (the Gson names are the field names). "type" is
 * the contact's kind as text ("directory", "external", "number", "exchange", "local", "PERSONAL",
 * or a list row kind such as "header"); "image" is the avatar version, 0 or -1 for none.
 */
class ContactDTO() : Parcelable {
    var id: String? = null
    var contactEntryId: String? = null
    var firstname: String? = null
    var lastname: String? = null
    /** The name to show: the back end's, else first and last name (the contacts store keeps no display name). */
    var displayName: String? = null
        get() = field ?: "${firstname.orEmpty()} ${lastname.orEmpty()}".trim()
    var company: String? = null
    var department: String? = null
    var email: String? = null
    var preferredNumber: String? = null
    var phonenumbers: List<PhoneNumberEntry>? = null
    var type: String? = null
    var contactStatus: String? = null
    var inlist: Boolean = false
    var incall: Boolean = false
    var image: Int = 0
    var lookup: String? = null
    var presence: PresenceDTO? = null
    /** A back-end user's address (user@domain); a directory or private contact has none. */
    var address: String? = null
    /** The chat (Matrix) user id linked to the contact, when it has one. */
    var matrixId: String? = null
    /** The contact's postal address, when the directory has one. */
    var postalAddress: PostalAddress? = null
    /** The contact's directory fields. */
    var fields: DirectoryFields? = null

    /** The address of the contact's photo, when it has one. */
    val imageUri: String?
        get() = id?.takeIf { image > 0 }?.let {
            ContactInfoManager.ContactImageUris.buildImageUri(it, image.toString())?.toString()
        }

    fun getTypeEnum(): ContactType? = ContactType.fromValue(type)

    /** The kind of the contact; a contact known only by its number counts as NUMBER. */
    fun getEffectiveContactType(): ContactType? =
        getTypeEnum() ?: if (id.isNullOrEmpty() && !preferredNumber.isNullOrEmpty()) ContactType.NUMBER else null

    /** The id the details screen opens: the entry id, else the contact id. */
    fun getEffectiveId(): String? = if (!contactEntryId.isNullOrEmpty()) contactEntryId else id

    fun isPersonalContact(): Boolean = "PERSONAL".equals(type, ignoreCase = true)

    fun isExternalContact(): Boolean = getTypeEnum() == ContactType.EXTERNAL

    fun canSMS(): Boolean = presence?.capabilities?.contains("SMS") == true

    /** The contact as a row of the Room contacts table, keyed by its id; the All list shows it when it is in the user's list. */
    fun getEvrizoCoreContactEntity(): CoreContactEntity {
        val presence = presence
        val numbers = phonenumbers?.let { list ->
            JSONArray(list.map { JSONObject().put("number", it.number).put("type", it.type) }).toString()
        }
        return CoreContactEntity(
            contactKey = id, contactId = id, company = company, contactStatus = contactStatus, department = department,
            firstname = firstname, lastName = lastname, image = image, incall = incall, inlist = inlist,
            preferredNumber = preferredNumber, type = type, contactEntryId = contactEntryId,
            email = email, phonenumbers = numbers, favorite = contactStatus == ContactStatus.FAVORITE.name,
            vip = contactStatus == ContactStatus.VIP.name, blocked = contactStatus == ContactStatus.BLOCKED.name,
            contactType = type, showInDefaultContactList = inlist, address = address, matrixId = matrixId,
            presence = presence?.let {
                PresenceDTOWithActivityDTOFields(
                    it.activityAccess, it.futurePresenceAccess, it.noteAccess, it.roleAccess, it.isAvailable,
                    it.capabilities, it.isIdle, it.role, it.note, it.activity?.isAvailable, it.activity?.expiration, it.activity?.id
                )
            },
        )
    }

    /** The contact as a ContactsProvider row. */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("id", id)
        values.put("contactId", contactEntryId)
        values.put("displayName", displayName)
        values.put("fname", firstname)
        values.put("lname", lastname)
        values.put("company", company)
        values.put("pnumber", preferredNumber)
        values.put("type", type)
        values.put("contactStatus", contactStatus)
        values.put("inlist", inlist)
        values.put("incall", incall)
        values.put("lookup", lookup)
        return values
    }

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        contactEntryId = parcel.readString()
        firstname = parcel.readString()
        lastname = parcel.readString()
        displayName = parcel.readString()
        company = parcel.readString()
        department = parcel.readString()
        email = parcel.readString()
        preferredNumber = parcel.readString()
        val count = parcel.readInt()
        if (count >= 0) {
            phonenumbers = List(count) { PhoneNumberEntry(parcel.readString(), parcel.readString() ?: "") }
        }
        type = parcel.readString()
        contactStatus = parcel.readString()
        inlist = parcel.readInt() == 1
        incall = parcel.readInt() == 1
        image = parcel.readInt()
        lookup = parcel.readString()
        address = parcel.readString()
        matrixId = parcel.readString()
        if (parcel.readInt() == 1) postalAddress = PostalAddress(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
        val fieldCount = parcel.readInt()
        if (fieldCount >= 0) {
            fields = DirectoryFields(List(fieldCount) { DirectoryField(parcel.readString(), parcel.readString(), parcel.readString()) })
        }
        if (parcel.readInt() == 1) presence = PresenceDTO.CREATOR.createFromParcel(parcel)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(contactEntryId)
        parcel.writeString(firstname)
        parcel.writeString(lastname)
        parcel.writeString(displayName)
        parcel.writeString(company)
        parcel.writeString(department)
        parcel.writeString(email)
        parcel.writeString(preferredNumber)
        val numbers = phonenumbers
        parcel.writeInt(numbers?.size ?: -1)
        numbers?.forEach {
            parcel.writeString(it.number)
            parcel.writeString(it.type)
        }
        parcel.writeString(type)
        parcel.writeString(contactStatus)
        parcel.writeInt(if (inlist) 1 else 0)
        parcel.writeInt(if (incall) 1 else 0)
        parcel.writeInt(image)
        parcel.writeString(lookup)
        parcel.writeString(address)
        parcel.writeString(matrixId)
        val postal = postalAddress
        parcel.writeInt(if (postal == null) 0 else 1)
        postal?.let {
            parcel.writeString(it.street)
            parcel.writeString(it.city)
            parcel.writeString(it.region)
            parcel.writeString(it.postalCode)
        }
        val items = fields?.items
        parcel.writeInt(items?.size ?: -1)
        items?.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.label)
            parcel.writeString(it.value)
        }
        val presence = presence
        parcel.writeInt(if (presence == null) 0 else 1)
        presence?.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactDTO> = object : Parcelable.Creator<ContactDTO> {
            override fun createFromParcel(parcel: Parcel): ContactDTO = ContactDTO(parcel)
            override fun newArray(size: Int): Array<ContactDTO?> = arrayOfNulls(size)
        }
    }
}
