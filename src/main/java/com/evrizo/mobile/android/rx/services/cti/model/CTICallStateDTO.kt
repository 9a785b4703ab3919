package com.evrizo.mobile.android.rx.services.cti.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Holds all call related data for an active call on the CTI service
 *
 * stateToken: Unique identifier for the latest call state for this call. Used to supply to the
 * actions call to make sure that we are acting upon the currently expected call state.
 * callId: CUID identifying this call.
 * userId: CUID identifying the primary user extract
 * remoteParty: Current remote party on the call.
 * conferenceId: Call CUID identifying the conference this participant belongs to. This will not be
 * populated if type is not conference.
 * conference: Determines if this participant is part of a conference.
 * callHistoryInfo: Information about the call from the call history list on an endpoint
 * inbound: Determines if this is an inbound or outbound call.
 * intruded: Determines if this call was initiated by an Intrude call command.
 * status: Current status of the call.
 * event: Most recent event for this call.
 * muted: Determines if this call is muted.
 * eventDescription: Text description of the call event.
 * duration: Expected to match the duration returned by CTI
 * recordable: Determines if this call can be recorded by the user.
 * recording: Determines if this call is being recorded.
 * recordingDuration: Duration of recording.
 * externalRecording: Determines if this call is being recorded by a recording VM
 * externalRecordingDuration: Duration of external recording (CT32)
 * externalRecordingPaused: Determines if this external recording (CT32) is paused.
 * participants: Data for each call participant (only for conference calls).
 * actions: Available call actions for the user
 *
 * personalRecordingStartedAt: The date for when personal recording on this call was started
