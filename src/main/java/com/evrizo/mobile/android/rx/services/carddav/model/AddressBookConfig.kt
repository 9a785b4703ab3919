/*
 * Holds the address book sync options, which Gson reads and Android components pass around as a
 * Parcelable. Each enum is written as its name string and read back with valueOf in the same
 * order.
 */
package com.evrizo.mobile.android.rx.services.carddav.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AddressBookConfig(
    @SerializedName("usersSync")
    val usersSync: UsersSync,
    @SerializedName("externalContactsSync")
    val externalContactsSync: ExternalContactsSync
): Parcelable {
    enum class UsersSync {
        DISABLED,
        CURRENT_ORG_USERS_ONLY,
        CURRENT_AND_LINKED_ORG_USERS;
    }

    enum class ExternalContactsSync {
        DISABLED,
        USER_CONTACTS_ONLY,
        ALL_CONTACTS
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing names rather than ordinals keeps the parcel independent of the order of the enum
        // constants.
        parcel.writeString(usersSync.name)
        parcel.writeString(externalContactsSync.name)
    }

    companion object CREATOR : Parcelable.Creator<AddressBookConfig> {
        override fun createFromParcel(parcel: Parcel): AddressBookConfig {
            // Reads must follow the order of writeToParcel, a null string fails the !!, and an
            // unknown name makes valueOf throw IllegalArgumentException.
            return AddressBookConfig(UsersSync.valueOf(parcel.readString()!!), ExternalContactsSync.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<AddressBookConfig?> {
            return arrayOfNulls(size)
        }
    }
}
