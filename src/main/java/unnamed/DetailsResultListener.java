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
        int position = fragment.adapter.clickedPosition;
        String agentId = pickedAgentId(result, position, fragment.adapter.getItemCount());
        if (agentId != null) {
            fragment.updateGroupCall(null, GroupsLogItem.GroupCallHandledStatus.INPROGRESS.name(), agentId,
                    fragment.adapter.items.get(position).itemId, false, true, true, position);
        }
    }

    /** The picked agent's id (before '@') as the new handler of the clicked row, or null without an agent or row. */
    static String pickedAgentId(Bundle result, int position, int count) {
        GroupInfo.GroupMember agent = result.getParcelable("selected_agent");
        if (agent == null || position < 0 || position >= count) {
            return null;
        }
        String agentId = agent.getId();
        int at = agentId.indexOf('@');
        return at > -1 ? agentId.substring(0, at) : agentId;
    }
}
