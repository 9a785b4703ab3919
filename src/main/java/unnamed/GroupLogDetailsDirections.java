/*
 * Packs a navigation action to the group call log detail destination: the constructor writes
 * eleven values under fixed bundle keys, and the navigation component reads the id and that bundle
 * when navigating. The keys must match the destination's argument names, or the destination no
 * longer finds the value under its key.
 */
package unnamed;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.groups.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;

/** Opens a caller's entries of the group call log (GroupCallLogDetailFragment's arguments). */
public final class GroupLogDetailsDirections implements NavDirections {
    /**
     * Filled only by the constructor and handed out as the same instance by getArguments, so a
     * caller that edits the returned bundle changes what the navigation carries.
     */
    private final Bundle arguments = new Bundle();

    public GroupLogDetailsDirections(String groupName, int groupId, String domain, ArrayList<GroupInfo.GroupMember> agents,
                                     ArrayList<GroupInfo> groups, HashMap<Integer, ArrayList<GroupInfo.GroupMember>> agentsMap,
                                     String callerNumber, String selectedItemType, String itemGroupLogType, int itemGroupId,
                                     int selectedGroupId) {
        arguments.putString("preSelectedGroupName", groupName);
        arguments.putInt("preSelectedGroupId", groupId);
        arguments.putString("group_domain", domain);
        // The lists and the map go in as Serializable, so the GroupMember and GroupInfo objects
        // inside them must be serializable whenever the bundle is saved or parcelled.
        arguments.putSerializable("agentsInGroup", agents);
        arguments.putSerializable("groups", groups);
        arguments.putSerializable("agentsMap", agentsMap);
        arguments.putString("callerNumber", callerNumber);
        arguments.putString("selectedItemType", selectedItemType);
        arguments.putString("itemGroupLogType", itemGroupLogType);
        arguments.putInt("itemGroupId", itemGroupId);
        arguments.putInt("selectedGroupId", selectedGroupId);
    }

    @Override
    public int getActionId() {
        // A destination id rather than an action id; navigate() accepts either and goes straight
        // to the detail screen.
        return R.id.groupCallLogDetailFragment;
    }

    @Override
    public Bundle getArguments() {
        return arguments;
    }
}
