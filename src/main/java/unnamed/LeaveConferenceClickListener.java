/*
 * Dialog button handler that leaves the conference only when a call is present and allows leaving,
 * yet always notifies the controller's listener with the call, null or not, and then dismisses the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.ui.voip.CallController;

public final class LeaveConferenceClickListener implements DialogInterface.OnClickListener {
    public final CallController controller;
    public final Call call;

    public LeaveConferenceClickListener(CallController controller, Call call) {
        this.controller = controller;
        this.call = call;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CallController controller = this.controller;
        controller.getClass();
        Call it = this.call;
        if (it != null && it.canLeave()) {
            it.leaveConference();
        }
        controller.listener.onConferenceLeave(it);

        dialog.dismiss();
    }
}
