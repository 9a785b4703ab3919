/*
 * Binds the in-call control panel to a CallButtonsViewModel, a CallController, an AudioRouteHelper
 * and a Call, and sends its button clicks back to them. Each setter stores its value, ORs a dirty
 * bit and requests a rebind. executeBindings then reads and clears the bits and derives enabled,
 * selected and visibility states from CallStateManager and the call. It writes only the view
 * groups whose mask overlaps that snapshot. Bit 16, set by invalidateAll, is part of every mask,
 * so a full rebind refreshes everything, including click listeners and themed drawables.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrizo.engine.sdk.AudioController;
import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.voip.CallController;
import com.evrizo.mobile.android.ui.voip.VoipContactSearchActivity;

import java.util.ArrayList;

/**
 * Keeps six image view references next to the base class's views and implements ClickHandler, so
 * one handleCallback serves all nine listeners.
 */
public final class CallControlsBinding extends CallControlsBindingBase implements ClickCallback.ClickHandler {

    /**
     * Maps the speaker label's view id to slot 19 of the 20-slot array filled by mapBindings; the
     * private constructor casts that slot to TextView for the base class.
     */
    public static final SparseIntArray viewsWithIds;
    /**
     * Each listener is built with a fixed source id, from mute at 1 to record at 9, and passes
     * clicks to handleCallback with that id.
     */
    public final ClickCallback speakerListener;
    public final ClickCallback mergeListener;
    public final ClickCallback audioRouteListener;
    public final ClickCallback resumeListener;
    public final ClickCallback holdListener;
    public final ClickCallback addCallListener;
    public final ClickCallback hangUpListener;
    public final ClickCallback muteListener;
    public final ClickCallback recordListener;
    /**
     * On a full rebind, each of these themed image views gets one of two drawables, chosen by
     * whether voip_background resolves to a dark color for that view.
     */
    public final ImageView mergeButton;
    public final ImageView holdButton;
    public final ImageView swapButton;
    public final ImageView transferButton;
    public final ImageView keypadButton;
    public final ImageView addButton;
    // Bits 1, 2, 4 and 8 track viewModel, controller, audioRoute and call; bit 16 requests a full rebind.
    public long dirtyFlags = -1L;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.speaker_text, 19);
    }

    public CallControlsBinding(DataBindingComponent bindings, View root) {
        // mapBindings fills slots 0 to 19 from the inflated tree; the private constructor then
        // casts each slot to the view type the layout places there.
        this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 20, null, viewsWithIds));
    }

    private CallControlsBinding(DataBindingComponent bindings, View root, Object[] bindingValues) {
        super(bindings, root,
                (LinearLayout) bindingValues[7], (LinearLayout) bindingValues[17], (LinearLayout) bindingValues[11],
                (ImageView) bindingValues[18], (LinearLayout) bindingValues[3], (LinearLayout) bindingValues[9],
                (LinearLayout) bindingValues[1], (ImageView) bindingValues[2], (LinearLayout) bindingValues[5],
                (ImageView) bindingValues[6], (TextView) bindingValues[19], (LinearLayout) bindingValues[13],
                (LinearLayout) bindingValues[15]);

        // Clears the tags that mapBindings used to find these views.
        this.hangUpButton.setTag(null);
        this.recordContainer.setTag(null);
        this.holdContainer.setTag(null);
        this.recordIcon.setTag(null);
        this.speakerButton.setTag(null);
        ((ConstraintLayout) bindingValues[0]).setTag(null);
        // These slot indices must match the layout's binding order; a wrong index throws
        // ClassCastException or binds the wrong view.
        this.mergeButton = (ImageView) bindingValues[10];
        this.mergeButton.setTag(null);
        this.holdButton = (ImageView) bindingValues[12];
        this.holdButton.setTag(null);
        this.swapButton = (ImageView) bindingValues[14];
        this.swapButton.setTag(null);
        this.transferButton = (ImageView) bindingValues[16];
        this.transferButton.setTag(null);
        this.keypadButton = (ImageView) bindingValues[4];
        this.keypadButton.setTag(null);
        this.addButton = (ImageView) bindingValues[8];
        this.addButton.setTag(null);
        this.mergeContainer.setTag(null);
        this.muteContainer.setTag(null);
        this.muteIcon.setTag(null);
        this.audioRouteButton.setTag(null);
        this.audioRouteIcon.setTag(null);
        this.resumeButton.setTag(null);
        this.addCallButton.setTag(null);

        // Stores this binding on the root under R.id.dataBinding, so it can be found again from
        // the view.
        root.setTag(R.id.dataBinding, this);

        // Each source id here matches a case label in handleCallback, so changing one means
        // changing the other.
        this.speakerListener = new ClickCallback(this, 2);
        this.mergeListener = new ClickCallback(this, 5);
        this.audioRouteListener = new ClickCallback(this, 3);
        this.resumeListener = new ClickCallback(this, 7);
        this.holdListener = new ClickCallback(this, 6);
        this.addCallListener = new ClickCallback(this, 8);
        this.hangUpListener = new ClickCallback(this, 4);
        this.muteListener = new ClickCallback(this, 1);
        this.recordListener = new ClickCallback(this, 9);

        // Replaces the initial -1 with bit 16, so the first executeBindings is a full pass
        // covering listeners, drawables and every state group.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyBits;

        // Reads and clears the flags under the same lock the setters use, so a bit set after this
        // point survives for the next pass instead of being lost.
        synchronized (this) {
            dirtyBits = dirtyFlags;
            dirtyFlags = 0L;
        }

        // Local copies keep one pass consistent even if a setter replaces a field while it runs.
        CallButtonsViewModel callButtonsVM = viewModel;
        CallController controllerVal = controller;
        Call call = this.call;
        AudioRouteHelper audioRouteModel = audioRoute;

        // On a full rebind, each themed view's background color is tested with isDarkColor and one
        // bit of a pair is ORed in to record the result. The drawable code further down repeats
        // the same test rather than reading these bits.
        long dirtyBits1 = dirtyBits & 16L;
        if (dirtyBits1 != 0L) {
            if (dirtyBits1 != 0L) {
                dirtyBits |= UiUtils.isDarkColor(getColorFromResource(keypadButton, R.color.voip_background)) ? 262144L : 131072L;
            }

            if ((dirtyBits & 16L) != 0L) {
                dirtyBits |= UiUtils.isDarkColor(getColorFromResource(muteIcon, R.color.voip_background)) ? 64L : 32L;
            }

            if ((dirtyBits & 16L) != 0L) {
                dirtyBits |= UiUtils.isDarkColor(getColorFromResource(mergeButton, R.color.voip_background)) ? 17179869184L : 8589934592L;
            }

            if ((dirtyBits & 16L) != 0L) {
                dirtyBits |= UiUtils.isDarkColor(getColorFromResource(recordIcon, R.color.voip_background)) ? 4096L : 2048L;
            }

            if ((dirtyBits & 16L) != 0L) {
                dirtyBits |= UiUtils.isDarkColor(getColorFromResource(holdButton, R.color.voip_background)) ? 16384L : 8192L;
            }

            if ((dirtyBits & 16L) != 0L) {
                dirtyBits |= UiUtils.isDarkColor(getColorFromResource(swapButton, R.color.voip_background)) ? 256L : 128L;
            }

            if ((dirtyBits & 16L) != 0L) {
                dirtyBits |= UiUtils.isDarkColor(getColorFromResource(addButton, R.color.voip_background)) ? 1024L : 512L;
            }

            if ((dirtyBits & 16L) != 0L) {
                dirtyBits |= UiUtils.isDarkColor(getColorFromResource(transferButton, R.color.voip_background)) ? 1048576L : 524288L;
            }
        }

        // Hold and resume states depend on the view model, so they are recomputed only for bit 1
        // or a full rebind (mask 17).
        long dirtyBits2 = dirtyBits & 17L;
        // 8 is View.GONE and 0 is View.VISIBLE; hang-up stays GONE unless hangUpButtonEnabled
        // becomes true further down.
        int hangUpVisibility = 8;
        boolean resumeButtonEnabled;
        int holdVisibility;
        int resumeVisibility;

        if (dirtyBits2 != 0L) {
            boolean connectedCallsExistence = false;

            if (callButtonsVM != null) {
                resumeButtonEnabled = CallButtonsViewModel.isResumeEnabled();

                CallStateManager.getInstance().getClass();
                // connectedCallsExistence needs three things: an active call, more than one call,
                // and at least one call that is Connected, Resuming or BlindTransferring. With a
                // single call the loop is skipped and the flag stays false.
                if (CallStateManager.hasActiveCall()) {
                    CallStateManager.getInstance().getClass();
                    ArrayList<Call> calls = (ArrayList<Call>) CallStateManager.getInstance().getCalls();

                    if (calls.size() > 1) {
                        for (Call callNode : calls) {

                            if (callNode.getCallState() == Call.CallStates.Connected || callNode.getCallState() == Call.CallStates.Resuming ||
                                    callNode.getCallState() == Call.CallStates.BlindTransferring) {
                                connectedCallsExistence = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                resumeButtonEnabled = false;
            }

            if (dirtyBits2 != 0L) {
                dirtyBits |= connectedCallsExistence ? 71303168L : 35651584L;
            }

            // The two values are exclusive. With call A Connected and call B held, hold gets 8 and
            // resume gets 0. With one call, or a null view model, hold is visible and resume is
            // hidden.
            holdVisibility = connectedCallsExistence ? 8 : 0;
            resumeVisibility = connectedCallsExistence ? 0 : 8;
        } else {
            // These defaults never reach the views, because the mask-17 block further down runs
            // only when this branch was not taken.
            resumeButtonEnabled = false;
            resumeVisibility = 0;
            holdVisibility = 0;
        }

        // Mask 26 covers the controller (2), the call (8) and a full rebind (16); every button
        // enabled state below comes from the call and CallStateManager.
        long dirtyBits3 = dirtyBits & 26L;
        boolean muteButtonEnabled;
        boolean audioRouteButtonEnabled;
        boolean isOnHold;
        boolean isMuted;
        boolean recordButtonEnabled;
        boolean isRecording;
        boolean holdButtonEnabled;
        boolean hangUpButtonEnabled;
        boolean speakerButtonEnabled;
        boolean mergeButtonEnabled;
        int recordVisibility;
        int mergeVisibility;

        if (dirtyBits3 != 0L) {
            boolean isCanRecord;
            boolean isCanAdd;

            // Without a controller, every button is disabled whatever the call is. isCanRecord and
            // isCanAdd being false also hides the record and merge containers.
            if (controllerVal == null) {
                muteButtonEnabled = false;
                mergeButtonEnabled = false;
                isCanAdd = false;
                audioRouteButtonEnabled = false;
                recordButtonEnabled = false;
                speakerButtonEnabled = false;
                isOnHold = false;
                isRecording = false;
                isCanRecord = false;
                holdButtonEnabled = false;
                hangUpButtonEnabled = false;
            } else {
                // Mute is enabled only when this call is CallStateManager's current call.
                if (call != null) {

                    CallStateManager.getInstance().getClass();
                    if (CallStateManager.isCurrentCall(call)) {
                        muteButtonEnabled = true;
                    } else {
                        muteButtonEnabled = false;
                    }

                } else {
                    muteButtonEnabled = false;
                }

                // The audio route button stays enabled until the call is terminated.
                if (call != null) {

                    CallStateManager.getInstance().getClass();
                    if (!CallStateManager.isTerminated(call)) {
                        audioRouteButtonEnabled = true;
                    } else {
                        audioRouteButtonEnabled = false;
                    }
                } else {
                    audioRouteButtonEnabled = false;
                }

                // speakerButtonEnabled is taken from canSendDtmf, not from any speaker state.
                if (call != null) {
                    if (call.canSendDtmf()) {
                        speakerButtonEnabled = true;
                    } else {
                        speakerButtonEnabled = false;
                    }
                } else {
                    speakerButtonEnabled = false;
                }

                // isCallOnHold is passed the call even when it is null.
                isOnHold = CallController.isCallOnHold(call);

                if (call != null) {
                    isRecording = call.isRecording();
                } else {
                    isRecording = false;
                }
                if (call != null) {
                    isCanRecord = call.canRecord();
                } else {
                    isCanRecord = false;
                }

                // Merge is enabled when the call has a state, is Connected and an active call
                // exists. It is never enabled when this is the current call and a conference is
                // already running. Example: a Connected current call, no conference and an active
                // call gives true.
                if (call != null && call.getCallState() != null) {

                    boolean conferenceActive = false;
                    CallStateManager.getInstance().getClass();
                    if (CallStateManager.isCurrentCall(call)) {
                        CallStateManager.getInstance().getClass();
                        conferenceActive = CallStateManager.hasConference();
                    }

                    if (conferenceActive) {
                        mergeButtonEnabled = false;
                    } else {
                        CallStateManager.getInstance().getClass();
                        boolean isExist = CallStateManager.hasActiveCall();
                        if (isExist && call.getCallState().equals(Call.CallStates.Connected)) {
                            mergeButtonEnabled = true;
                        } else {
                            mergeButtonEnabled = false;
                        }
                    }

                } else {
                    mergeButtonEnabled = false;
                }

                // isCanAdd decides whether the merge container is shown. If this call is not a
                // conference but the held call is, the held call's canAdd decides. Otherwise this
                // call must allow adding, an active call must exist and no call may be
                // BlindTransferring.
                CallStateManager.getInstance().getClass();
                Call callCopy = CallStateManager.getHeldCall();
                if ((call != null) && (!call.isConference()) && (callCopy != null) && callCopy.isConference()) {
                    isCanAdd = callCopy.canAdd();
                } else {
                    if ((call != null) && call.canAdd()) {
                        CallStateManager.getInstance().getClass();
                        if (CallStateManager.hasActiveCall()) {
                            CallStateManager.getInstance().getClass();
                            if (CallStateManager.getInstance().getCallInState(Call.CallStates.BlindTransferring) == null) {
                                isCanAdd = true;
                            } else {
                                isCanAdd = false;
                            }

                        } else {
                            isCanAdd = false;
                        }
                    } else {
                        isCanAdd = false;
                    }
                }
                // Hold is enabled if the call can either hold or resume, so the same button works
                // in both directions.
                if ((call != null) && (call.canHold() || call.canResume())) {
                    holdButtonEnabled = true;
                } else {
                    holdButtonEnabled = false;
                }
                // Hang-up is enabled, and made visible further down, only when this is the current
                // call and a conference exists.
                if (call != null) {

                    boolean canHangUp;
                    CallStateManager.getInstance().getClass();
                    if (CallStateManager.isCurrentCall(call)) {
                        CallStateManager.getInstance().getClass();
                        if (CallStateManager.hasConference()) {
                            canHangUp = true;
                        } else {
                            canHangUp = false;
                        }
                    } else {
                        canHangUp = false;
                    }
                    hangUpButtonEnabled = canHangUp;

                } else {
                    hangUpButtonEnabled = false;
                }
                // Recording is enabled only on the current call and only if it reports canRecord;
                // visibility depends on isCanRecord alone.
                if (call != null ? call.canRecord() : false) {
                    CallStateManager.getInstance().getClass();
                    if (CallStateManager.isCurrentCall(call)) {
                        recordButtonEnabled = true;
                    } else {
                        recordButtonEnabled = false;
                    }
                } else {
                    recordButtonEnabled = false;
                }
            }

            // ORs one bit of a pair to record which value each boolean took; none of these bits is
            // part of a mask tested further down.
            if (dirtyBits3 != 0L) {
                dirtyBits |= speakerButtonEnabled ? 16777216L : 8388608L;
            }

            if ((dirtyBits & 26L) != 0L) {
                dirtyBits |= isCanRecord ? 1073741824L : 536870912L;
            }

            if ((dirtyBits & 26L) != 0L) {
                dirtyBits |= isCanAdd ? 4294967296L : 2147483648L;
            }

            if ((dirtyBits & 26L) != 0L) {
                dirtyBits |= hangUpButtonEnabled ? 268435456L : 134217728L;
            }

            // Example: a call with canRecord true and canAdd false gets recordVisibility 0 and
            // mergeVisibility 8.
            recordVisibility = isCanRecord ? 0 : 8;
            mergeVisibility = isCanAdd ? 0 : 8;
            // Example: the current call while a conference exists gives hangUpButtonEnabled true,
            // so hangUpVisibility changes from 8 to 0.
            if (hangUpButtonEnabled) {
                hangUpVisibility = 0;
            }

            // Mute state needs only the call, so it is read for bit 8 or a full rebind (mask 24),
            // not for a controller change alone.
            long dirtyBits4 = dirtyBits & 24L;

            if (dirtyBits4 != 0L) {
                if (call != null) {
                    isMuted = call.isMuted();
                } else {
                    isMuted = false;
                }
                if (dirtyBits4 != 0L) {
                    dirtyBits |= isMuted ? 65536L : 32768L;
                }
            } else {
                isMuted = false;
            }

        } else {
            // Defaults for when mask 26 is clear. The mask-26 block is then skipped, and so is the
            // mask-24 block, since every bit of 24 is also in 26.
            muteButtonEnabled = false;
            audioRouteButtonEnabled = false;
            isOnHold = false;
            isMuted = false;
            isRecording = false;
            hangUpVisibility = 0;
            mergeButtonEnabled = false;
            speakerButtonEnabled = false;
            holdButtonEnabled = false;
            recordVisibility = 0;
            hangUpButtonEnabled = false;
            mergeVisibility = 0;
            recordButtonEnabled = false;
        }

        // Mask 20 pairs the audio route model (bit 4) with a full rebind.
        long dirtyBits5 = dirtyBits & 20L;
        Drawable bitmap;

        // Builds the route icon background from the engine's available and selected audio devices,
        // reaching the engine through the application instance.
        if (dirtyBits5 != 0L && audioRouteModel != null) {
            Context context = rootView.getContext();
            AudioController audioController = EvrizoApplication.Companion.getInstance().getEngineManager().engine.getAudioController();
            bitmap = audioRouteModel.createRouteBackground(context, audioController.getAvailableAudioDevices(),
                    audioController.getSelectedAudioDevice());
        } else {
            // With a null route model, the icon background is cleared to null whenever mask 20
            // applies.
            bitmap = null;
        }

        // Listeners and theme-dependent drawables are only bound on a full rebind.
        if ((dirtyBits & 16L) != 0L) {
            this.hangUpButton.setOnClickListener(this.hangUpListener);
            this.recordContainer.setOnClickListener(this.recordListener);
            this.holdContainer.setOnClickListener(this.holdListener);

            // Each themed view resolves voip_background through itself and picks the first
            // drawable when it is dark. recordIcon, mergeButton, swapButton, keypadButton and
            // muteIcon take it as a background, while holdButton, transferButton and addButton
            // take it as their image.
            this.recordIcon.setBackground(UiUtils.isDarkColor(getColorFromResource(this.recordIcon, R.color.voip_background))
                    ? AppCompatResources.getDrawable(this.recordIcon.getContext(), R.drawable.voip_control_rec)
                    : AppCompatResources.getDrawable(this.recordIcon.getContext(), R.drawable.voip_control_rec_b));

            this.speakerButton.setOnClickListener(this.speakerListener);
            this.mergeButton.setBackground(UiUtils.isDarkColor(getColorFromResource(this.mergeButton, R.color.voip_background))
                    ? AppCompatResources.getDrawable(this.mergeButton.getContext(), R.drawable.voip_control_merge)
                    : AppCompatResources.getDrawable(this.mergeButton.getContext(), R.drawable.ic_content_voip_control_call_merge));

            this.holdButton.setImageDrawable(UiUtils.isDarkColor(getColorFromResource(this.holdButton, R.color.voip_background))
                    ? AppCompatResources.getDrawable(this.holdButton.getContext(), R.drawable.voip_control_hold_w)
                    : AppCompatResources.getDrawable(this.holdButton.getContext(), R.drawable.voip_control_hold_b));

            this.swapButton.setBackground(UiUtils.isDarkColor(getColorFromResource(this.swapButton, R.color.voip_background))
                    ? AppCompatResources.getDrawable(this.swapButton.getContext(), R.drawable.voip_control_swap_w)
                    : AppCompatResources.getDrawable(this.swapButton.getContext(), R.drawable.voip_control_swap_b));
            this.transferButton.setImageDrawable(UiUtils.isDarkColor(getColorFromResource(this.transferButton, R.color.voip_background))
                    ? AppCompatResources.getDrawable(this.transferButton.getContext(), R.drawable.voip_control_transfer_w)
                    : AppCompatResources.getDrawable(this.transferButton.getContext(), R.drawable.voip_control_transfer_b));

            this.keypadButton.setBackground(UiUtils.isDarkColor(getColorFromResource(this.keypadButton, R.color.voip_background))
                    ? AppCompatResources.getDrawable(this.keypadButton.getContext(), R.drawable.voip_control_keypad_w)
                    : AppCompatResources.getDrawable(this.keypadButton.getContext(), R.drawable.voip_control_keypad_b));

            this.addButton.setImageDrawable(UiUtils.isDarkColor(getColorFromResource(this.addButton, R.color.voip_background))
                    ? AppCompatResources.getDrawable(this.addButton.getContext(), R.drawable.voip_control_add_w)
                    : AppCompatResources.getDrawable(this.addButton.getContext(), R.drawable.voip_control_add_b));
            this.mergeContainer.setOnClickListener(this.mergeListener);
            this.muteContainer.setOnClickListener(this.muteListener);
            this.muteIcon.setBackground(UiUtils.isDarkColor(getColorFromResource(this.muteIcon, R.color.voip_background))
                    ? AppCompatResources.getDrawable(this.muteIcon.getContext(), R.drawable.voip_control_mute_w)
                    : AppCompatResources.getDrawable(this.muteIcon.getContext(), R.drawable.voip_control_mute_b));

            this.audioRouteButton.setOnClickListener(this.audioRouteListener);
            this.resumeButton.setOnClickListener(this.resumeListener);
            this.addCallButton.setOnClickListener(this.addCallListener);
        }

        // Pushes the call-derived states; enabling goes through CallController.setViewEnabled
        // instead of calling View.setEnabled directly.
        if ((dirtyBits & 26L) != 0L) {

            CallController.setViewEnabled(this.hangUpButton, hangUpButtonEnabled);
            this.hangUpButton.setVisibility(hangUpVisibility);
            this.recordContainer.setVisibility(recordVisibility);
            CallController.setViewEnabled(this.recordContainer, recordButtonEnabled);
            CallController.setViewEnabled(this.holdContainer, holdButtonEnabled);
            this.recordIcon.setSelected(isRecording);
            CallController.setViewEnabled(this.speakerButton, speakerButtonEnabled);
            this.holdButton.setSelected(isOnHold);
            this.mergeContainer.setVisibility(mergeVisibility);
            CallController.setViewEnabled(this.mergeContainer, mergeButtonEnabled);
            CallController.setViewEnabled(this.muteContainer, muteButtonEnabled);
            CallController.setViewEnabled(this.audioRouteButton, audioRouteButtonEnabled);
        }

        // Applies the exclusive hold and resume visibility and the resume enabled state computed
        // from the view model.
        if ((dirtyBits & 17L) != 0L) {

            this.holdContainer.setVisibility(holdVisibility);
            this.resumeButton.setVisibility(resumeVisibility);
            CallController.setViewEnabled(this.resumeButton, resumeButtonEnabled);
        }

        if ((dirtyBits & 24L) != 0L) {
            this.muteIcon.setSelected(isMuted);
        }

        if (dirtyBits5 != 0L) {
            this.audioRouteIcon.setBackground(bitmap);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        boolean hasBindings;
        synchronized (this) {
            hasBindings = dirtyFlags != 0L;
        }
        return hasBindings;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean isChange;
        switch (localFieldId) {

            case 0:
                CallButtonsViewModel viewModel = (CallButtonsViewModel) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 1L;
                    }
                    isChange = true;

                } else {
                    isChange = false;
                }
                break;

            case 1:
                CallController controllerVal = (CallController) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 2L;
                    }
                    isChange = true;
                } else {
                    isChange = false;
                }
                break;

            case 2:
                AudioRouteHelper audioRouteModel = (AudioRouteHelper) object;
                if (fieldId == 0) {
                    synchronized (this) {
                        dirtyFlags |= 4L;
                    }
                    isChange = true;
                } else {
                    isChange = false;
                }
                break;
            default:
                isChange = false;
        }

        return isChange;
    }

    @Override
    public final void setCall(Call call) {
        this.call = call;
        synchronized (this) {
            dirtyFlags |= 8L;
        }
        // The setters pass ids 1, 7, 15 and 26 here, so observers of this binding learn which
        // property was replaced.
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public final void setAudioRoute(AudioRouteHelper audioRoute) {
        // Registers the new model under local id 2, so its change notifications arrive in
        // onFieldChange with that localFieldId.
        updateRegistration(2, audioRoute);
        this.audioRoute = audioRoute;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(7);
        requestRebind();
    }

    @Override
    public final void setController(CallController controller) {
        updateRegistration(1, controller);
        this.controller = controller;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(15);
        requestRebind();
    }

    @Override
    public final void setViewModel(CallButtonsViewModel callButtonsVM) {
        updateRegistration(0, callButtonsVM);
        this.viewModel = callButtonsVM;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(26);
        requestRebind();
    }

    @Override
    public final void handleCallback(int sourceId) {
        View view = rootView;

        switch (sourceId) {
            case 1: {
                CallController controllerVal = controller;
                Call call = this.call;

                if (call != null) {

                    // Toggles mute only if a controller is bound, then notifies the controller's
                    // property 22.
                    if (call.isMuted()) {
                        if (controllerVal != null) {
                            call.unMute();
                            controllerVal.notifyPropertyChanged(22);
                        }
                    } else {
                        if (controllerVal != null) {
                            call.mute();
                            controllerVal.notifyPropertyChanged(22);
                        }
                    }
                }

                break;
            }
            case 2: {
                CallController controllerVal = controller;

                if (controllerVal != null) {
                    // Source 2 does not touch the call: it sets the controller's isLocalHold flag
                    // and notifies property 17.
                    controllerVal.isLocalHold = true;
                    controllerVal.notifyPropertyChanged(17);
                }

                break;
            }
            case 3: {
                AudioRouteHelper audioRouteModel = audioRoute;

                if (audioRouteModel != null) {

                    // Passes the click to the route model together with the route icon view.
                    audioRouteModel.onRouteClicked(view.getContext(), audioRouteIcon);
                }

                break;
            }
            case 4: {
                CallController controllerVal = controller;

                if (controllerVal != null) {
                    // Hang-up does no call work here; it only notifies the controller's property
                    // 3.
                    controllerVal.notifyPropertyChanged(3);
                }
                break;
            }
            case 5: {
                CallController controllerVal = controller;
                Call call = this.call;

                if (controllerVal != null) {

                    // Merge needs both this call and a held call, and shows a toast first. If this
                    // call is a conference, the held call joins it. Otherwise this call is added
                    // to the held call, whether or not the held call is a conference.
                    Call conferenceCall = CallStateManager.getHeldCall();

                    if (call != null && conferenceCall != null) {
                        Toast.makeText(EvrizoApplication.Companion.getInstance(),
                                EvrizoApplication.Companion.getInstance().getString(R.string.call_merging), Toast.LENGTH_SHORT).show();

                        if (call.isConference()) {

                            call.addParticipant(conferenceCall);

                        } else if (conferenceCall.isConference()) {

                            conferenceCall.addParticipant(call);

                        } else {
                            conferenceCall.addParticipant(call);

                        }
                    }
                }

                break;
            }
            case 6: {
                CallController controllerVal = controller;
                CallButtonsViewModel callButtonsVM = viewModel;
                Call call = this.call;

                // If the view model knows a held call with a non-empty id, that call is looked up
                // by id and resumed, and this call is left alone. Otherwise this call switches
                // between hold and resume according to isCallOnHold.
                if (callButtonsVM != null) {
                    if (CallButtonsViewModel.hasHeldCall()) {
                        if (CallButtonsViewModel.hasHeldCall() && !TextUtils.isEmpty(CallButtonsViewModel.getHeldCallId())) {

                            Call callCopy = CallStateManager.findCall(CallButtonsViewModel.getHeldCallId());

                            if (callCopy != null) {
                                callCopy.resume();
                            }
                        }
                    } else if (controllerVal != null) {
                        if (CallController.isCallOnHold(call)) {
                            if (call != null) {
                                call.resume();
                            }
                        } else {
                            if (call != null) {
                                call.hold();
                            }
                        }
                    }
                }

                break;
            }
            case 7: {
                CallButtonsViewModel callButtonsVM = viewModel;
                if (callButtonsVM != null) {

                    // Resume first tries the held call. If none is found but some call is
                    // BlindTransferring, the active call is put on hold instead.
                    if (CallButtonsViewModel.hasHeldCall()) {

                        CallStateManager.getInstance().getClass();
                        Call callCopy2 = CallStateManager.getHeldCall();

                        if (callCopy2 != null) {
                            callCopy2.resume();
                        } else {

                            CallStateManager.getInstance().getClass();
                            boolean callNode2 = CallStateManager.getInstance().getCallInState(Call.CallStates.BlindTransferring) != null;
                            if (callNode2) {
                                CallStateManager.getInstance().activeCall.hold();
                            }
                        }

                    }
                }

                break;
            }
            case 8: {
                CallController controllerVal = controller;

                if (controllerVal != null) {

                    Context context = view.getContext();
                    // Opens contact search with FLAG_ACTIVITY_NO_HISTORY, so that screen is not
                    // kept on the back stack once the user leaves it.
                    Intent contactIntents = IntentBuilder.forClass(context, VoipContactSearchActivity.class).intent;
                    contactIntents.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                    context.startActivity(contactIntents);

                }

                break;
            }
            case 9: {
                CallController controllerVal = controller;
                Call call = this.call;

                if (controllerVal != null) {

                    // Toggles recording based on the call's current isRecording; nothing happens
                    // without both a controller and a call.
                    if (call != null) {
                        if (call.isRecording()) {
                            call.stopRecording();
                        } else {
                            call.startRecording();
                        }
                    }
                }
                break;
            }
            default:
                break;
        }

    }
}
