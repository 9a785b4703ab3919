/*
 * Dialog that adds participants to an existing chat, whose Chat object arrives in the "chatObj"
 * argument. onCreateView wires an autocomplete input to a ParticipantAdapter. The OK button stays
 * disabled until the input reports at least one matched result. On OK, a feature flag chooses
 * which CollaborationManager2 request sends the chosen participants. The shared successListener
 * and errorListener then hide the progress bar and close the dialog, refreshing a
 * ChatSettingsActivity host on success.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belrazo.sdk.chat.model.Chat;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.conference.ClickableMovementMethod;
import com.evrizo.mobile.android.conference.DelayAutoCompleteTextView;
import com.evrizo.mobile.android.conference.ParticipantAdapter;
import com.evrizo.mobile.android.conference.ParticipantTokenizer;
import com.evrizo.mobile.android.belrazo.ChatSettingsActivity;
import com.evrizo.mobile.android.belrazo.CollaborationManager;
import com.evrizo.mobile.android.belrazo.CollaborationManager2;
import com.evrizo.mobile.android.permissions.PermissionsHandler;

import org.json.JSONObject;

public class AddParticipantsToStreamFragment extends BaseDialogFragment {

    /**
     * Shown while an add request is pending; both response listeners hide it again.
     */
    private ProgressBar progressBar;
    /**
     * Target chat read from arguments; its id is sent with every add request.
     */
    private Chat chat;

    ParticipantAdapter participantAdapter;
    DelayAutoCompleteTextView participantsInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Adjust-resize lets the dialog shrink when the soft keyboard opens, so the input and
		// buttons stay reachable.
		if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

		View view = inflater.inflate(R.layout.activity_invite_to_collaboration, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        CollaborationManager.getInstance(EvrizoApplication.getContext()).refresh();

        if (getArguments() != null) {
            if (getArguments().containsKey("chatObj"))
                chat = getArguments().getParcelable("chatObj");
        }

        participantsInput = (DelayAutoCompleteTextView)view.findViewById(R.id.participants_edit_text);
        // The FeatureRooms config flag decides whether the input accepts entries outside the
        // suggestion list; it defaults to false when unset.
        participantsInput.setAcceptExternals(AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureRooms, false));

        // Asks for the permission set the handler tracks, only when any of them is still missing.
        if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().permissions)){
            PermissionsHandler.getInstance().requestPermissions(this);
        }
        participantAdapter = new ParticipantAdapter(getActivity(), false);

        // Suggestions are requested only after two characters have been typed.
        participantsInput.setThreshold(2);
        participantsInput.setAdapter(participantAdapter);
        participantsInput.setLoadingIndicator((ProgressBar) view.findViewById(R.id.pb_loading_indicator));
        participantsInput.setTokenizer(new ParticipantTokenizer());
        participantsInput.setMovementMethod(ClickableMovementMethod.getInstance());

        ((Button)view.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button ok = (Button)view.findViewById(R.id.ok_button);
        // OK starts disabled and semi-transparent; the result-count listener below enables it.
        setOkButtonEnabled(false, ok);
        ok.setText(getString(R.string.button_ok));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // With FeatureLinkedOrgCollaboration on, the linked-organisation endpoint is used,
                // otherwise the plain add call; both get the same chat id, participant list and
                // listeners.
                if (AppConfig.getInstance().getBoolean(AppConfig.ConfigKey.FeatureLinkedOrgCollaboration,false)){
                    CollaborationManager2.getInstance(EvrizoApplication.getContext()).addLinkedOrgParticipants(chat.getId(), participantsInput.getParticipants(), successListener, errorListener);
                } else {
                    CollaborationManager2.getInstance(EvrizoApplication.getContext()).addParticipants(chat.getId(), participantsInput.getParticipants(), successListener, errorListener);
                }
            }
        });

		participantsInput.setOnResultCountListener(new DelayAutoCompleteTextView.OnResultCountListener() {
            @Override
            public void onCountChanged(int count) {
                // A count of 0 disables OK again, so it tracks the latest search rather than the
                // first hit.
                setOkButtonEnabled(count > 0, ok);
            }
        });

		TextView addToCollaborationTitle = (TextView) view.findViewById(R.id.add_conference_title);
		addToCollaborationTitle.setText(getString(R.string.collaboration_add_participant));

		return view;
	}

	@Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null)
            return;

        if (getDialog().getWindow() != null)
        	getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    }

	/**
	 * Enabled buttons are fully opaque and disabled ones at half alpha; a null button is ignored.
	 */
	private void setOkButtonEnabled(boolean send,Button view){
        if (view != null){
            if (send){
                view.setAlpha(1.0f);
            }else{
                view.setAlpha(0.5f);
            }
            view.setEnabled(send);
        }
    }

    // on Invite Success
    private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response){
            progressBar.setVisibility(View.GONE);
            // Only a ChatSettingsActivity host is told to refresh, so its participant list shows
            // the additions; other hosts just see the dialog close.
            if (getActivity() != null && getActivity() instanceof ChatSettingsActivity) {
                ((ChatSettingsActivity) getActivity()).refresh();
            }
            dismiss();
        }
    };

    // on Invite Failure
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error){
            progressBar.setVisibility(View.GONE);
            // An empty message shows nothing, but the dialog is still dismissed, so failure and
            // success both end the dialog.
            String errorMessage = CollaborationManager2.getInstance(EvrizoApplication.getContext()).getErrorMessage(error);
            if (!TextUtils.isEmpty(errorMessage)) {
                ChatSettingsActivity.showError(errorMessage, getActivity());
            }
            dismiss();
        }
    };

}
