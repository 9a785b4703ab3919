package unnamed;

import android.content.DialogInterface;

import com.evrizo.mobile.android.ui.fragments.GroupCallLogFragment;

/** Apply in the group filter dialog: shows the chosen group's log ("All": every group's), from its newest page. */
public final class FilterApplyListener implements DialogInterface.OnClickListener {
    private final GroupCallLogFragment fragment;

    public FilterApplyListener(GroupCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int index = fragment.selectedFilterIndex;
        fragment.selectedGroupId = index == 0 ? -1 : fragment.agents.get(index - 1).getId();
        fragment.requireActivity().invalidateOptionsMenu();
        fragment.fetchCalls(fragment.selectedGroupId, -1);
    }
}
