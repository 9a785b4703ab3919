/*
 * Holds a contact's presence state, including access fields and activity fields, for Gson JSON
 * mapping and as an Android Parcelable. writeToParcel and Creator.createFromParcel share one fixed
 * field order. Strings and the string list use Parcel's null-aware calls, and the plain boolean is
 * an int. Each nullable boolean is a marker int plus a value, so both methods must always change
 * together.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PresenceDTOWithActivityDTOFields(
    @SerializedName("activityAccess")
    val activityAccess: String?,
    @SerializedName("futurePresenceAccess")
    val futurePresenceAccess: String?,
    @SerializedName("noteAccess")
    val noteAccess: String?,
    @SerializedName("roleAccess")
    val roleAccess: String?,
    @SerializedName("available")
    val isAvailable: Boolean,
    @SerializedName("capabilities")
    val capabilities: List<String>?,
    @SerializedName("idle")
    val isIdle: Boolean?,
    @SerializedName("role")
    val role: String?,
    @SerializedName("note")
    val note: String?,
    @SerializedName("activityAvailable")
    val activityAvailable: Boolean?,
    @SerializedName("activityExpiration")
    val activityExpiration: String?,
    @SerializedName("activityId")
    val activityId: String?
) : Parcelable {
    /**
     * No-arg form sets isAvailable, isIdle and activityAvailable to false rather than null, and
     * every other field to null.
     */
    constructor() : this(null, null, null, null, false, null, false, null, null, false, null, null)

    override fun describeContents(): Int {
        // No file descriptors are written, so no special content flags are reported.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activityAccess)
        parcel.writeString(futurePresenceAccess)
        parcel.writeString(noteAccess)
        parcel.writeString(roleAccess)
        // Written as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isAvailable) 1 else 0)
        parcel.writeStringList(capabilities)

        // Nullable booleans: presence flag first, then the value
        if(isIdle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Example: false becomes the ints 1 then 0, while null was the single int 0.
            parcel.writeInt(if(isIdle) 1 else 0)
        }

        parcel.writeString(role)
        parcel.writeString(note)

        if(activityAvailable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if(activityAvailable) 1 else 0)
        }

        parcel.writeString(activityExpiration)
        parcel.writeString(activityId)
    }

    class Creator : Parcelable.Creator<PresenceDTOWithActivityDTOFields> {
        override fun createFromParcel(`in`: Parcel): PresenceDTOWithActivityDTOFields {
            val activityAccess = `in`.readString()
            val futurePresenceAccess = `in`.readString()
            val noteAccess = `in`.readString()
            val roleAccess = `in`.readString()
            val isAvailable = `in`.readInt() != 0
            // Pairs with writeStringList and gives back null when a null list was written.
            val capabilities = `in`.createStringArrayList()
            // The second readInt runs only after a nonzero marker, so a null value uses one int
            // and a set value uses two.
            val isIdle = if(`in`.readInt() == 0) null else `in`.readInt() != 0
            val role = `in`.readString()
            val note = `in`.readString()
            val activityAvailable = if(`in`.readInt() == 0) null else `in`.readInt() != 0

            // The last two readString calls sit in the argument list, and Kotlin evaluates
            // arguments left to right, so activityExpiration is read before activityId, as
            // written.
            return PresenceDTOWithActivityDTOFields(
                activityAccess,
                futurePresenceAccess,
                noteAccess,
                roleAccess,
                isAvailable,
                capabilities,
                isIdle,
                role,
                note,
                activityAvailable,
                `in`.readString(),
                `in`.readString()
            )
        }

        override fun newArray(size: Int): Array<PresenceDTOWithActivityDTOFields?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PresenceDTOWithActivityDTOFields> = Creator()
    }
}
