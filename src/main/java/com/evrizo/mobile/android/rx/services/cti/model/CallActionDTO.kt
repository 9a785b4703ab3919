package com.evrizo.mobile.android.rx.services.cti.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * An action that is currently being presented to the user / that can be executed
 *
 * action: The action (the name of one of the [Action] values)
 * deviceIds: A list of devices to which the action should be applied. For many of the actions, this
 * will only ever contain one element (and can be omitted from the action invocation), but CAN
 * contain several (e.g. when the user has multiple devices registered to CTI2GO, if one of them is
 * listed in the deviceIds parameter of an "answer" action, and the incoming call is currently
 * ringing on it, the answer action will execute)
 */
class CallActionDTO(

    @SerializedName(value = "action")
    val action: String,

    deviceIds: ArrayList<String>

) : Parcelable {

    /**
     * name is what CTICallStateDTO matches action strings against. apiValue equals the name except
     * for the six recording actions, which use lowercase verbs such as "start" and "pause".
     * toString returns text, which here is always identical to name.
     */
    enum class Action(private val text: String, val apiValue: String) {
        ANSWER("ANSWER", "ANSWER"),
        MOVE("MOVE", "MOVE"),
        TRANSFER("TRANSFER", "TRANSFER"),
        SINGLE_STEP_TRANSFER("SINGLE_STEP_TRANSFER", "SINGLE_STEP_TRANSFER"),
        HOLD("HOLD", "HOLD"),
        RESUME("RESUME", "RESUME"),
        PARK("PARK", "PARK"),
        START_REC("START_REC", "start"),
        STOP_REC("STOP_REC", "stop"),
        SAVE_REC("SAVE_REC", "save"),
        DISCARD_REC("DISCARD_REC", "discard"),
        PAUSE_REC("PAUSE_REC", "pause"),
        RESUME_REC("RESUME_REC", "resume"),
        ADD("ADD", "ADD"),
        REMOVE("REMOVE", "REMOVE"),
        LEAVE("LEAVE", "LEAVE"),
        SEND_DTMF("SEND_DTMF", "SEND_DTMF");

        override fun toString() = text

        companion object
    }

    /**
     * The constructor list is kept as a read-only List under the same "deviceIds" key.
     */
    @SerializedName(value = "deviceIds")
    private val deviceIds: List<String> = deviceIds

    /**
     * Two actions are equal only if the action strings match and deviceIds hold the same ids in
     * the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallActionDTO) return false
        if (action != other.action) return false
        if (deviceIds != other.deviceIds) return false
        return true
    }

    override fun hashCode(): Int {
        var result = action.hashCode()
        result = 31 * result + deviceIds.hashCode()
        return result
    }

    override fun toString(): String {
        return "CallActionDTO(action=$action, deviceIds=$deviceIds)"
    }

    override fun describeContents() = 0

    /**
     * Action comes first, then deviceIds, matching the read order in CREATOR.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.action)
        dest.writeStringList(this.deviceIds)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CallActionDTO> =
            object : Parcelable.Creator<CallActionDTO> {
                // The device list is asserted non-null, so a parcel carrying a null list throws
                // here.
                override fun createFromParcel(source: Parcel): CallActionDTO =
                    CallActionDTO(
                        source.readString()!!,
                        source.createStringArrayList()!!
                    )

                override fun newArray(size: Int): Array<CallActionDTO?> = arrayOfNulls(size)
            }
    }
}
