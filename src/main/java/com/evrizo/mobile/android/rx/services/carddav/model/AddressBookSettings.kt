/*
 * Holds the address book sync settings for an organisation user, which Gson deserialises and
 * components pass around as a Parcelable. writeToParcel and createFromParcel must use the same
 * sequence: optional orgId, username, the sync type name, then the optional nested
 * AddressBookConfig.
 */
package com.evrizo.mobile.android.rx.services.carddav.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AddressBookSettings(
    @SerializedName("orgId")
    val orgId: Long?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("syncConfigType")
    val syncConfigType: SyncConfigType,
    @SerializedName("addressBookConfig")
    val addressBookConfig: AddressBookConfig?
): Parcelable {
    enum class SyncConfigType {
        OFF,
        FAVOURITES,
        ALL;
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel has no null long, so a nullable field is preceded by a 0/1 marker int, for
        // example orgId 42 writes 1 then 42, while null writes only 0.
        if (orgId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(orgId)
        }
        // writeString accepts null and readString returns it, so username needs no marker.
        parcel.writeString(username)
        parcel.writeString(syncConfigType.name)
        if (addressBookConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested config is written inline rather than through writeParcelable, so the
            // reader has to call AddressBookConfig.CREATOR directly at this same position.
            addressBookConfig.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AddressBookSettings> {
        override fun createFromParcel(parcel: Parcel): AddressBookSettings {
            val orgId = when (parcel.readInt()) {
                // Any nonzero marker counts as present, which matches the 1 written above.
                0 -> null
                else -> parcel.readLong()
            }
            val username = parcel.readString()
            // syncConfigType is non-null when written, so a null here means the parcel is out of
            // step with the write order.
            val syncConfigType = SyncConfigType.valueOf(parcel.readString()!!)
            val addressBookConfig = when (parcel.readInt()) {
                0 -> null
                else -> AddressBookConfig.CREATOR.createFromParcel(parcel)
            }
            return AddressBookSettings(orgId, username, syncConfigType, addressBookConfig)
        }

        override fun newArray(size: Int): Array<AddressBookSettings?> {
            return arrayOfNulls(size)
        }
    }
}
