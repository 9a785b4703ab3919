/*
 * Shows the line's caller IDs as a single-choice list and applies the tapped one through
 * CallerIdsManager.updateCallerId. The entry matching the manager's last caller ID starts checked,
 * or none is checked when nothing matches. The dialog closes at once on a tap, and the outcome
 * arrives later through the listener. The listener posts a fragment result to the parent fragment
 * manager, which was captured before the dialog was built.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.evrizo.mobile.android.CallerId;
import com.evrizo.mobile.android.CallerIdsManager;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;

/**
 * The outbound caller ID choice: the line's caller IDs (argument "callerIds"), the one in use checked. A pick is
 * set on the line; "caller_id_req_key" then tells the parent whether it was (is_success).
 */
public class CallerIdDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<CallerId> callerIds = requireArguments().getParcelableArrayList("callerIds");
        CallerId current = CallerIdsManager.getInstance().lastCallerId;
        String[] names = new String[callerIds.size()];
        int checked = -1;
        for (int i = 0; i < callerIds.size(); i++) {
            CallerId callerId = callerIds.get(i);
            names[i] = CallerIdsManager.getDisplayText(callerId, requireActivity());
            // A match needs both the type and the group id to be equal; when several entries
            // match, the last one stays checked.
            if (current != null && current.getCalleridType() == callerId.getCalleridType() && current.getGroupdId() == callerId.getGroupdId()) {
                checked = i;
            }
        }
        // The manager is captured here so the listener can still report after the dialog is
        // dismissed and this fragment is detached.
        final FragmentManager parent = getParentFragmentManager();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.caller_id)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    CallerIdsManager.updateCallerId(callerIds.get(which), new CallerIdsManager.CallerIdsListener() {
                        @Override
                        public void onCallerIds(ArrayList<CallerId> loaded) {
                            report(parent, true);
                        }

                        @Override
                        public void onError() {
                            EvrizoAlertsManager.showAlert(R.string.could_not_set_caller_id, 0);
                            report(parent, false);
                        }
                    });
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }

    /**
     * Both outcomes use the same key, so the parent reads is_success to tell them apart.
     */
    private static void report(FragmentManager parent, boolean success) {
        Bundle result = new Bundle();
        result.putBoolean("is_success", success);
        parent.setFragmentResult("caller_id_req_key", result);
    }
}
