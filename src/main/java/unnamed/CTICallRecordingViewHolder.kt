/*
 * Shows one call's recording state in a RecyclerView row. bind copies either a full
 * CTICallStateDTO or a Bundle of changed fields onto the data-binding model, then posts a timer
 * refresh to the chronometer. That refresh recomputes the elapsed recording time, refreshes the
 * status line and starts, freezes or hides the chronometer. Status messages are cleared four
 * seconds later by a task on a main-looper Handler, and each new message cancels the pending
 * clear. Nearly every member reads ctiBinding.callState with !!, so a model must be bound before
 * anything else runs.
 */
package unnamed

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import android.text.style.ImageSpan
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO
import com.evrizo.mobile.android.rx.services.cti.model.CallActionDTO
import com.evrizo.mobile.android.rx.services.cti.model.RemotePartyDTO
import com.evrizo.mobile.android.evrizo.R
import com.evrizo.mobile.android.ui.fragments.CTICallRecordingFragment
import java.util.Date

class CTICallRecordingViewHolder : RecyclerView.ViewHolder {

    /**
     * Assigned only by the binding constructor; a holder built from a bare View must not call any
     * member that reads it.
     */
    lateinit var ctiBinding: CTIRecordingBinding
    /**
     * Last message pushed to actionText; null or empty makes showStatusText do nothing.
     */
    var statusText: String? = null
    /**
     * Holds avatar-loading subscriptions; it is cleared before each new avatar load, which
     * disposes loads started for a call the recycled row no longer shows.
     */
    val disposables = CompositeDisposable()
    lateinit var listener: RecordingListener
    /**
     * Posts to the main thread, so the two tasks below touch views on the UI thread.
     */
    val handler: Handler
    /**
     * Created once per holder so that removeCallbacks matches the exact instance posted earlier.
     */
    val clearTextRunnable: Runnable
    val updateTimerRunnable: Runnable

    init {
        // The init block runs before either constructor body, so both constructors get the handler
        // and tasks.
        handler = Handler(Looper.getMainLooper())
        clearTextRunnable = ClearTextTask(this)
        updateTimerRunnable = UpdateTimerTask(this)
    }

    constructor(binding: CTIRecordingBinding,
                listener: RecordingListener,
                fragment: CTICallRecordingFragment) : super(binding.root) {
        this.ctiBinding = binding
        this.listener = listener
        disposables.clear()
    }

    constructor(v: View) : super(v)

    /**
     * Keeps a message visible for four seconds after the most recent call: any pending clear is
     * cancelled and reposted. updateTimer calls this on every run, so repeated refreshes keep
     * restarting that window.
     */
    fun showStatusText() {
        if (!TextUtils.isEmpty(statusText)) {
            ctiBinding.actionText.text = statusText
            handler.removeCallbacks(clearTextRunnable)
            handler.postDelayed(clearTextRunnable, 4000L)
        }
    }

    /**
     * Yields the remote party's display number, or "" when the model, the party or the number is
     * null or empty.
     */
    val partyNumber: String
        get() {
            val number = ctiBinding.callState?.remoteParty?.displayNumber
            if (!TextUtils.isEmpty(number)) {
                return number ?: ""
            }
            return ""
        }

    /**
     * Same rule as partyNumber, applied to the display name.
     */
    val partyLabel: String
        get() {
            val label = ctiBinding.callState?.remoteParty?.displayName
            if (!TextUtils.isEmpty(label)) {
                return label ?: ""
            }
            return ""
        }

