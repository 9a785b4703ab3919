package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.intents.Actions;
import com.evrizo.mobile.android.ui.voip.CallController;

/**
 * The views of the in-call screen (voip_incall): two call cards, the control row, the DTMF display, the answer and
 * hang-up buttons. The call set on it goes to the control row; answer and hang-up act on the current call.
 */
public final class VoipInCallBinding extends CallViewModel {

    /** One call card (voip_call_card): the call shown, its caller, state, running time and quality. */
    public static final class CallCard {
        public final ViewGroup callRoot;
        public final View callCard;
        public final ViewGroup photoContainer;
        public final ImageView photoView;
        public final TextView remoteNameView;
        public final TextView nameView;
        public final TextView stateView;
        public final View infoLayout;
        public final Chronometer durationChronometer;
        public final ImageView qualityView;
        public final View removeButton;
        public final ConferenceSpinner conferenceSpinner;
        public Call call;
        public CallController controller;
        public CallController.CallQualityIndicator qualityIndicator;

        CallCard(View root) {
            callRoot = root.findViewById(R.id.call_root);
            callCard = root.findViewById(R.id.call_card);
            photoContainer = root.findViewById(R.id.photo_container);
            photoView = root.findViewById(R.id.photo_view);
            remoteNameView = root.findViewById(R.id.voip_remote_name);
            nameView = root.findViewById(R.id.call_name);
            stateView = root.findViewById(R.id.voip_call_state);
            infoLayout = root.findViewById(R.id.info_layout);
            durationChronometer = root.findViewById(R.id.call_chronometer);
            qualityView = root.findViewById(R.id.call_quality_indicator_view);
            removeButton = root.findViewById(R.id.remove_button);
            conferenceSpinner = new ConferenceSpinner(root);
        }

        public void bind(Call call) {
            this.call = call;
            refresh();
        }

        public void setQualityIndicator(CallController.CallQualityIndicator indicator) {
            qualityIndicator = indicator;
            qualityView.setVisibility(indicator != null ? View.VISIBLE : View.GONE);
            qualityView.setImageDrawable(CallController.getQualityIcon(qualityView.getContext(), indicator));
        }

        public void refresh() {
            if (call == null) {
                return;
            }
            remoteNameView.setText(controller != null ? controller.getDisplayName(call) : call.getRemotePartyDisplayName());
            nameView.setText(call.getRemotePartyDisplayNumber());
            stateView.setText(CallController.getStatusText(call, stateView.getContext()));
            stateView.setVisibility(CallController.isCallInactive(call) ? View.VISIBLE : View.GONE);
            removeButton.setVisibility(call.isConference() ? View.VISIBLE : View.GONE);
        }
    }

    public static final class ConferenceSpinner {
        public final View spinnerRoot;
        public final ListView participantList;

        ConferenceSpinner(View root) {
            spinnerRoot = root.findViewById(R.id.conference_spinner);
            participantList = root.findViewById(R.id.participant_list);
        }
    }

    public static final class MultiCall {
        public final ViewGroup multiCallRoot;
        public final View callOneFrame;
        public final View callTwoFrame;
        public final View dialpadView;

        MultiCall(View root) {
            multiCallRoot = root.findViewById(R.id.multi_call);
            callOneFrame = root.findViewById(R.id.call_one_frame);
            callTwoFrame = root.findViewById(R.id.call_two_frame);
            dialpadView = root.findViewById(R.id.dialpad_view);
        }
    }

    public static final class Dialpad {
        public final TextView dialedDigits;

        Dialpad(View root) {
            dialedDigits = root.findViewById(R.id.dialed_digits);
        }
    }

    private final View root;
    public final CallCard callOne;
    public final CallCard callTwo;
    public final CallControlsBinding controls;
    public final Dialpad dialpad;
    public final MultiCall multiCall;
    public final TextView transferStatusView;
    public final View answerButton;
    public CallSelector dialpadController;

    private VoipInCallBinding(View root) {
        this.root = root;
        callOne = new CallCard(root.findViewById(R.id.call_one));
        callTwo = new CallCard(root.findViewById(R.id.call_two));
        controls = new CallControlsBinding(null, root.findViewById(R.id.controls));
        controls.setViewModel(new CallButtonsViewModel());
        dialpad = new Dialpad(root);
        multiCall = new MultiCall(root);
        transferStatusView = root.findViewById(R.id.transfer_status);
        answerButton = root.findViewById(R.id.answer_button);
        // The second card shows only once a second call is there.
        callTwo.photoContainer.setVisibility(View.GONE);
        answerButton.setOnClickListener(v -> act(Actions.CallAction.ANSWERED));
        root.findViewById(R.id.hangup_button).setOnClickListener(v -> act(Actions.CallAction.HANGUP));
        // Each key of the in-call keypad sends its digit as DTMF on the current call.
        ViewGroup keys = root.findViewById(R.id.dialpad_keys);
        for (int row = 0; row < keys.getChildCount(); row++) {
            ViewGroup keyRow = (ViewGroup) keys.getChildAt(row);
            for (int i = 0; i < keyRow.getChildCount(); i++) {
                TextView key = (TextView) keyRow.getChildAt(i);
                key.setOnClickListener(v -> {
                    if (controls.controller != null) {
                        controls.controller.sendDtmf(controls.call, key.getText().charAt(0));
                    }
                });
            }
        }
    }

    public static VoipInCallBinding bind(View view) {
        return new VoipInCallBinding(view);
    }

    public View getRoot() {
        return root;
    }

    private void act(Actions.CallAction action) {
        Call call = controls.call;
        if (call != null) {
            CallStateManager.getInstance().onCallAction(call, action);
        }
    }

    public void setCallController(CallController controller) {
        callOne.controller = controller;
        callTwo.controller = controller;
        controls.setController(controller);
    }

    public void setDialpadController(CallSelector selector) {
        dialpadController = selector;
    }

    public void setAudioRouteHelper(AudioRouteHelper helper) {
        controls.setAudioRoute(helper);
    }

    @Override
    public void setCallValue(Call call) {
        controls.setCall(call);
        refresh();
    }

    /** Brings every view in line with the calls now: the cards, the answer button, the control row. */
    public void refresh() {
        callOne.refresh();
        callTwo.refresh();
        Call call = controls.call;
        answerButton.setVisibility(CallStateManager.isRinging(call) ? View.VISIBLE : View.GONE);
        // The keypad shows while the controller's isLocalHold is set (the keypad control sets it).
        CallController controller = controls.controller;
        multiCall.dialpadView.setVisibility(controller != null && controller.isLocalHold ? View.VISIBLE : View.GONE);
        controls.invalidateAll();
        controls.executePendingBindings();
    }
}
