/*
 * Holds a contact's presence as parsed by Gson and carries it across Android components as a
 * Parcelable. writeToParcel and Creator share a fixed field order, with a flag int before the
 * nested activity and a length-prefixed string list. A change on one side must therefore be
 * mirrored on the other.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PresenceDTO(
    @SerializedName("activityAccess") var activityAccess: String?,
    @SerializedName("futurePresenceAccess") var futurePresenceAccess: String?,
    @SerializedName("noteAccess") var noteAccess: String?,
    @SerializedName("roleAccess") var roleAccess: String?,
    @SerializedName("activity") var activity: ActivityDTO?,
    @SerializedName("available") var isAvailable: Boolean,
    @SerializedName("capabilities") var capabilities: List<String>?,
    @SerializedName("idle") var isIdle: Boolean,
    @SerializedName("role") var role: String?,
    @SerializedName("note") var note: String?
) : Parcelable {

    /**
     * Sets all strings, the activity and the list to null, and both booleans to false.
     */
    constructor() : this(null, null, null, null, null, false, null, false, null, null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activityAccess)
        parcel.writeString(futurePresenceAccess)
        parcel.writeString(noteAccess)
        parcel.writeString(roleAccess)
        // Copying the mutable property into a local lets Kotlin smart-cast it and makes the flag
        // and the written object agree.
        val activity = activity
        // 1 means an ActivityDTO follows and 0 means nothing follows. Creator reads this flag
        // before deciding whether to parse one.
        parcel.writeInt(if (activity == null) 0 else 1)
        if (activity != null) {
            activity.writeToParcel(parcel, flags)
        }

        parcel.writeInt(if (isAvailable) 1 else 0)
        // A null list is written as length -1, which createStringArrayList turns back into null,
        // while an empty list stays empty.
        parcel.writeStringList(capabilities?.toMutableList())
        parcel.writeInt(if (isIdle) 1 else 0)
        parcel.writeString(role)
        parcel.writeString(note)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PresenceDTO> {
        override fun createFromParcel(parcel: Parcel): PresenceDTO {
            val activityAccess = parcel.readString()
            val futurePresenceAccess = parcel.readString()
            val noteAccess = parcel.readString()
            val roleAccess = parcel.readString()
            val hasActivity = parcel.readInt() != 0
            val activity = if (hasActivity) {
                ActivityDTO.CREATOR.createFromParcel(parcel)
            } else null
            val isAvailable = parcel.readInt() != 0
            val capabilities = parcel.createStringArrayList()
            val isIdle = parcel.readInt() != 0
            val role = parcel.readString()
            val note = parcel.readString()
            // The arguments follow declaration order, which here matches the read order.
            return PresenceDTO(
                activityAccess,
                futurePresenceAccess,
                noteAccess,
                roleAccess,
                activity,
                isAvailable,
                capabilities,
                isIdle,
                role,
                note
            )
        }

        override fun newArray(size: Int): Array<PresenceDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PresenceDTO> = Creator()
    }
}
