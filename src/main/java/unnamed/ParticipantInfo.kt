/*
 * Holds one chat room member and writes it to and reads it from a Parcel by hand, so it can travel
 * in a Bundle. writeToParcel and the private Parcel constructor must handle the fields in the same
 * order and with the same types. The CREATOR companion is what Android uses to rebuild instances
 * and arrays.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import org.gallarel.android.sdk.api.session.room.model.Membership

/** A member of a chat room, with the contact it belongs to and its presence badge (0 for none). */
data class ParticipantInfo(
    val membership: Membership,
    val userId: String,
    val id: String,
    val displayName: String,
    val firstName: String?,
    val lastName: String?,
    val presenceRes: Int,
    val libphoneAvatarUri: String?,
    val areMeContact: ContactDTO?
) : Parcelable {

    /**
     * Membership is rebuilt from its constant name, and the first four strings are asserted
     * non-null. A parcel written in any other order or shape fails here instead of yielding a
     * wrong member.
     */
    private constructor(parcel: Parcel) : this(
        Membership.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else ContactDTO.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing the enum's name, not its ordinal, keeps the value readable even if the constants
        // are reordered.
        parcel.writeString(membership.name)
        parcel.writeString(userId)
        parcel.writeString(id)
        parcel.writeString(displayName)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeInt(presenceRes)
        parcel.writeString(libphoneAvatarUri)
        // An int flag comes before the contact. 0 means none and nothing more is written; 1 means
        // the contact's own parcel data follows, which the constructor reads through
        // ContactDTO.CREATOR.
        parcel.writeInt(if (areMeContact == null) 0 else 1)
        areMeContact?.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ParticipantInfo> {
        override fun createFromParcel(parcel: Parcel): ParticipantInfo = ParticipantInfo(parcel)
        override fun newArray(size: Int): Array<ParticipantInfo?> = arrayOfNulls(size)
    }
}
