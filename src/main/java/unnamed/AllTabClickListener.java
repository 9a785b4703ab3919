package unnamed;

import android.view.View;

import com.evrizo.mobile.android.groups.GroupsLogItem.GroupCallItemType;
import com.evrizo.mobile.android.ui.fragments.GroupCallLogFragment;

/** The "All" tab of the group call log; select() is every type tab's press. */
public final class AllTabClickListener implements View.OnClickListener {
    private final GroupCallLogFragment fragment;

    public AllTabClickListener(GroupCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        select(fragment, GroupCallItemType.ALL);
    }

    /** Marks the type's tab selected and loads the log of that type from its newest page. */
    static void select(GroupCallLogFragment fragment, GroupCallItemType type) {
        fragment.callItemFilter = type;
        fragment.allTab.setSelected(type == GroupCallItemType.ALL);
        fragment.missedTab.setSelected(type == GroupCallItemType.MISSED);
        fragment.forwardedTab.setSelected(type == GroupCallItemType.FORWARDED);
        fragment.answeredTab.setSelected(type == GroupCallItemType.ANSWERED);
        fragment.fetchCalls(fragment.selectedGroupId, -1);
    }
}
