/*
 * Holds call history details mapped by Gson from the JSON keys named in the annotations and passed
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and CREATOR reads them back in exactly that order. Each nullable nested party and the retarget
 * reason are preceded by an int flag, 0 for null and 1 for present. Nested parties use
 * RemotePartyDTO's own writeToParcel and CREATOR, so their layout sits inline in this parcel.
 */
package com.evrizo.mobile.android.rx.services.cti.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CallHistoryInfo(
    @SerializedName("subject")
    val subject: String?,

    @SerializedName("acdSupport")
    val acdSupport: String?,

    @SerializedName("campOn")
    val campOn: Boolean,

    @SerializedName("initialParty")
    val initialParty: RemotePartyDTO?,

    @SerializedName("previousParty")
    val previousParty: RemotePartyDTO?,

    @SerializedName("previousRetargetReason")
    val previousRetargetReason: RetargetReason?,
) : Parcelable {

    /**
     * Crosses the parcel as its constant name and is rebuilt with valueOf, so renaming a constant
     * changes what is written and what can be read back.
     */
    enum class RetargetReason {
        TRANSFERRED,
        DISTRIBUTED,
        RECALL,
        USER_BUSY,
        NO_ANSWER,
        UNAVAILABLE,
        UNCONDITIONAL,
        PICKED_UP
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CallHistoryInfo> = object : Parcelable.Creator<CallHistoryInfo> {
            override fun createFromParcel(source: Parcel): CallHistoryInfo {
                // Arguments are evaluated left to right, which keeps the reads in write order; for
                // example, a null initialParty reads flag 0 and moves on to the next flag without
                // reading a party body.
                return CallHistoryInfo(
                    source.readString(),
                    source.readString(),
                    source.readInt() != 0,
                    if (source.readInt() == 0) null else RemotePartyDTO.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else RemotePartyDTO.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else RetargetReason.valueOf(source.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<CallHistoryInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subject)
        dest.writeString(acdSupport)
        // Written as 1 or 0; the reader treats any nonzero value as true.
        dest.writeInt(if (campOn) 1 else 0)
        if (initialParty == null) dest.writeInt(0) else {
            dest.writeInt(1)
            initialParty.writeToParcel(dest, flags)
        }
        if (previousParty == null) dest.writeInt(0) else {
            dest.writeInt(1)
            previousParty.writeToParcel(dest, flags)
        }
        // Flag first, then the name only when present, so a reader seeing 0 must not read a
        // string.
        if (previousRetargetReason == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(previousRetargetReason.name)
        }
    }
}
