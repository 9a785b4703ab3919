/*
 * Pairs a participant id with its remote party and call history, for Gson mapping and for
 * parceling. writeToParcel writes the id, then a 0/1 presence flag before each nested object.
 * CREATOR reads the same sequence and hands each present object to the RemotePartyDTO or
 * CallHistoryInfo creator. Those classes' parcel layouts are therefore embedded here and must stay
 * in step.
 */
package com.evrizo.mobile.android.rx.services.cti.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ParticipantsDTO(
    @SerializedName("id")
    val id: String?,

    @SerializedName("remoteParty")
    val remoteParty: RemotePartyDTO?,

    @SerializedName("historyInfo")
    val callHistoryInfo: CallHistoryInfo?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParticipantsDTO> = object : Parcelable.Creator<ParticipantsDTO> {
            override fun createFromParcel(source: Parcel): ParticipantsDTO {
                return ParticipantsDTO(
                    source.readString(),
                    if (source.readInt() == 0) null else RemotePartyDTO.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else CallHistoryInfo.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<ParticipantsDTO?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is id, then remoteParty flag and body, then history flag and body;
     * createFromParcel depends on this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        if (remoteParty == null) dest.writeInt(0) else {
            dest.writeInt(1)
            remoteParty.writeToParcel(dest, flags)
        }
        if (callHistoryInfo == null) dest.writeInt(0) else {
            dest.writeInt(1)
            callHistoryInfo.writeToParcel(dest, flags)
        }
    }
}
