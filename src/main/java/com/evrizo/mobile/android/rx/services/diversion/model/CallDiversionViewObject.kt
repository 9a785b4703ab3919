package com.evrizo.mobile.android.rx.services.diversion.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcel order is rule-type name, primary number, secondary number, the flag, then the view-type name;
 * createFromParcel must read in this same order.
 */
data class CallDiversionViewObject(
        var diversionRoutingRulesType: UserDiversionRules.RuleType,
        var phoneNumberPrimary: String? = null,
        var phoneNumberSecondary: String? = null,
        var multipleLines: Boolean = false,
        /** How the diversion list shows the rule: one number, or a number for each line. */
        var callDiversionViewType: CallDiversionViewType = CallDiversionViewType.SINGLE_LINE
) : Parcelable {
    enum class CallDiversionViewType { SINGLE_LINE, MULTI_LINE }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(diversionRoutingRulesType.name)
        parcel.writeString(phoneNumberPrimary)
        parcel.writeString(phoneNumberSecondary)
        // Parcel has no boolean write here, so true is stored as 1 and false as 0; the reader
        // treats any non-zero as true.
        parcel.writeInt(if (multipleLines) 1 else 0)
        parcel.writeString(callDiversionViewType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CallDiversionViewObject> {
        override fun createFromParcel(parcel: Parcel): CallDiversionViewObject {
            return CallDiversionViewObject(
                    UserDiversionRules.RuleType.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    CallDiversionViewType.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<CallDiversionViewObject?> {
            return arrayOfNulls(size)
        }
    }
}