*/
data class CTICallStateDTO(

    @SerializedName(value = "stateToken")
    var stateToken: String,

    @SerializedName(value = "callId")
    var callId: String,

    @SerializedName(value = "userId")
    var userId: String,

    @SerializedName(value = "remoteParty")
    var remoteParty: RemotePartyDTO?,

    @SerializedName(value = "participants")
    private val participants: ArrayList<ParticipantsDTO>?,

    @SerializedName(value = "conference")
    private val conference: Boolean,

    @SerializedName(value = "conferenceId")
    private val conferenceId: String,

    @SerializedName(value = "historyInfo")
    private val callHistoryInfo: CallHistoryInfo?,

    @SerializedName(value = "inbound")
    var inbound: Boolean,

    @SerializedName(value = "intruded")
    private val intruded: Boolean,

    @SerializedName(value = "status")
    var status: Status,

    @SerializedName(value = "event")
    var event: Event?,

    @SerializedName(value = "muted")
    private val muted: Boolean,

    @SerializedName(value = "eventDescription")
    var eventDescription: String?,

    @SerializedName(value = "duration")
    var duration: Int,

    @SerializedName(value = "recordable")
    var recordable: Boolean,

    @SerializedName(value = "recording")
    var recording: Boolean,

    @SerializedName(value = "recordingDuration")
    var recordingDuration: Int,

    @SerializedName(value = "externalRecording")
    var externalRecording: Boolean,

    @SerializedName(value = "externalRecordingDuration")
    var externalRecordingDuration: Int,

    @SerializedName(value = "externalRecordingPaused")
    var externalRecordingPaused: Boolean,

    @SerializedName(value = "deviceIds")
    var deviceIds: ArrayList<String>?,

    @SerializedName(value = "actions")
    var actions: ArrayList<CallActionDTO>?

) : Parcelable {

    // Status is parceled by name and read back with valueOf, so renaming a constant makes existing
    // parcels with the old name throw on read.
    enum class Status(private val text: String) {
        INITIATED("INITIATED"),
        RINGING("RINGING"),
        ACTIVE("ACTIVE"),
        HELD("HELD"),
        TERMINATED("TERMINATED");
    }

    // Builds a new list on every access. Only the six recording actions are kept, in the order
    // they appear in actions; unknown action strings are skipped, so valueOf never sees a name it
    // cannot resolve. Example: actions ANSWER, START_REC, "FOO", PAUSE_REC gives START_REC,
    // PAUSE_REC. Null or empty actions gives an empty list.
    val recordingActions: ArrayList<CallActionDTO.Action>
        get() {
            val recordingActions = ArrayList<CallActionDTO.Action>()
            actions?.let { list ->
                for (item in list) {
                    when (item.action) {
                        // Matching is on the enum constant name, not on apiValue, so "START_REC"
                        // matches but "start" does not.
                        CallActionDTO.Action.PAUSE_REC.name,
                        CallActionDTO.Action.RESUME_REC.name,
                        CallActionDTO.Action.START_REC.name,
                        CallActionDTO.Action.STOP_REC.name,
                        CallActionDTO.Action.SAVE_REC.name,
                        CallActionDTO.Action.DISCARD_REC.name -> {
                            recordingActions.add(CallActionDTO.Action.valueOf(item.action))
                        }
                    }
                }
            }

            return recordingActions
        }

    // Like Status, Event is parceled by name and restored with valueOf, so constant names must
    // stay stable.
    enum class Event {
        FORBIDDEN,
        BUSY,
        DECLINED,
        FAILED,
        CANCELLED,
        CLEARED,
        SINGLE_STEP_TRANSFER_INITIATED,
        SINGLE_STEP_TRANSFERRED,
        SINGLE_STEP_TRANSFER_FAILED,
        TRANSFER_INITIATED,
        TRANSFERRED,
        TRANSFER_FAILED,
        MOVE_INITIATED,
        MOVED,
        MOVE_FAILED,
        PARK_INITIATED,
        PARKED,
        PARK_FAILED,
        HELD,
        RESUMED,
        RECORDING_STARTED,
        RECORDING_STOPPED,
        EXTERNAL_RECORDING_STARTED,
        EXTERNAL_RECORDING_FAILED,
        EXTERNAL_RECORDING_SAVED,
        EXTERNAL_RECORDING_DISCARDED,
        EXTERNAL_RECORDING_PAUSED,
        EXTERNAL_RECORDING_RESUMED,
        MID_CALL_MENU_ENTERED,
        PICKED_UP,
        CONFERENCE_CREATED,
        LEFT_CONFERENCE,
        PARTICIPANT_ADDED,
        PARTICIPANT_LEFT
    }

    // Marked transient so serializers that honour the modifier skip it. It is also absent from the
    // parcel, equals, hashCode and toString, so it resets to null after a parcel round trip and
    // two states differing only here compare equal.
    @Transient
    var personalRecordingStartedAt: Date? = null

    // START_REC and STOP_REC do not count here, only pause, resume, save and discard. Example:
    // actions START_REC, STOP_REC gives false; adding SAVE_REC gives true. Null or empty actions
    // gives false.
    fun hasRecordingControlAction(): Boolean {
        var add = false
        actions?.let { list ->
            for (item in list) {
                when (item.action) {
                    CallActionDTO.Action.PAUSE_REC.name,
                    CallActionDTO.Action.RESUME_REC.name,
                    CallActionDTO.Action.SAVE_REC.name,
                    CallActionDTO.Action.DISCARD_REC.name -> {
                        add = true
                    }
                }
            }
        }
        return add
    }

    // Compares every constructor property, including the private ones, but not
    // personalRecordingStartedAt. Lists compare element by element in order.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CTICallStateDTO) return false
        if (stateToken != other.stateToken) return false
        if (callId != other.callId) return false
        if (userId != other.userId) return false
        if (remoteParty != other.remoteParty) return false
        if (participants != other.participants) return false
        if (conference != other.conference) return false
        if (conferenceId != other.conferenceId) return false
        if (callHistoryInfo != other.callHistoryInfo) return false
        if (inbound != other.inbound) return false
        if (intruded != other.intruded) return false
        if (status != other.status) return false
        if (event != other.event) return false
        if (muted != other.muted) return false
        if (eventDescription != other.eventDescription) return false
        if (duration != other.duration) return false
        if (recordable != other.recordable) return false
        if (recording != other.recording) return false
        if (recordingDuration != other.recordingDuration) return false
        if (externalRecording != other.externalRecording) return false
        if (externalRecordingDuration != other.externalRecordingDuration) return false
        if (externalRecordingPaused != other.externalRecordingPaused) return false
        if (deviceIds != other.deviceIds) return false
        if (actions != other.actions) return false
        return true
    }

    // Uses the same fields as equals, so equal states hash equally. Null fields contribute 0, and
    // Int fields are added as they are rather than through hashCode.
    override fun hashCode(): Int {
        var result = stateToken.hashCode()
        result = 31 * result + callId.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + (remoteParty?.hashCode() ?: 0)
        result = 31 * result + (participants?.hashCode() ?: 0)
        result = 31 * result + conference.hashCode()
        result = 31 * result + (conferenceId as String?).hashCode()
        result = 31 * result + (callHistoryInfo?.hashCode() ?: 0)
        result = 31 * result + inbound.hashCode()
        result = 31 * result + intruded.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + (event?.hashCode() ?: 0)
        result = 31 * result + muted.hashCode()
        result = 31 * result + (eventDescription?.hashCode() ?: 0)
        result = 31 * result + duration
        result = 31 * result + recordable.hashCode()
        result = 31 * result + recording.hashCode()
        result = 31 * result + recordingDuration
        result = 31 * result + externalRecording.hashCode()
        result = 31 * result + externalRecordingDuration
        result = 31 * result + externalRecordingPaused.hashCode()
        result = 31 * result + (deviceIds?.hashCode() ?: 0)
        result = 31 * result + (actions?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CTICallStateDTO(stateToken=$stateToken, callId=$callId, userId=$userId, " +
            "remoteParty=$remoteParty, participants=$participants, conference=$conference, " +
            "conferenceId=$conferenceId, callHistoryInfo=$callHistoryInfo, " +
            "inbound=$inbound, intruded=$intruded, status=$status, event=$event, " +
            "muted=$muted, eventDescription=$eventDescription, duration=$duration, " +
            "recordable=$recordable, recording=$recording, " +
            "recordingDuration=$recordingDuration, externalRecording=$externalRecording, " +
            "externalRecordingDuration=$externalRecordingDuration, " +
            "externalRecordingPaused=$externalRecordingPaused, deviceIds=$deviceIds, " +
            "actions=$actions)"
    }

    override fun describeContents() = 0

    // The write order here must match the read order in CREATOR exactly, because a parcel holds no
    // field names. Each nullable object or list is preceded by a 1 or 0 presence flag, and
    // booleans are written as 1 or 0 ints.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.stateToken)
        dest.writeString(this.callId)
        dest.writeString(this.userId)
        if (this.remoteParty == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            remoteParty?.writeToParcel(dest, flags)
        }
        if (this.participants == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count goes before the entries so the reader can size the list and know how many
            // entries to read.
            dest.writeInt(this.participants.size)
            for (entry in this.participants) {
                entry.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(if (this.conference) 1 else 0)
        dest.writeString(this.conferenceId)
        if (this.callHistoryInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.callHistoryInfo.writeToParcel(dest, flags)
        }
        dest.writeInt(if (this.inbound) 1 else 0)
        dest.writeInt(if (this.intruded) 1 else 0)
        // Status cannot be null, so it has no presence flag.
        dest.writeString(this.status.name)
        if (this.event == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The flag comes first so that a null event writes no string at all.
            dest.writeString(this.event?.name)
        }
        dest.writeInt(if (this.muted) 1 else 0)
        dest.writeString(this.eventDescription)
        dest.writeInt(this.duration)
        dest.writeInt(if (this.recordable) 1 else 0)
        dest.writeInt(if (this.recording) 1 else 0)
        dest.writeInt(this.recordingDuration)
        dest.writeInt(if (this.externalRecording) 1 else 0)
        dest.writeInt(this.externalRecordingDuration)
        dest.writeInt(if (this.externalRecordingPaused) 1 else 0)
        // There is no presence flag here because writeStringList encodes null itself, and
        // createStringArrayList returns null for it.
        dest.writeStringList(this.deviceIds)
        if (this.actions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.actions?.size!!)
            for (entry in this.actions!!) {
                entry.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CTICallStateDTO> =
            object : Parcelable.Creator<CTICallStateDTO> {
                // Reads the fields in the same order writeToParcel writes them. The ids and
                // status are asserted non-null, so a parcel produced by any other writer can throw
                // here; a missing conferenceId is read back as an empty string.
                override fun createFromParcel(source: Parcel): CTICallStateDTO = CTICallStateDTO(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    if (source.readInt() == 0) null else RemotePartyDTO.CREATOR.createFromParcel(
                        source
                    ),
                    if (source.readInt() == 0) null else {
                        // The presence flag has already been consumed; this int is the entry count
                        // written before the participants.
                        val size = source.readInt()
                        val list = ArrayList<ParticipantsDTO>(size)
                        for (i in 0 until size) {
                            list.add(ParticipantsDTO.CREATOR.createFromParcel(source))
                        }
                        list
                    },
                    source.readInt() != 0,
                    source.readString() ?: "",
                    if (source.readInt() == 0) null else CallHistoryInfo.CREATOR.createFromParcel(
                        source
                    ),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    Status.valueOf(source.readString()!!),
                    if (source.readInt() == 0) null else Event.valueOf(source.readString()!!),
                    source.readInt() != 0,
                    source.readString(),
                    source.readInt(),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt(),
                    source.readInt() != 0,
                    source.readInt(),
                    source.readInt() != 0,
                    source.createStringArrayList(),
                    if (source.readInt() == 0) null else {
                        // Mirrors the actions block in writeToParcel: flag, count, then each
                        // CallActionDTO in order.
                        val size = source.readInt()
                        val list = ArrayList<CallActionDTO>(size)
                        for (i in 0 until size) {
                            list.add(CallActionDTO.CREATOR.createFromParcel(source))
                        }
                        list
                    }
                )

                override fun newArray(size: Int): Array<CTICallStateDTO?> = arrayOfNulls(size)
            }
    }
}
