/*
 * Switches the group call log to its missed-calls filter when the tab is clicked. It hands the
 * selection to the same static helper the All tab's listener uses, passing the MISSED item type.
 */
package unnamed;

import android.view.View;

import com.evrizo.mobile.android.groups.GroupsLogItem.GroupCallItemType;
import com.evrizo.mobile.android.ui.fragments.GroupCallLogFragment;

/** The "Missed" tab of the group call log. */
public final class MissedTabClickListener implements View.OnClickListener {
    private final GroupCallLogFragment fragment;

    public MissedTabClickListener(GroupCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AllTabClickListener.select(fragment, GroupCallItemType.MISSED);
    }
}
