package com.evrizo.mobile.android.ui.voip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.evrizo.R;

import unnamed.CallStateManager;

/**
 * The call screen the main activity puts up for a VoIP call: the caller's name, the call state and
 * running time, answer (while it rings) and hang up. Back minimizes the call to its overlay; the
 * screen closes when no call is left.
 */
public class VoipCallFragment extends DialogFragment implements CallStateListener {

    public static VoipCallFragment instance;

    /** The activity hosting the screen is told when the user minimizes the call. */
    public interface CallMinimizeListener {
        void onCallMinimized();
    }

    private Call call;
    private TextView nameView;
    private TextView stateView;
    private View durationView;
    private View answerButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyMaterialTheme);
        EvrizoApplication.Companion.getInstance().getEngineManager().engine.getCallService().registerCallStateListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voip_incall, container, false);
        nameView = view.findViewById(R.id.voip_remote_name);
        stateView = view.findViewById(R.id.voip_call_state);
        durationView = view.findViewById(R.id.call_chronometer);
        answerButton = view.findViewById(R.id.answer_button);
        answerButton.setOnClickListener(v -> {
            if (call != null) {
                call.answer();
            }
        });
        view.findViewById(R.id.hangup_button).setOnClickListener(v -> {
            if (call != null) {
                if (CallStateManager.isRinging(call)) {
                    call.decline();
                } else {
                    call.hangup();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        call = CallStateManager.getActiveCall();
        if (call == null) {
            dismissAllowingStateLoss();
            return;
        }
        refresh();
    }

    @Override
    public void onCallStateChanged(Call changed, Call.CallStates state) {
        if (changed != call) {
            return;
        }
        if (state == Call.CallStates.Terminated) {
            call = CallStateManager.getActiveCall();
            if (call == null) {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
                return;
            }
        }
        refresh();
    }

    /** Back keeps the call going in the minimized overlay. */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (CallStateManager.hasActiveCall() && getActivity() instanceof CallMinimizeListener) {
            ((CallMinimizeListener) getActivity()).onCallMinimized();
        }
    }

    @Override
    public void onDestroy() {
        EvrizoApplication.Companion.getInstance().getEngineManager().engine.getCallService().unRegisterCallStateListener(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void refresh() {
        if (nameView == null) {
            return;
        }
        Bundle args = getArguments();
        String name = args != null ? args.getString("arg_display_name") : null;
        nameView.setText(!TextUtils.isEmpty(name) ? name : call.getRemotePartyDisplayName());
        stateView.setText(call.getCallState().name());
        answerButton.setVisibility(CallStateManager.isRinging(call) ? View.VISIBLE : View.GONE);
        if (durationView instanceof Chronometer) {
            Chronometer chronometer = (Chronometer) durationView;
            if (call.getCallState() == Call.CallStates.Connected) {
                chronometer.setBase(SystemClock.elapsedRealtime() - call.getDuration() * 1000L);
                chronometer.start();
            } else {
                chronometer.stop();
            }
        }
    }
}
