/*
 * A tap on the Forwarded tab selects the FORWARDED item type for the fragment through
 * AllTabClickListener's static select, so the tab switching is done in that one shared method.
 */
package unnamed;

import android.view.View;

import com.evrizo.mobile.android.groups.GroupsLogItem.GroupCallItemType;
import com.evrizo.mobile.android.ui.fragments.GroupCallLogFragment;

/** The "Forwarded" tab of the group call log. */
public final class ForwardedTabClickListener implements View.OnClickListener {
    private final GroupCallLogFragment fragment;

    public ForwardedTabClickListener(GroupCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AllTabClickListener.select(fragment, GroupCallItemType.FORWARDED);
    }
}
