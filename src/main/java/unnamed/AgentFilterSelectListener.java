package unnamed;

import android.content.DialogInterface;

import com.evrizo.mobile.android.ui.fragments.GroupCallLogFragment;

/** The group filter dialog's choice (0 "All", then the groups); Apply uses it. */
public final class AgentFilterSelectListener implements DialogInterface.OnClickListener {
    private final GroupCallLogFragment fragment;

    public AgentFilterSelectListener(GroupCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.selectedFilterIndex = which;
    }
}
