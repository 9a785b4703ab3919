package unnamed;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.groups.GroupInfo;

import java.util.ArrayList;

/** Opens the group call log again in assigned-to-me mode: the missed calls the user handles. */
public final class AssignedCallsDirections implements NavDirections {
    private final Bundle arguments = new Bundle();

    public AssignedCallsDirections(int groupId, String domain, ArrayList<GroupInfo.GroupMember> agents,
                                   ArrayList<GroupInfo> groups, int selectedGroupId) {
        arguments.putInt("preSelectedGroupId", groupId);
        arguments.putString("preSelectedGroupName", null);
        arguments.putString("group_domain", domain);
        arguments.putSerializable("agentsInGroup", agents);
        arguments.putSerializable("groups", groups);
        arguments.putBoolean("callsAssignedToMeMode", true);
        arguments.putInt("selectedGroupId", selectedGroupId);
    }

    @Override
    public int getActionId() {
        return R.id.groupCallLogFragment;
    }

    @Override
    public Bundle getArguments() {
        return arguments;
    }
}
