/*
 * Wraps an inflated agent_item row: inflate builds the view and looks up its name TextView once.
 * setAgent stores the member and writes its name into that view, so getAgent returns whatever was
 * bound last.
 */
package com.evrizo.mobile.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.groups.GroupInfo;

/** A row of AgentSelectDialog (layout agent_item): the agent's name. */
public class AgentItemBinding {
    private final View root;
    private final TextView agentName;
    private GroupInfo.GroupMember agent;

    private AgentItemBinding(View root) {
        this.root = root;
        this.agentName = root.findViewById(R.id.agent_name);
    }

    public static AgentItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new AgentItemBinding(inflater.inflate(R.layout.agent_item, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }

    public GroupInfo.GroupMember getAgent() {
        return agent;
    }

    public void setAgent(GroupInfo.GroupMember agent) {
        this.agent = agent;
        // A null agent empties the text instead of leaving the previous name in the view.
        agentName.setText(agent == null ? "" : agent.getName());
    }
}
