/*
 * Holds the group call log detail screen's navigation arguments. The constructor copies each value
 * into a public final field and does no checking or defaulting.
 */
package unnamed;

import java.io.Serializable;

/** GroupCallLogDetailFragment's navigation arguments (see GroupLogDetailsDirections). */
public final class GroupCallLogDetailFragmentArgs {
    public final String preSelectedGroupName;
    public final int preSelectedGroupId;
    public final String groupDomain;
    /**
     * agentsInGroup, groups and agentsMap are typed only as Serializable, so a reader must cast
     * each one to the collection type it expects.
     */
    public final Serializable agentsInGroup;
    public final Serializable groups;
    public final Serializable agentsMap;
    public final String callerNumber;
    public final String selectedItemType;
    public final String itemGroupLogType;
    public final int itemGroupId;
    /**
     * Kept apart from itemGroupId; in GroupCallLogFragment the selected group id is -1 while all
     * groups are shown.
     */
    public final int selectedGroupId;

    /**
     * The eleven parameters are positional, and several share String or int types, so arguments
     * swapped at a call site compile without notice.
     */
    public GroupCallLogDetailFragmentArgs(String preSelectedGroupName, int preSelectedGroupId, String groupDomain,
                                          Serializable agentsInGroup, Serializable groups, Serializable agentsMap,
                                          String callerNumber, String selectedItemType, String itemGroupLogType,
                                          int itemGroupId, int selectedGroupId) {
        this.preSelectedGroupName = preSelectedGroupName;
        this.preSelectedGroupId = preSelectedGroupId;
        this.groupDomain = groupDomain;
        this.agentsInGroup = agentsInGroup;
        this.groups = groups;
        this.agentsMap = agentsMap;
        this.callerNumber = callerNumber;
        this.selectedItemType = selectedItemType;
        this.itemGroupLogType = itemGroupLogType;
        this.itemGroupId = itemGroupId;
        this.selectedGroupId = selectedGroupId;
    }
}
