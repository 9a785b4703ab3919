/*
 * Builds the arguments for the group call log, where both public constructors fill in defaults and
 * funnel into the seven-argument one, which alone writes the bundle. From the groups list the
 * group id is -1 with empty name and domain and null agents. From an agent list the group list is
 * null. Both public paths turn assigned-to-me mode off and reuse the group id as selectedGroupId.
 */
package unnamed;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.groups.GroupInfo;

import java.util.ArrayList;

/**
 * Opens the group call log (GroupCallLogFragment's arguments): from the groups list with all
 * groups and none preselected, or from a group's agent list with that group preselected.
 */
public class GroupLogDirections implements NavDirections {
    private final Bundle arguments = new Bundle();

    public GroupLogDirections(ArrayList<GroupInfo> groups) {
        // -1 stands for no preselected group and also becomes selectedGroupId through the
        // five-argument constructor.
        this(-1, null, "", "", groups);
    }

    public GroupLogDirections(int groupId, ArrayList<GroupInfo.GroupMember> agents, String groupName, String domain) {
        // Stores null under "groups", so this path hands the log no group list.
        this(groupId, agents, groupName, domain, null, false, groupId);
    }

    private GroupLogDirections(int groupId, ArrayList<GroupInfo.GroupMember> agents, String groupName, String domain,
                               ArrayList<GroupInfo> groups) {
        this(groupId, agents, groupName, domain, groups, false, groupId);
    }

    /**
     * Package-private, so code in this package can turn assigned-to-me mode on or pick a selected
     * group that differs from the preselected one.
     */
    GroupLogDirections(int groupId, ArrayList<GroupInfo.GroupMember> agents, String groupName, String domain,
                       ArrayList<GroupInfo> groups, boolean assignedToMe, int selectedGroupId) {
        arguments.putInt("preSelectedGroupId", groupId);
        arguments.putString("preSelectedGroupName", groupName);
        arguments.putString("group_domain", domain);
        arguments.putSerializable("agentsInGroup", agents);
        arguments.putSerializable("groups", groups);
        arguments.putBoolean("callsAssignedToMeMode", assignedToMe);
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
