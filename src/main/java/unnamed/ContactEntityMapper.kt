/*
 * Turns a stored Room contact row into a ContactDTO field by field. It decodes the JSON array of
 * phone numbers and rebuilds the nested presence and activity objects.
 */
package unnamed

import com.evrizo.mobile.android.rx.services.contacts.model.ActivityDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO
import org.json.JSONArray

/** A Room contact row back as the ContactDTO it was stored from. */
object ContactEntityMapper {
    @JvmStatic
    fun toContactDto(entity: CoreContactEntity): ContactDTO = ContactDTO().apply {
        // The contact key is used first, and the plain contact id only when the key is null.
        id = entity.contactKey ?: entity.contactId
        contactEntryId = entity.contactEntryId
        firstname = entity.firstname
        lastname = entity.lastName
        company = entity.company
        department = entity.department
        email = entity.email
        preferredNumber = entity.preferredNumber
        // The numbers are stored as a JSON array of objects, and each object becomes one
        // PhoneNumberEntry. For example, [{"number":"123","type":"work"}] gives one entry, and a
        // missing field becomes an empty string through optString. Malformed JSON throws
        // JSONException.
        phonenumbers = entity.phonenumbers?.let { json ->
            val array = JSONArray(json)
            List(array.length()) { i -> array.getJSONObject(i).let { PhoneNumberEntry(it.optString("number"), it.optString("type")) } }
        }
        type = entity.type
        contactStatus = entity.contactStatus
        inlist = entity.inlist
        incall = entity.incall
        image = entity.image
        matrixId = entity.matrixId
        address = entity.address
        // An ActivityDTO is built only when an activity id or an expiration was stored. A null
        // available flag or idle flag becomes false.
        presence = entity.presence?.let {
            PresenceDTO(
                it.activityAccess, it.futurePresenceAccess, it.noteAccess, it.roleAccess,
                if (it.activityId != null || it.activityExpiration != null) ActivityDTO(it.activityExpiration, it.activityId, it.activityAvailable ?: false) else null,
                it.isAvailable, it.capabilities, it.isIdle ?: false, it.role, it.note
            )
        }
    }
}
