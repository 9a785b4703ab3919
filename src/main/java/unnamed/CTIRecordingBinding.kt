/*
 * Looks up a call row's views once from the inflated layout and fills them from a call state and
 * its view holder. The setters only store a value and mark the binding dirty.
 * executePendingBindings draws only once both the state and the holder are set and something
 * changed since its last run. CallListAdapter builds it with inflate and wires the three buttons'
 * clicks itself.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.TextView
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO
import com.evrizo.mobile.android.rx.services.cti.model.CallActionDTO

/**
 * The views of one CTI call row (layout cti_call_recording_item), the call they show and its holder:
 * the name, the holder's event text, and the recording buttons enabled as the call's actions allow.
 */
class CTIRecordingBinding(val root: View) {
    val avatar: ImageView = root.findViewById(R.id.avatar)
    val nameText: TextView = root.findViewById(R.id.cti_call_name)
    val chronometer: Chronometer = root.findViewById(R.id.chronometer)
    val actionText: TextView = root.findViewById(R.id.action_text)
    val recordButton: ImageView = root.findViewById(R.id.cti_record_button)
    val pauseButton: ImageView = root.findViewById(R.id.cti_pause_button)
    val saveButton: ImageView = root.findViewById(R.id.cti_save_button)
    private var state: CTICallStateDTO? = null
    val callState: CTICallStateDTO? get() = state
    private var viewHolder: CTICallRecordingViewHolder? = null
    /**
     * Starts true, so the first executePendingBindings after both values are set draws the row.
     */
    private var dirty = true

    fun setCallState(callState: CTICallStateDTO?) {
        state = callState
        dirty = true
    }

    fun setViewHolder(holder: CTICallRecordingViewHolder) {
        viewHolder = holder
        dirty = true
    }

    fun invalidateAll() {
        dirty = true
    }

    fun executePendingBindings() {
        // Until both state and holder exist nothing is drawn and dirty stays set, so a later call
        // still draws.
        val state = state ?: return
        val holder = viewHolder ?: return
        if (!dirty) return
        dirty = false
        // A missing or empty display name falls back to the holder's number; a remote party with
        // display name "" shows partyNumber.
        nameText.text = state.remoteParty?.displayName?.takeIf { it.isNotEmpty() } ?: holder.partyNumber
        actionText.text = holder.buildEventText()
        val actions = state.recordingActions
        CTICallRecordingViewHolder.setEnabledWithAlpha(recordButton, holder.isRecordingAvailable)
        // Pause stands for both pause and resume, and save for both save and discard. Each button
        // is enabled when either of its actions is offered now.
        CTICallRecordingViewHolder.setEnabledWithAlpha(pauseButton,
            actions.contains(CallActionDTO.Action.PAUSE_REC) || actions.contains(CallActionDTO.Action.RESUME_REC))
        CTICallRecordingViewHolder.setEnabledWithAlpha(saveButton,
            actions.contains(CallActionDTO.Action.SAVE_REC) || actions.contains(CallActionDTO.Action.DISCARD_REC))
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            CTIRecordingBinding(inflater.inflate(R.layout.cti_call_recording_item, parent, false))
    }
}
