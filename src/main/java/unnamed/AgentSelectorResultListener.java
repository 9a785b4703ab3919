package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.evrizo.mobile.android.groups.GroupsLogItem;
import com.evrizo.mobile.android.ui.fragments.GroupCallLogDetailFragment;

/** The agent picked (AgentSelectFragment) as the new handler of the detail screen's last clicked missed call. */
public final class AgentSelectorResultListener implements FragmentResultListener {
    private final GroupCallLogDetailFragment fragment;

    public AgentSelectorResultListener(GroupCallLogDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        int position = fragment.adapter.clickedPosition;
        String agentId = DetailsResultListener.pickedAgentId(result, position, fragment.adapter.getItemCount());
        if (agentId != null) {
            fragment.updateCallLog(null, GroupsLogItem.GroupCallHandledStatus.INPROGRESS.name(), agentId,
                    fragment.adapter.items.get(position).itemId, false, true, true, position);
        }
    }
}
