package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.evrizo.mobile.android.groups.GroupInfo;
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
        GroupInfo.GroupMember agent = result.getParcelable("selected_agent");
        int position = fragment.adapter.clickedPosition;
        if (agent == null || position < 0 || position >= fragment.adapter.getItemCount()) {
            return;
        }
        String agentId = agent.getId();
        int at = agentId.indexOf('@');
        fragment.updateCallLog(null, GroupsLogItem.GroupCallHandledStatus.INPROGRESS.name(),
                at > -1 ? agentId.substring(0, at) : agentId, fragment.adapter.items.get(position).itemId,
                false, true, true, position);
    }
}
