package com.evrizo.mobile.android.ui.voip;

import android.view.View;

/** A tap on the second call card's remove button asks whether to leave that conference. */
final class RemoveParticipantTwoListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        VoipDialogFragment fragment = VoipDialogFragment.instance;
        if (fragment != null) {
            RemoveParticipantOneListener.confirmLeave(view.getContext(), fragment.callController, fragment.binding.callTwo.call);
        }
    }
}
