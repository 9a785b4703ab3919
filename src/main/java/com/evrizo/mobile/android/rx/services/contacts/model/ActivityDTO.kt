/*
 * Holds one activity entry of a presence, read by Gson under the JSON names shown and carried
 * between Android components as a Parcelable. writeToParcel and Creator must keep the same field
 * order.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ActivityDTO(
    @SerializedName("expiration") var expiration: String?,
    @SerializedName("id") var id: String?,
    @SerializedName("available") var isAvailable: Boolean
) : Parcelable {

    /**
     * Creates an instance with both strings null and isAvailable false.
     */
    constructor() : this(null, null, false)

    override fun hashCode(): Int {
        // Hashes the same three fields that equals compares. With isAvailable false and both
        // strings null, the result is 1237 * 31 * 31 = 1188757.
        var result = isAvailable.hashCode()
        result = result * 31 + (expiration?.hashCode() ?: 0)
        result = result * 31 + (id?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActivityDTO(isAvailable=$isAvailable, expiration=$expiration, id=$id)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isAvailable) 1 else 0)
        parcel.writeString(expiration)
        parcel.writeString(id)
    }

    class Creator : Parcelable.Creator<ActivityDTO> {
        override fun createFromParcel(parcel: Parcel): ActivityDTO {
            // Reads in the written order: the availability int, then expiration, then id. Any
            // nonzero int counts as true.
            val isAvailable = parcel.readInt() != 0
            val expiration: String? = parcel.readString()
            val id: String? = parcel.readString()
            // The arguments follow constructor order, not the parcel order.
            return ActivityDTO(expiration, id, isAvailable)
        }

        override fun newArray(size: Int): Array<ActivityDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityDTO> = Creator()
    }
}