    /**
     * A non-empty payload Bundle means a partial update applied to the existing model. A null or
     * empty one means a full bind that replaces the model.
     */
    fun bind(dto: CTICallStateDTO, payloads: Bundle?) {
        if (payloads != null && !payloads.isEmpty) {
            // Partial update: apply only the fields present in the payload
            if (payloads.containsKey("stateToken")) {
                // Present String keys are read with !!, so a key stored with a null value throws
                // here. The same holds for "status" below.
                ctiBinding.callState!!.stateToken = payloads.getString("stateToken")!!
            }
            if (payloads.containsKey("callId")) {
                ctiBinding.callState!!.callId = payloads.getString("callId")!!
            }
            if (payloads.containsKey("userId")) {
                ctiBinding.callState!!.userId = payloads.getString("userId")!!
            }
            if (payloads.containsKey("inbound")) {
                ctiBinding.callState!!.inbound = payloads.getBoolean("inbound")
            }
            if (payloads.containsKey("status")) {
                ctiBinding.callState!!.status = BundleCompat.getSerializable(payloads,
                                                                            "status",
                                                                            CTICallStateDTO.Status::class.java)!!
            }
            if (payloads.containsKey("event")) {
                // Unlike status, a null event is accepted and clears the model's event.
                ctiBinding.callState!!.event = BundleCompat.getSerializable(payloads,
                                                                           "event",
                                                                           CTICallStateDTO.Event::class.java)
            }
            if (payloads.containsKey("eventDescription")) {
                ctiBinding.callState!!.eventDescription = payloads.getString("eventDescription")
            }
            if (payloads.containsKey("duration")) {
                ctiBinding.callState!!.duration = payloads.getInt("duration")
            }
            if (payloads.containsKey("recording")) {
                ctiBinding.callState!!.recording = payloads.getBoolean("recording")
            }
            if (payloads.containsKey("recordingDuration")) {
                ctiBinding.callState!!.recordingDuration = payloads.getInt("recordingDuration")
            }
            if (payloads.containsKey("externalRecording")) {
                ctiBinding.callState!!.externalRecording = payloads.getBoolean("externalRecording")
            }
            if (payloads.containsKey("externalRecordingDuration")) {
                ctiBinding.callState!!.externalRecordingDuration = payloads.getInt("externalRecordingDuration")
            }
            if (payloads.containsKey("externalRecordingPaused")) {
                ctiBinding.callState!!.externalRecordingPaused = payloads.getBoolean("externalRecordingPaused")
            }
            if (payloads.containsKey("deviceIds")) {
                ctiBinding.callState!!.deviceIds = payloads.getStringArrayList("deviceIds")
            }
            if (payloads.containsKey("actions")) {
                // On API 34 and above the typed BundleCompat lookup is used; older releases use
                // the typed Bundle getter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ctiBinding.callState!!.actions = BundleCompat.getParcelableArrayList(payloads, "actions", CallActionDTO::class.java)
                } else {
                    ctiBinding.callState!!.actions = payloads.getParcelableArrayList<CallActionDTO>("actions")
                }
            }
            // The party is replaced before the two keys below are applied, so "calledNumber" and
            // "displayName" patch the new party. If the party is null they are dropped by the safe
            // call.
            if (payloads.containsKey("remoteParty")) {
                ctiBinding.callState!!.remoteParty = BundleCompat.getParcelable(payloads,
                                                                               "remoteParty",
                                                                               RemotePartyDTO::class.java)
            }
            if (payloads.containsKey("calledNumber")) {
                ctiBinding.callState!!.remoteParty?.displayNumber = payloads.getString("calledNumber")
            }
            if (payloads.containsKey("displayName")) {
                ctiBinding.callState!!.remoteParty?.displayName = payloads.getString("displayName")
            }
            if (payloads.containsKey("recordingStartAt")) {
                // The "recordingStartAt" key feeds personalRecordingStartedAt, the start point
                // updateTimer measures from.
                ctiBinding.callState!!.personalRecordingStartedAt = BundleCompat.getSerializable(payloads, "recordingStartAt", Date::class.java)
            }
            if (payloads.containsKey("recordable")) {
                ctiBinding.callState!!.recordable = payloads.getBoolean("recordable")
            }
            // The message is recomputed from the possibly updated event. An empty result leaves
            // actionText alone, so an earlier message still clears on its own timer.
            statusText = eventText
            showStatusText()

            // The fields were changed in place on the same model object, so every binding
            // expression is marked dirty and then evaluated at once.
            ctiBinding.chronometer.post(updateTimerRunnable)
            ctiBinding.invalidateAll()
            ctiBinding.executePendingBindings()

        } else {
            // Full bind: reload the avatar only when the call changed
            var needLoadImage = true
            val model = ctiBinding.callState
            // TextUtils.equals treats two null ids as equal. A row showing call "a" that is
            // rebound to "a" keeps its avatar; rebinding it to "b" reloads it.
            if (model != null && TextUtils.equals(dto.callId, model.callId)) {
                needLoadImage = false
            }
            val image = ctiBinding.avatar
            // Drops the previous call's message and its pending clear.
            handler.removeCallbacks(clearTextRunnable)
            statusText = null
            if (needLoadImage) {
                disposables.clear()
                // With no party or no partyId the image is left as the recycled view had it. Empty
                // ids and ids starting with "internal" get the placeholder; other ids are loaded
                // with the placeholder as fallback.
                dto.remoteParty?.partyId?.let {
                    if (!TextUtils.isEmpty(it)) {
                        if (!it.startsWith("internal")) {
                            AvatarLoader.load(it, image, R.drawable.ic_avatar, disposables)
                        } else {
                            image.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_avatar))
                        }
                    } else {
                        image.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_avatar))
                    }
                }
            }
            ctiBinding.setCallState(dto)
            ctiBinding.setViewHolder(this)
            ctiBinding.chronometer.post(updateTimerRunnable)
            // Forces the new model onto the views now rather than on the next frame.
            ctiBinding.executePendingBindings()
        }
    }

    /**
     * Maps five recording events to messages. Any other non-null event, RECORDING_STARTED
     * included, is logged and gives "", and a null event also gives "".
     */
    val eventText: String
        get() {
            if (ctiBinding.callState?.event != null) {
                return when (ctiBinding.callState?.event) {
                    CTICallStateDTO.Event.RECORDING_STOPPED -> EvrizoApplication.getInstance().getString(R.string.personal_call_recording_stopped)

                    CTICallStateDTO.Event.EXTERNAL_RECORDING_FAILED -> EvrizoApplication.getInstance().getString(R.string.call_recording_error)

                    CTICallStateDTO.Event.EXTERNAL_RECORDING_DISCARDED -> EvrizoApplication.getInstance().getString(R.string.call_recording_discarded)

                    CTICallStateDTO.Event.EXTERNAL_RECORDING_PAUSED -> EvrizoApplication.getInstance().getString(R.string.call_recording_is_paused)

                    CTICallStateDTO.Event.EXTERNAL_RECORDING_RESUMED -> EvrizoApplication.getInstance().getString(R.string.call_recording_resumed)

                    else -> {
                        Logger2.log("CTICallRecordingViewHolder", "Call Recording event does not have enough cases to 'when' clause! ${ctiBinding.callState?.event}")
                        return ""
                    }
                }
            }
            return ""
        }

    /**
     * With a recording control action, prompts are chosen by precedence: SAVE_REC gives the save
     * prompt with an icon, then DISCARD_REC or PAUSE_REC give "will be saved", then RESUME_REC
     * gives "paused". With none of these the result is empty.
     */
    fun buildActionText(actions: ArrayList<CallActionDTO.Action>, hasRecordingAction: Boolean): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        if (hasRecordingAction) {
            if (actions.isNotEmpty() && actions.contains(CallActionDTO.Action.SAVE_REC)) {
                // A space follows the text, then a single space carries the ImageSpan, so the icon
                // draws in place of that character. EXCLUSIVE_EXCLUSIVE keeps text appended later
                // out of the span.
                builder.append(EvrizoApplication.getInstance().getString(R.string.press_to_save_call_recording))
                    .append('\u0020')
                    .append(" ", ImageSpan(ctiBinding.actionText.context,
                                              R.drawable.ic_content_save_rec),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else if (actions.contains(CallActionDTO.Action.DISCARD_REC)) {
                builder.append(EvrizoApplication.getInstance().getString(R.string.call_recording_will_be_saved))
            } else if (actions.contains(CallActionDTO.Action.PAUSE_REC)) {
                if (actions.contains(CallActionDTO.Action.SAVE_REC)) {
                    builder.append(EvrizoApplication.getInstance().getString(R.string.press_to_save_call_recording))
                        .append('\u0020')
                        .append(" ", ImageSpan(ctiBinding.actionText.context,
                                                  R.drawable.ic_content_save_rec),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    builder.append(EvrizoApplication.getInstance().getString(R.string.call_recording_will_be_saved))
                }
            } else if (actions.contains(CallActionDTO.Action.RESUME_REC)) {
                builder.append(EvrizoApplication.getInstance().getString(R.string.call_recording_is_paused))
            }
        } else {
            // Without a control action, the idle prompt appears only for a recordable call that
            // has any action or is held by status or event. Example: recordable, no actions,
            // status HELD gives the prompt; the same call with status ACTIVE gives nothing.
            if (ctiBinding.callState!!.recordable && (actions.isNotEmpty() || ctiBinding.callState!!.status == CTICallStateDTO.Status.HELD || ctiBinding.callState!!.event == CTICallStateDTO.Event.HELD)) {
                builder.append(EvrizoApplication.getInstance().getString(R.string.personal_call_recording_idle))
                    .append('\u0020')
                    .append(" ", ImageSpan(ctiBinding.actionText.context,
                                              R.drawable.ic_content_start_rec_black),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return builder
    }

    /**
     * Builds the row's prompt from the current event. Most recording and hold events defer to
     * buildActionText, and started or saved events get fixed messages.
     */
    fun buildEventText(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        when (ctiBinding.callState!!.event) {
            CTICallStateDTO.Event.RECORDING_STOPPED,
            CTICallStateDTO.Event.EXTERNAL_RECORDING_FAILED,
            CTICallStateDTO.Event.EXTERNAL_RECORDING_DISCARDED,
            CTICallStateDTO.Event.EXTERNAL_RECORDING_RESUMED,
            CTICallStateDTO.Event.RESUMED,
            CTICallStateDTO.Event.HELD,
            CTICallStateDTO.Event.EXTERNAL_RECORDING_PAUSED -> builder.append(buildActionText(ctiBinding.callState!!.recordingActions, ctiBinding.callState!!.hasRecordingControlAction()))

            CTICallStateDTO.Event.RECORDING_STARTED -> builder.append(EvrizoApplication.getInstance().getString(R.string.personal_call_recording_started))

            CTICallStateDTO.Event.EXTERNAL_RECORDING_STARTED -> builder.append(buildActionText(ctiBinding.callState!!.recordingActions,
                                                                                                ctiBinding.callState!!.hasRecordingControlAction()))

            CTICallStateDTO.Event.EXTERNAL_RECORDING_SAVED -> builder.append(EvrizoApplication.getInstance().getString(R.string.call_recording_will_be_saved))

            // With no event, only ACTIVE or HELD calls get action prompts; any other status yields
            // an empty builder.
            null -> {
                if (ctiBinding.callState!!.status == CTICallStateDTO.Status.ACTIVE
                    || ctiBinding.callState!!.status == CTICallStateDTO.Status.HELD
                ) {
                    builder.append(buildActionText(ctiBinding.callState!!.recordingActions,
                                                   ctiBinding.callState!!.hasRecordingControlAction()))
                }
            }

            else -> {
                // Unlisted events are logged and give an empty builder.
                Logger2.log("CTICallRecordingViewHolder", "Call Recording event does not have enough cases to 'when' clause! ${ctiBinding.callState?.event}")
            }
        }
        return builder
    }

    /**
     * True when recordingActions include START_REC or STOP_REC; other actions alone, or an empty
     * list, give false.
     */
    val isRecordingAvailable: Boolean
        get() {
            return ctiBinding.callState!!.recordingActions.isNotEmpty() && ctiBinding.callState!!.recordingActions.any {
                it == CallActionDTO.Action.START_REC || it == CallActionDTO.Action.STOP_REC
            }
        }

    companion object {
        @JvmStatic
        fun updateTimer(pr: CTICallRecordingViewHolder) {

            var startedAt = Date()
            if (pr.ctiBinding.callState!!.personalRecordingStartedAt != null) {
                startedAt = pr.ctiBinding.callState!!.personalRecordingStartedAt!!
            }

            // External duration is used when a recording control action exists, otherwise the
            // personal recording duration.
            val recordingDuration =
                if (pr.ctiBinding.callState!!.hasRecordingControlAction()) pr.ctiBinding.callState!!.externalRecordingDuration
                else pr.ctiBinding.callState!!.recordingDuration

            val duration = (Date().time - startedAt.time) / 1000 + recordingDuration
            val minutes = duration / 60
            val seconds = duration % 60
            pr.ctiBinding.chronometer.base = SystemClock.elapsedRealtime() - (seconds * 1000 + minutes * 60000)

            pr.statusText = pr.eventText
            pr.showStatusText()

            // Runs for a personal recording or an unpaused external one. A paused external
            // recording stays visible but frozen, and every other case hides the chronometer.
            if (pr.ctiBinding.callState!!.recording || (pr.ctiBinding.callState!!.externalRecording && !pr.ctiBinding.callState!!.externalRecordingPaused)) {
                pr.ctiBinding.chronometer.start()
                pr.ctiBinding.chronometer.visibility = View.VISIBLE
            } else {
                pr.ctiBinding.chronometer.stop()
                if (pr.ctiBinding.callState!!.externalRecording && pr.ctiBinding.callState!!.externalRecordingPaused) {
                    pr.ctiBinding.chronometer.visibility = View.VISIBLE
                } else {
                    pr.ctiBinding.chronometer.visibility = View.GONE
                }
            }
        }

        @JvmStatic
        fun setEnabledWithAlpha(view: ImageView, enabled: Boolean) {
            view.isEnabled = enabled
            view.alpha = if (enabled) 1f else 0.5f
        }
    }

    /**
     * Lets the chronometer's post queue run updateTimer for this holder.
     */
    private class UpdateTimerTask(private val holder: CTICallRecordingViewHolder) : Runnable {

        override fun run() {
            updateTimer(holder)
        }
    }

    /**
     * Empties the visible text only; statusText keeps its value until the next bind or refresh
     * replaces it.
     */
    private class ClearTextTask(private val holder: CTICallRecordingViewHolder) : Runnable {

        override fun run() {
            holder.ctiBinding.actionText.text = ""
        }
    }

}
