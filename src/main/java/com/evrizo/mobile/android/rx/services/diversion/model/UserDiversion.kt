/*
 * Carries a user's domain and user id from Gson's SerializedName keys, and writes them to a Parcel
 * as two nullable strings.
 */
package com.evrizo.mobile.android.rx.services.diversion.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserDiversion(
        @SerializedName("domain")
        val domain: String?,

        @SerializedName("userid")
        val userId: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(domain)
        parcel.writeString(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserDiversion> {
        override fun createFromParcel(parcel: Parcel): UserDiversion {
            // Arguments run left to right, so the first string read fills domain and the second
            // userId, matching the write order.
            return UserDiversion(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<UserDiversion?> {
            return arrayOfNulls(size)
        }
    }
}
