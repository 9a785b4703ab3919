package unnamed;

import java.io.Serializable;

/** The agent list's navigation arguments: "group_id", "agents", "group_domain", "group_name". */
public final class AgentsDialogFragmentArgs {
    public final int groupId;
    public final Serializable agents;
    public final String groupDomain;
    public final String groupName;

    public AgentsDialogFragmentArgs(int groupId, Serializable agents, String groupDomain, String groupName) {
        this.groupId = groupId;
        this.agents = agents;
        this.groupDomain = groupDomain;
        this.groupName = groupName;
    }
}
