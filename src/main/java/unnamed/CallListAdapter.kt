/*
 * Backs the recordings list with one mutable items list: an entry whose callId is "header" becomes
 * the section header row, and every other entry becomes a call row. onCreateViewHolder builds a
 * call row's binding and holder and wires its three buttons. Each click reads the call the row
 * shows at that moment and turns the button into one concrete action, which send hands to the
 * viewModel's sendAction with the callbacks. Binding passes the entry, plus any first payload
 * bundle, to the holder.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO
import com.evrizo.mobile.android.rx.services.cti.model.CallActionDTO
import com.evrizo.mobile.android.ui.fragments.CTICallRecordingFragment

/**
 * The rows of the CTI recordings screen: a header, then one row a call. A row's buttons send its
 * recording actions: start/stop the own recording, pause/resume and save/discard the system's.
 */
class CallListAdapter(private val context: Context, private val viewModel: RecordingListener, private val callbacks: RecordingCallbacks) :
    RecyclerView.Adapter<CTICallRecordingViewHolder>() {
    /**
     * Callers change this list directly and must notify the adapter themselves. Positions and view
     * types are read from it on every bind.
     */
    val items = ArrayList<CTICallStateDTO>()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position].callId == "header") 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CTICallRecordingViewHolder {
        val inflater = LayoutInflater.from(context)
        if (viewType == 0) {
            // A header row has no binding: its holder wraps the bare TextView and is never bound
            // afterwards.
            val header = inflater.inflate(R.layout.section_header_layout, parent, false) as TextView
            header.setText(R.string.menu_calls)
            return CTICallRecordingViewHolder(header)
        }
        val binding = CTIRecordingBinding.inflate(inflater, parent)
        // callbacks must be a CTICallRecordingFragment, or this cast throws.
        val holder = CTICallRecordingViewHolder(binding, viewModel, callbacks as CTICallRecordingFragment)
        binding.recordButton.setOnClickListener {
            // The listeners read binding.callState at click time, so a recycled row acts on the
            // call it shows now. For example, a call with recording true sends STOP_REC, and any
            // other call sends START_REC.
            send(binding, if (binding.callState?.recording == true) CallActionDTO.Action.STOP_REC else CallActionDTO.Action.START_REC)
        }
        binding.pauseButton.setOnClickListener {
            send(binding, if (binding.callState?.recordingActions?.contains(CallActionDTO.Action.RESUME_REC) == true) CallActionDTO.Action.RESUME_REC else CallActionDTO.Action.PAUSE_REC)
        }
        binding.saveButton.setOnClickListener {
            send(binding, if (binding.callState?.recordingActions?.contains(CallActionDTO.Action.DISCARD_REC) == true) CallActionDTO.Action.DISCARD_REC else CallActionDTO.Action.SAVE_REC)
        }
        return holder
    }

    private fun send(binding: CTIRecordingBinding, action: CallActionDTO.Action) {
        // A row not yet bound has no call state, so its click is dropped.
        val state = binding.callState ?: return
        viewModel.sendAction(context as FragmentActivity, state, action, callbacks)
    }

    override fun onBindViewHolder(holder: CTICallRecordingViewHolder, position: Int) {
        // Header positions are skipped because their holder has no call binding to fill.
        if (getItemViewType(position) == 1) holder.bind(items[position], null)
    }

    override fun onBindViewHolder(holder: CTICallRecordingViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is passed on, cast to Bundle; an empty payload list passes null,
        // as the full bind does.
        if (getItemViewType(position) == 1) holder.bind(items[position], payloads.firstOrNull() as Bundle?)
    }
}
