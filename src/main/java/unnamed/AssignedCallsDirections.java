package unnamed;

import com.evrizo.mobile.android.groups.GroupInfo;

import java.util.ArrayList;

/** Opens the group call log again in assigned-to-me mode: the missed calls the user handles. */
public final class AssignedCallsDirections extends GroupLogDirections {

    public AssignedCallsDirections(int groupId, String domain, ArrayList<GroupInfo.GroupMember> agents,
                                   ArrayList<GroupInfo> groups, int selectedGroupId) {
        super(groupId, agents, null, domain, groups, true, selectedGroupId);
    }
}
