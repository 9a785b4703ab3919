/*
 * Asks whether to leave a conference from a call card: a tap reads the current dialog fragment
 * through VoipDialogFragment.instance, then passes its call controller and the first card's call
 * to confirmLeave. The second card's listener shares confirmLeave, passing its own card's call.
 */
package com.evrizo.mobile.android.ui.voip;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.evrizo.R;

import unnamed.LeaveConferenceClickListener;

/** A tap on the first call card's conference asks whether to leave that conference. */
final class RemoveParticipantOneListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        VoipDialogFragment fragment = VoipDialogFragment.instance;
        // With no dialog fragment set, the tap does nothing.
        if (fragment != null) {
            confirmLeave(view.getContext(), fragment.callController, fragment.binding.callOne.call);
        }
    }

    /**
     * Confirming hands the controller and call to LeaveConferenceClickListener; cancel closes the
     * dialog without leaving.
     */
    static void confirmLeave(Context context, CallController controller, Call call) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.collaboration_leave)
                .setPositiveButton(R.string.collaboration_leave, new LeaveConferenceClickListener(controller, call))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
