/*
 * Describes a remote call party: ids, tel URI, display text and intrusion type. It is mapped by
 * Gson and carried as a Parcelable. writeToParcel and CREATOR share a fixed field order. The
 * nullable type gets a 0/1 flag before its name, while intrusionType is written as a bare name
 * with no flag.
 */
package com.evrizo.mobile.android.rx.services.cti.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RemotePartyDTO(
    @SerializedName("partyId")
    val partyId: String?,

    @SerializedName("type")
    val type: CallPartyType?,

    @SerializedName("telUri")
    val telUri: String?,

    @SerializedName("displayName")
    var displayName: String?,

    @SerializedName("displayNumber")
    var displayNumber: String?,

    @SerializedName("intrusionType")
    val intrusionType: IntrusionType,
) : Parcelable {

    enum class IntrusionType {
        BARGE,
        WHISPER,
        MONITOR
    }

    enum class CallPartyType {
        USER_ID,
        FUNCTION_NUMBER_ID,
        CONTACT_ID,
        SERVICE_ID
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RemotePartyDTO> = object : Parcelable.Creator<RemotePartyDTO> {
            override fun createFromParcel(source: Parcel): RemotePartyDTO {
                return RemotePartyDTO(
                    source.readString(),
                    if (source.readInt() == 0) null else CallPartyType.valueOf(source.readString()!!),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    IntrusionType.valueOf(source.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<RemotePartyDTO?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(partyId)
        // The flag lets the reader tell a null type from a present one before reading the name
        // string.
        if (type == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeString(type.name)
        }

        dest.writeString(telUri)
        dest.writeString(displayName)
        dest.writeString(displayNumber)
        dest.writeString(intrusionType.name)
    }
}
