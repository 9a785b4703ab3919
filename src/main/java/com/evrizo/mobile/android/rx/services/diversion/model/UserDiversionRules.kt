/*
 * Models one diversion rule: the line it belongs to, the target phone number and which condition
 * triggers forwarding, given as a RuleType. Fields map from JSON keys through Gson's
 * SerializedName. The parcel holds four nullable strings, then the rule-type name, and
 * createFromParcel reads them back by position.
 */
package com.evrizo.mobile.android.rx.services.diversion.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserDiversionRules(
        @SerializedName("lineNumber")
        private val lineNumber: String?,
        @SerializedName("lineOrderType")
        private val lineOrderType: String?,
        @SerializedName("lineType")
        private val lineType: String?,
        @SerializedName("phoneNumber")
        val phoneNumber: String?,
        @SerializedName("diversionRoutingRulesType")
        val diversionRoutingRulesType: RuleType
) : Parcelable {
    /**
     * Gson matches a JSON value to the constant of the same name, and the parcel stores that name,
     * so renaming a constant changes both formats.
     */
    enum class RuleType {
        NONE,
        CFWD_ALL,
        CFWD_ON_BUSY_IN_CALL,
        CFWD_ON_BUSY,
        CFWD_NO_ANSWER,
        CFWD_UNREACHABLE,
        CFWD_NO_ANSWER_OR_UNREACHABLE,
        CFWD_ON_BUSY_OR_UNREACHABLE,
        CFWD_ON_BUSY_IN_CALL_OR_UNREACHABLE
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lineNumber)
        parcel.writeString(lineOrderType)
        parcel.writeString(lineType)
        parcel.writeString(phoneNumber)
        parcel.writeString(diversionRoutingRulesType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserDiversionRules> {
        override fun createFromParcel(parcel: Parcel): UserDiversionRules {
            // The enum name is read last; a null name fails the !! check and an unknown one makes
            // valueOf throw IllegalArgumentException.
            return UserDiversionRules(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    UserDiversionRules.RuleType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<UserDiversionRules?> {
            return arrayOfNulls(size)
        }
    }
}
