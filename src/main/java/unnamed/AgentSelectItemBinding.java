package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.groups.GroupInfo;

/** One row of the agent picker (layout agent_select_item): the agent's name. */
public final class AgentSelectItemBinding {
    public final View root;
    public final TextView nameText;
    public GroupInfo.GroupMember agent;

    public AgentSelectItemBinding(View root) {
        this.root = root;
        this.nameText = root.findViewWithTag("binding_1");
    }

    public static AgentSelectItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return new AgentSelectItemBinding(inflater.inflate(R.layout.agent_select_item, parent, false));
    }

    public void setAgent(GroupInfo.GroupMember agent) {
        this.agent = agent;
        nameText.setText(agent == null ? "" : agent.getName());
    }
}
