/*
 * Holds the group call log screen's navigation arguments, each copied as given into a public final
 * field.
 */
package unnamed;

import java.io.Serializable;

/** GroupCallLogFragment's navigation arguments (see GroupLogDirections, AssignedCallsDirections). */
public final class GroupCallLogFragmentArgs {
    public final int preSelectedGroupId;
    public final String preSelectedGroupName;
    public final String groupDomain;
    /**
     * agentsInGroup and groups are plain Serializable, so a reader casts them to the expected
     * collection type.
     */
    public final Serializable agentsInGroup;
    public final Serializable groups;
    public final boolean callsAssignedToMeMode;
    public final int selectedGroupId;

    /**
     * Both ids are ints, and preSelectedGroupName and groupDomain are adjacent Strings, so a swap
     * between either pair still compiles.
     */
    public GroupCallLogFragmentArgs(int preSelectedGroupId, String preSelectedGroupName, String groupDomain,
                                    Serializable agentsInGroup, Serializable groups, boolean callsAssignedToMeMode,
                                    int selectedGroupId) {
        this.preSelectedGroupId = preSelectedGroupId;
        this.preSelectedGroupName = preSelectedGroupName;
        this.groupDomain = groupDomain;
        this.agentsInGroup = agentsInGroup;
        this.groups = groups;
        this.callsAssignedToMeMode = callsAssignedToMeMode;
        this.selectedGroupId = selectedGroupId;
    }
}
