package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.evrizo.mobile.android.groups.GroupInfo;
import com.evrizo.mobile.android.groups.GroupsLogItem;
import com.evrizo.mobile.android.ui.fragments.GroupCallLogFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Results that come back to the group call log (kind): 4 the detail screen's agent lists, kept for
 * the next assignee change; 5 the agent picked as a missed call's new handler.
 */
public final class DetailsResultListener implements FragmentResultListener {
    private final GroupCallLogFragment fragment;
    private final int kind;

    public DetailsResultListener(GroupCallLogFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        if (kind == 4) {
            HashMap<Integer, ArrayList<GroupInfo.GroupMember>> agents =
                    (HashMap<Integer, ArrayList<GroupInfo.GroupMember>>) result.getSerializable("agentsMap");
            if (agents != null) {
                fragment.agentCache.putAll(agents);
            }
            return;
        }
        GroupInfo.GroupMember agent = result.getParcelable("selected_agent");
        int position = fragment.adapter.clickedPosition;
        if (agent == null || position < 0 || position >= fragment.adapter.getItemCount()) {
            return;
        }
        String agentId = agent.getId();
        int at = agentId.indexOf('@');
        fragment.updateGroupCall(null, GroupsLogItem.GroupCallHandledStatus.INPROGRESS.name(),
                at > -1 ? agentId.substring(0, at) : agentId, fragment.adapter.items.get(position).itemId,
                false, true, true, position);
    }
}
