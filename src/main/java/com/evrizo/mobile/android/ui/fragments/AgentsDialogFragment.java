/*
 * Lists the members of one group, with a switch per member that logs them in or out of the group.
 * Group id, name, domain and an initial member list arrive as navigation arguments in
 * onViewCreated and fill the adapter. onResume and pull-to-refresh then reload the group through
 * GroupsManager after a one-second delay, sort members by name and apply the change to the adapter
 * with DiffUtil. Toggling a switch sends a login or logout, reloads on success and reverts the
 * switch on failure. Loading state goes to an activity-scoped DiversionViewModel, and a menu item
 * opens the group log.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.groups.GroupInfo;
import com.evrizo.mobile.android.evrizo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.AgentsDialogFragmentArgs;
import unnamed.ArgumentChecker;
import unnamed.BaseFragment3;
import unnamed.ClassCheck;
import unnamed.DiversionViewModel;
import unnamed.FragmentHelper;
import unnamed.GroupLogDirections;
import unnamed.GroupMemberDiffCallback;
import unnamed.GroupsManager;
import unnamed.ToolbarBinder;
import androidx.navigation.NavController;

public class AgentsDialogFragment extends BaseFragment3 implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Group identifiers copied from the navigation arguments in onViewCreated; a groupId of -1
     * makes onResume and onRefresh skip loading.
     */
    public int groupId;
    public String groupDomain;
    public String groupName;
    /**
     * Latest sorted member list, taken from the arguments or the last load; passed on to the group
     * log screen.
     */
    public List<GroupInfo.GroupMember> agents;
    /**
     * Created once with the fragment, so its list survives view recreation and each new
     * RecyclerView is attached to the same data.
     */
    public final AgentsAdapter adapter = new AgentsAdapter(new ArrayList<GroupInfo.GroupMember>());
    public DiversionViewModel viewModel;
    /**
     * Argument bundle kept so each switch change can read group_id, group_name and group_domain.
     */
    public Bundle arguments;
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public final void onRefresh() {
        // The spinner is cleared after 2000 ms whether or not the load has finished; the load
        // itself starts only after its own 1000 ms delay.
        if (groupId != -1) {
            loadAgents("" + groupId, groupDomain);
        }
        Runnable task = new Runnable() {
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        };
        EvrizoApplication.appHelper.runOnMainThreadDelayed(task, 2000);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transitions are set up only on first creation, not when restoring from saved state.
        if (savedInstanceState == null) {
            FragmentHelper.setupTransitions(this);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig mobileConfig = MobileConfig.instance;
        mobileConfig.getClass();
        // The group log menu appears only when the FeatureGroupsCallLog flag is on, which defaults
        // to off.
        if (mobileConfig.getBoolean(MobileConfig.Keys.FeatureGroupsCallLog, false)) {
            inflater.inflate(R.menu.acd_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.agents_fragment_root, container, false);

        swipeRefresh = root.findViewById(R.id.swipe_container);
        // The fragment itself answers pull-to-refresh through onRefresh.
        swipeRefresh.setOnRefreshListener(this);

        RecyclerView recyclerView = root.findViewById(R.id.agents_recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        FragmentActivity requiredActivity = requireActivity();
        // Scoped to the activity rather than the fragment, so the loading flag is shared with
        // other users of the same activity's model.
        viewModel =
                new ViewModelProvider(requiredActivity).get(DiversionViewModel.class);

        return root;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The log screen gets this group's id, current member list, name and domain.
        if (item.getItemId() == R.id.menu_group_log) {
            int groupId = this.groupId;
            String groupName = this.groupName;
            String domain = groupDomain;
            List<GroupInfo.GroupMember> agents = this.agents;
            GroupLogDirections directions = new GroupLogDirections(
                    groupId, (ArrayList<GroupInfo.GroupMember>) agents, groupName, domain);
            NavController controller = NavHostFragment.findNavController(this);
            FragmentHelper.prepareNavigation(this);
            // Navigating only while still on the agents list ignores a second tap that arrives
            // after navigation has already moved away.
            if (controller.getCurrentDestination() != null && controller.getCurrentDestination().getId() == R.id.agentsListFragment) {
                controller.navigate(directions, FragmentHelper.defaultOptions());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The progress bar is shown before the reload; loadAgents hides it again when the result
        // or the failure arrives.
        if (groupId != -1) {
            if (getView() != null) {
                View bar = getView().findViewById(R.id.progress_bar);
                if (bar != null) {
                    bar.setVisibility(View.VISIBLE);
                }
            }
            loadAgents("" + groupId, groupDomain);
        }
    }

    /**
     * Holds one member row; the holder itself is the click and checked-change listener for its
     * switch, and boundAgent is the member it was last bound to.
     */
    public final class AgentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        public final MaterialSwitch loginToggle;
        public GroupInfo.GroupMember boundAgent;

        public AgentViewHolder(View view) {
            super(view);
            loginToggle = view.findViewById(R.id.agent_login_toggle);
        }

        @Override
        public final void onClick(View v) {
        }

        @Override
        public final void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            // Group values are read from the fragment's argument bundle at the time of the change,
            // not from the fields.
            final String group_id = "" + arguments.getInt("group_id");
            final String groupName = arguments.getString("group_name");
            final String group_domain = arguments.getString("group_domain");

            GroupsManager.ResultCallback loginListener = new GroupsManager.ResultCallback() {
                @Override
                public void onSuccess() {
                    loadAgents("" + group_id, group_domain);
                }

                @Override
                public void onFailure() {
                    // On failure the switch is flipped back with its listener detached, so the
                    // revert does not send a logout, and an alert names the group.
                    AgentViewHolder holder = AgentViewHolder.this;
                    CompoundButton toggle = holder.loginToggle;
                    try {
                        toggle.setOnCheckedChangeListener(null);
                        CompoundButton button = buttonView;
                        button.setChecked(!button.isChecked());
                        toggle.setOnCheckedChangeListener(holder);
                        EvrizoAlertsManager.getInstance().showAlert(1, EvrizoApplication.appHelper.getAppContext().getString(R.string.distribution_groups_failed_login, groupName));
                    } catch (NullPointerException ignored) {
                    }
                }
            };

            GroupsManager.ResultCallback logoutListener = new GroupsManager.ResultCallback() {
                @Override
                public void onSuccess() {
                    loadAgents("" + group_id, group_domain);
                }

                @Override
                public void onFailure() {
                    // Mirrors the login failure path: revert without sending a login, then alert.
                    AgentViewHolder holder = AgentViewHolder.this;
                    CompoundButton toggle = holder.loginToggle;
                    toggle.setOnCheckedChangeListener(null);
                    CompoundButton button = buttonView;
                    button.setChecked(!button.isChecked());
                    toggle.setOnCheckedChangeListener(holder);
                    EvrizoAlertsManager.getInstance().showAlert(1, EvrizoApplication.appHelper.getAppContext().getString(R.string.distribution_groups_failed_logout, groupName));
                }
            };

            // The switch's new state picks the request: checked logs the bound member in,
            // unchecked logs them out.
            if (buttonView.isChecked()) {
                GroupsManager client = GroupsManager.getInstance();
                String agent_id = boundAgent.getId();
                client.getClass();
                GroupsManager.loginAgent(group_id, group_domain, agent_id, loginListener);
            } else {
                GroupsManager client2 = GroupsManager.getInstance();
                String agent_id2 = boundAgent.getId();
                client2.getClass();
                GroupsManager.logoutAgent(group_id, group_domain, agent_id2, logoutListener);
            }
        }
    }

    public final class AgentsAdapter extends RecyclerView.Adapter {
        public final ArrayList<GroupInfo.GroupMember> agents;

        public AgentsAdapter(ArrayList<GroupInfo.GroupMember> agents) {
            this.agents = agents;
        }

        @Override
        public final int getItemCount() {
            // A null list counts as zero rows.
            return agents == null ? 0 : agents.size();
        }

        // Create new views (invoked by the layout manager)
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.agent_list_item, parent, false);
            return new AgentViewHolder(itemView);
        }

        /**
         * Full bind: puts the member's name and login state on the switch and makes the holder its
         * listener.
         */
        public final void onBindViewHolder(AgentViewHolder holder, int position) {
            GroupInfo.GroupMember agent = agents.get(position);
            MaterialSwitch loginToggle = holder.loginToggle;
            GroupInfo.GroupMember boundAgent = holder.boundAgent;

            // When a holder is rebound, the listeners are removed before setChecked, so the
            // programmatic state change does not send a login or logout. On first bind
            // boundAgent is null and no listener is attached yet.
            if (boundAgent != null) {
                loginToggle.setOnCheckedChangeListener(null);
                loginToggle.setOnClickListener(null);
            }
            // boundAgent is updated before the listeners are attached, so later checked-changes
            // act on this member.
            holder.boundAgent = agent;
            // Label is first and last name joined by one space.
            loginToggle.setText(agent.getFirstName() + " " + agent.getLastName());
            loginToggle.setChecked(agent.isLoggedIn());
            loginToggle.setOnClickListener(holder);
            loginToggle.setOnCheckedChangeListener(holder);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // RecyclerView calls this untyped overload; the cast relies on every holder coming
            // from onCreateViewHolder.
            onBindViewHolder((AgentViewHolder) holder, position);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            AgentViewHolder statusHolder = (AgentViewHolder) holder;
            // No payload means a full bind; otherwise only the first payload is read, as a Bundle
            // of changed fields under the keys isLoggedIn, firstName and lastName.
            if (payloads.isEmpty()) {
                onBindViewHolder(statusHolder, position);
            } else {
                Bundle diff = (Bundle) payloads.get(0);
                if (diff != null) {
                    MaterialSwitch toggle = statusHolder.loginToggle;
                    if (diff.containsKey("isLoggedIn")) {
                        boolean loggedIn = diff.getBoolean("isLoggedIn");
                        // Detaching the listener around setChecked keeps a list update from
                        // sending a login or logout.
                        toggle.setOnCheckedChangeListener(null);
                        toggle.setChecked(loggedIn);
                        toggle.setOnCheckedChangeListener(statusHolder);
                        toggle.invalidate();
                    }
                    // When both names changed, both this block and the next set the same combined
                    // text.
                    if (diff.containsKey("firstName")) {
                        String firstName = diff.getString("firstName");
                        if (diff.containsKey("lastName")) {
                            String lastName = diff.getString("lastName");
                            toggle.setText(firstName + " " + lastName);
                        } else {
                            toggle.setText(firstName + " " + statusHolder.boundAgent.getLastName());
                        }
                        toggle.invalidate();
                    }
                    // The missing half of the name comes from boundAgent: a Bundle holding only
                    // lastName Ng, with a bound first name of Ana, gives Ana Ng.
                    if (diff.containsKey("lastName")) {
                        String lastName2 = diff.getString("lastName");
                        if (diff.containsKey("firstName")) {
                            String firstName2 = diff.getString("firstName");
                            toggle.setText(firstName2 + " " + lastName2);
                        } else {
                            toggle.setText(statusHolder.boundAgent.getFirstName() + " " + lastName2);
                        }
                        toggle.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Orders members by getName, lowercasing both sides, so bob sorts before Carol, which a
     * case-sensitive compare would reverse.
     */
    public final class NameComparator implements Comparator<GroupInfo.GroupMember> {
        @Override
        public final int compare(GroupInfo.GroupMember lhs, GroupInfo.GroupMember rhs) {
            String name1 = lhs.getName().toLowerCase();
            String name2 = rhs.getName().toLowerCase();
            return name1.compareTo(name2);
        }
    }

    /**
     * Marks loading on the view model, then after 1000 ms on the main thread asks GroupsManager
     * for the group. Both callbacks hide the progress bar and clear loading, checking for the view
     * and the activity first because the fragment may have lost them by then.
     */
    public final void loadAgents(String group_id, String group_domain) {
        if (getActivity() != null) {
            viewModel.setLoading(true);
        }
        Runnable task = new Runnable() {
            public void run() {
                GroupsManager.GroupCallback listener = new GroupsManager.GroupCallback() {
                    @Override
                    public void onFailure() {
                        if (AgentsDialogFragment.this.getView() != null) {
                            View bar = AgentsDialogFragment.this.getView().findViewById(R.id.progress_bar);
                            if (bar != null) {
                                bar.setVisibility(View.GONE);
                            }
                        }
                        if (AgentsDialogFragment.this.getActivity() != null) {
                            AgentsDialogFragment.this.viewModel.setLoading(false);
                        }
                    }

                    @Override
                    public void onResult(GroupInfo info) {
                        // The result replaces the agents field with the sorted members, so the
                        // group log menu later receives this list.
                        agents = info.getMembers();
                        agents.sort(new NameComparator());
                        ArrayList<GroupInfo.GroupMember> newAgents = (ArrayList<GroupInfo.GroupMember>) agents;
                        ArrayList<GroupInfo.GroupMember> currentAgents = adapter.agents;
                        // The diff compares the adapter's current list with the new one and
                        // dispatches row changes before the adapter's list is overwritten;
                        // clearing first would make every row look inserted.
                        GroupMemberDiffCallback callback = new GroupMemberDiffCallback();
                        callback.oldItems = currentAgents;
                        callback.newItems = newAgents;
                        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(adapter);
                        // The adapter keeps its own list instance; the contents are copied in
                        // rather than the reference being replaced.
                        currentAgents.clear();
                        currentAgents.addAll(newAgents);
                        if (AgentsDialogFragment.this.getView() != null) {
                            View bar = AgentsDialogFragment.this.getView().findViewById(R.id.progress_bar);
                            if (bar != null) {
                                bar.setVisibility(View.GONE);
                            }
                        }
                        if (AgentsDialogFragment.this.getActivity() != null) {
                            AgentsDialogFragment.this.viewModel.setLoading(false);
                        }
                    }
                };

                GroupsManager client = GroupsManager.getInstance();
                client.getClass();
                GroupsManager.loadGroup(group_id, group_domain, Boolean.FALSE, listener);
            }
        };
        EvrizoApplication.appHelper.runOnMainThreadDelayed(task, 1000);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        ToolbarBinder.bind(this, toolbar);

        // Reads the navigation arguments by hand: agents, group_id and group_domain are required
        // and report through ArgumentChecker.fail when missing, while group_name defaults to a
        // single space.
        if (getArguments() != null) {
            arguments = getArguments();
            if (arguments != null) {
                // The class loader lets the bundle rebuild the Serializable member list stored
                // under agents.
                arguments.setClassLoader(AgentsDialogFragmentArgs.class.getClassLoader());
                AgentsDialogFragmentArgs args = null;
                if (arguments.containsKey("agents")) {
                    // Serializable is assignable from itself, so this condition is false and the
                    // else branch always runs.
                    if (!Parcelable.class.isAssignableFrom(Serializable.class)
                            && !Serializable.class.isAssignableFrom(Serializable.class)) {
                        ClassCheck.fail(Serializable.class.getName()
                                .concat(" must implement Parcelable or Serializable or must be an Enum."));
                    } else {
                        Serializable agentList = (Serializable) arguments.get("agents");
                        if (arguments.containsKey("group_id")) {
                            int group_id = arguments.getInt("group_id");
                            String group_name = " ";
                            if (arguments.containsKey("group_name")) {
                                group_name = arguments.getString("group_name");
                            }
                            if (arguments.containsKey("group_domain")) {
                                String group_domain = arguments.getString("group_domain");
                                args = new AgentsDialogFragmentArgs(group_id, agentList, group_domain, group_name);
                            } else {
                                ArgumentChecker.fail("Required argument \"group_domain\" is missing" +
                                        " and does not have an android:defaultValue");
                            }
                        } else {
                            ArgumentChecker.fail("Required argument \"group_id\" is missing" +
                                    " and does not have an android:defaultValue");
                        }
                    }
                } else {
                    ArgumentChecker.fail("Required argument \"agents\" is missing" +
                            " and does not have an android:defaultValue");
                }
                agents = (List<GroupInfo.GroupMember>) args.agents;
                // The initial list goes through the same sort and diff as a reload, so the adapter
                // is filled before the first load finishes.
                if (agents != null) {
                    agents.sort(new NameComparator());
                    ArrayList<GroupInfo.GroupMember> newAgents = (ArrayList<GroupInfo.GroupMember>) agents;
                    ArrayList<GroupInfo.GroupMember> currentAgents = adapter.agents;
                    GroupMemberDiffCallback callback = new GroupMemberDiffCallback();
                    callback.oldItems = currentAgents;
                    callback.newItems = newAgents;
                    DiffUtil.calculateDiff(callback).dispatchUpdatesTo(adapter);
                    currentAgents.clear();
                    currentAgents.addAll(newAgents);
                }
                // These fields are set after the list, and onResume, which runs after this, uses
                // groupId to start the first reload.
                groupId = args.groupId;
                groupName = args.groupName;
                groupDomain = args.groupDomain;
            }
        }
    }
}
