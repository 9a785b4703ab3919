/*
 * Holds a user's call-diversion data, with JSON keys mapped by Gson's SerializedName, and flattens
 * it into a Parcel. The optional user comes first behind a presence flag, then a count and each
 * line-rule entry, which createFromParcel reads back in the same order.
 */
package com.evrizo.mobile.android.rx.services.diversion.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Diversion(
        @SerializedName("user")
        private
        val user: UserDiversion?,
        @SerializedName("userDiversionLineRules")
        val userDiversionLineRules: MutableList<UserDiversionLineRules>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The 0 or 1 marker tells the reader whether user fields follow, so a null user is not
        // confused with the next value.
        if (user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            user.writeToParcel(parcel, flags)
        }
        parcel.writeInt(userDiversionLineRules.size)
        userDiversionLineRules.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Diversion> {
        override fun createFromParcel(parcel: Parcel): Diversion {
            val user = if (parcel.readInt() == 0)
                null
            else
                UserDiversion.CREATOR.createFromParcel(parcel)
            // The count bounds the loop: with 0 the list comes back empty and no line-rule entries
            // are read.
            var size = parcel.readInt()
            val userRules = mutableListOf<UserDiversionLineRules>()
            for (x in 0 until size) {
                userRules.add(UserDiversionLineRules.CREATOR.createFromParcel(parcel))
            }
            return Diversion(user, userRules)
        }

        override fun newArray(size: Int): Array<Diversion?> {
            return arrayOfNulls(size)
        }
    }
}
