package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.groups.GroupInfo;
import com.google.android.material.appbar.MaterialToolbar;

/** The views of the agent picker (layout agent_select_dialog) and the agent chosen so far, named under the toolbar. */
public class AgentSelectDialogBinding {
    public final View root;
    public final RecyclerView recyclerView;
    public final MaterialToolbar toolbar;
    public final TextView selectedText;
    public final ButtonBar buttonBar;
    public GroupInfo.GroupMember selectedAgent;

    public AgentSelectDialogBinding(View root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.selectedText = root.findViewWithTag("binding_1");
        this.buttonBar = new ButtonBar(root.findViewById(R.id.button_bar));
    }

    public static AgentSelectDialogBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return new AgentSelectDialogBinding(inflater.inflate(R.layout.agent_select_dialog, parent, false));
    }

    public void setSelectedAgent(GroupInfo.GroupMember agent) {
        selectedAgent = agent;
        selectedText.setText(agent == null ? "" : agent.getName());
    }

    /** The cancel and OK buttons of the included button_bar. */
    public static final class ButtonBar {
        public final Button cancelButton;
        public final Button okButton;

        ButtonBar(View bar) {
            cancelButton = bar.findViewById(R.id.cancel_button);
            okButton = bar.findViewById(R.id.ok_button);
        }
    }
}
