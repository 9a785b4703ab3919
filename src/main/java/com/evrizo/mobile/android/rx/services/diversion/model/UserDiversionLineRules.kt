/*
 * Describes one line with its number, order type, line type string and diversion rules, mapped
 * from JSON keys by Gson. writeToParcel writes the three strings, then the rule count and each
 * rule. createFromParcel reads them back in that order and hands each rule to
 * UserDiversionRules.CREATOR.
 */
package com.evrizo.mobile.android.rx.services.diversion.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserDiversionLineRules(
    @SerializedName("lineNumber")
    val lineNumber: String?,
    @SerializedName("lineOrderType")
    val lineOrderType: LineType,
    @SerializedName("lineType")
    val lineType: String?,
    @SerializedName("userDiversionRules")
    val userDiversionRules: List<UserDiversionRules>
) : Parcelable {
    enum class LineType {
        PRIMARY,
        SECONDARY
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lineNumber)
        // Stored by enum name; on read, a null name fails the !! check and an unknown name makes
        // valueOf throw IllegalArgumentException.
        parcel.writeString(lineOrderType.name)
        parcel.writeString(lineType)
        parcel.writeInt(userDiversionRules.count())
        userDiversionRules.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserDiversionLineRules> {
        override fun createFromParcel(parcel: Parcel): UserDiversionLineRules {
            val lineNumber = parcel.readString()
            val type = UserDiversionLineRules.LineType.valueOf(parcel.readString()!!)
            val lineMyType = parcel.readString()
            // Reads the count written before the rules. For example, 2 means two rule records
            // follow, and each is consumed in turn from the current parcel position.
            val size = parcel.readInt()
            val myUserRules = mutableListOf<UserDiversionRules>()
            for (x in 0 until size) {
                myUserRules.add(UserDiversionRules.CREATOR.createFromParcel(parcel))
            }
            return UserDiversionLineRules(lineNumber, type, lineMyType, myUserRules)
        }

        override fun newArray(size: Int): Array<UserDiversionLineRules?> {
            return arrayOfNulls(size)
        }
    }
}
