/*
 * Shows the user's distribution groups in a pull-to-refresh list sorted by name, with each row
 * showing membership, a login switch and call statistics. Loading goes through GroupsLoader
 * objects posted on EventBus. On resume, a forced load first shows groups parsed from the cached
 * dist_groups.json. The result of GroupsManager.loadGroups then replaces them through
 * updateGroups, which sorts the list, gives it to the GroupAdapter and toggles the empty view.
 * After an update, the fragment's groups field and the adapter's groups field hold the same list.
 * When a GroupsManager operation on one group succeeds, RefreshCallback reloads that group a
 * second later and swaps it into its row.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.groups.GroupInfo;
import com.evrizo.mobile.android.groups.GroupParser;
import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

import unnamed.GroupLogDirections;
import unnamed.EventBus;
import unnamed.RefreshTask;
import unnamed.ArgumentChecker;
import unnamed.DiversionViewModel;
import androidx.navigation.NavController;
import unnamed.ToolbarBinder;
import unnamed.BaseFragment;
import unnamed.GroupsManager;
import unnamed.AppCache;
import androidx.navigation.NavDirections;
import unnamed.FragmentHelper;
import unnamed.AsyncLoader;

public class DistributionGroupsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView groupsRecyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public DiversionViewModel viewModel;
    /**
     * Last non-null list passed to updateGroups, the same object the adapter shows; it is null
     * until the first result and is what the group log menu entry navigates with.
     */
    public ArrayList<GroupInfo> groups = null;

    /**
     * Static so the loader can apply results to the outer fragment; it returns at once when the
     * fragment is detached. A null list only shows the empty view and keeps the old rows. A
     * non-null list is stored, sorted in place by name when it has two or more entries, and set as
     * the adapter's data. The empty view is then visible for an empty list and invisible
     * otherwise.
     */
    public static void updateGroups(DistributionGroupsFragment fragment, List list) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (list == null) {
            if (fragment.getView() != null) {
                fragment.getView().findViewById(R.id.empty).setVisibility(View.VISIBLE);
            }
        } else {
            // The cast requires the list to be an ArrayList; the caller's own list object is
            // stored and later sorted, so the caller sees the new order too.
            fragment.groups = (ArrayList) list;
            GroupAdapter adapter = (GroupAdapter) fragment.groupsRecyclerView.getAdapter();
            // Without an adapter the list is still kept in groups, but no rows change.
            if (adapter != null) {
                final ArrayList<GroupInfo> groupList = fragment.groups;
                if (groupList != null && groupList.size() > 1) {
                    groupList.sort(new GroupComparator());
                }
                adapter.groups = groupList;
                // The whole data set is replaced, so every visible row is rebound.
                adapter.notifyDataSetChanged();
            }
            if (fragment.getView() != null) {
                if (list.isEmpty()) {
                    fragment.getView().findViewById(R.id.empty).setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the empty view's space in the layout.
                    fragment.getView().findViewById(R.id.empty).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // forceRefresh false makes loadGroupsFromFile do nothing, so the current rows stay until
        // the fresh result arrives; a RefreshTask is scheduled on the main thread 3000 ms later.
        EventBus.post(new GroupsLoader(false));
        EvrizoApplication.Companion.runOnMainThreadDelayed(new RefreshTask(this, 1), 3000);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // MobileConfig.instance is created on first use; the group log menu appears only when
        // FeatureGroupsCallLog is set, defaulting to false.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureGroupsCallLog, false)) {
            inflater.inflate(R.menu.acd_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets an empty adapter up front so updateGroups always finds a GroupAdapter once the view
        // exists.
        View root = inflater.inflate(R.layout.groups_fragment_root, container, false);
        swipeRefresh = root.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        RecyclerView groupList = root.findViewById(R.id.groups_recyclerview);
        this.groupsRecyclerView = groupList;
        groupList.setAdapter(new GroupAdapter(new ArrayList<>()));
        this.groupsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.groupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) this.groupsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        setHasOptionsMenu(true);
        FragmentActivity activity = requireActivity();
        // The provider is scoped to the activity, so fragments of the same activity asking under
        // this default key get the same view model instance.
        ViewModelProvider lookup = new ViewModelProvider(activity);
        String qualifiedName = DiversionViewModel.class.getCanonicalName();
        // getCanonicalName is null only for local or anonymous classes, which is the case the fail
        // branch reports.
        if (qualifiedName != null) {
            this.viewModel = lookup.get(
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName), DiversionViewModel.class);
            return root;
        }
        ArgumentChecker.fail("Local and anonymous classes can not be ViewModels");
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_group_log) {
            // Hands the current groups to the log screen; before the first load this is null.
            openGroupLog(new GroupLogDirections(this.groups));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a forced load, so cached groups are shown before the fresh list
        // arrives.
        EventBus.post(new GroupsLoader(true));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarBinder.bind(this, (MaterialToolbar) view.findViewById(R.id.toolbar));
    }

    /**
     * Loader for the group list, posted through EventBus. forceRefresh decides whether
     * loadGroupsFromFile first shows the cached file; call fetches from GroupsManager, and
     * onResult passes that value to updateGroups and then clears the loading flag.
     */
    public final class GroupsLoader extends AsyncLoader {
        public final boolean forceRefresh;

        public GroupsLoader(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
        }

        @Override
        public void onResult(Object result) {
            DistributionGroupsFragment.updateGroups(DistributionGroupsFragment.this, (List) result);
            DistributionGroupsFragment.this.viewModel.setLoading(false);
        }

        // Shows the cached groups while the fresh list is loading.
        @Override
        public void loadGroupsFromFile() {
            // A missing or empty cache file, or a parse failure, leaves the rows and the loading
            // flag untouched. With valid content, loading is set true afterwards because the fresh
            // result is still to come.
            if (this.forceRefresh) {
                DistributionGroupsFragment fragment = DistributionGroupsFragment.this;
                GroupsManager.getInstance();
                FragmentActivity activity = fragment.getActivity();
                ArrayList<GroupInfo> groups = null;
                String content = AppCache.getInstance(activity).readFile("dist_groups.json");
                ArrayList<GroupInfo> groups2;
                if (!TextUtils.isEmpty(content)) {
                    try {
                        groups2 = GroupParser.parse(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        groups2 = null;
                    }
                } else {
                    groups2 = null;
                }
                // groups2 only tests that the cache parses; the list shown comes from the second
                // read and parse, and stays null if that step fails, which updateGroups shows as
                // the empty view.
                if (groups2 != null) {
                    GroupsManager.getInstance();
                    FragmentActivity activity2 = fragment.getActivity();
                    String content2 = AppCache.getInstance(activity2).readFile("dist_groups.json");
                    if (!TextUtils.isEmpty(content2)) {
                        try {
                            groups = GroupParser.parse(content2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    DistributionGroupsFragment.updateGroups(fragment, groups);
                    fragment.viewModel.setLoading(true);
                }
            }
        }

        @Override
        public Object call() throws Exception {
            // A detached fragment yields an empty list rather than null, so onResult still
            // receives a list.
            ArrayList<GroupInfo> groups = new ArrayList<>();
            if (DistributionGroupsFragment.this.getActivity() == null) {
                return groups;
            }
            GroupsManager groupRepository = GroupsManager.getInstance();
            FragmentActivity activity = DistributionGroupsFragment.this.getActivity();
            return groupRepository.loadGroups(activity);
        }
    }

    /**
     * Callback for a GroupsManager operation on one group, identified by groupId and name. On
     * success it clears loading and, 1000 ms later on the main thread, reloads that group and
     * replaces its row. On failure it shows an alert and rebinds all rows, so each switch returns
     * to the state stored in the adapter's data.
     */
    public final class RefreshCallback implements GroupsManager.ResultCallback {
        public final String groupId;
        public final String name;

        public RefreshCallback(String groupId, String name) {
            this.groupId = groupId;
            this.name = name;
        }

        @Override
        public void onSuccess() {
            if (DistributionGroupsFragment.this.getActivity() != null) {
                DistributionGroupsFragment.this.viewModel.setLoading(false);
            }
            EvrizoApplication.Companion.runOnMainThreadDelayed(new Runnable() {
                @Override
                public final void run() {
                    GroupsManager instance = GroupsManager.getInstance();
                    RefreshCallback callback = RefreshCallback.this;
                    // Boolean.TRUE is passed as the third argument; a failed reload leaves the row
                    // as it is.
                    GroupsManager.loadGroup(callback.groupId, callback.name, Boolean.TRUE, new GroupsManager.GroupCallback() {
                        @Override
                        public final void onResult(GroupInfo event) {
                            RefreshCallback owner = RefreshCallback.this;
                            if (owner.getFragment().getActivity() != null) {
                                GroupAdapter adapter = (GroupAdapter) owner.getFragment().groupsRecyclerView.getAdapter();
                                // Rows are matched by id; the first match is replaced and redrawn
                                // alone, and a group no longer in the list is ignored.
                                for (int i = 0; i < adapter.groups.size(); i++) {
                                    if (adapter.groups.get(i).getId() == event.getId()) {
                                        adapter.groups.set(i, event);
                                        adapter.notifyItemChanged(i);
                                        return;
                                    }
                                }
                            }
                        }

                        @Override
                        public final void onFailure() {
                        }
                    });
                }
            }, 1000);
        }

        @Override
        public void onFailure() {
            if (DistributionGroupsFragment.this.getActivity() != null) {
                // Alert type 1 carries the fetch-failed text; the full rebind resets every row,
                // including toggled switches, to its stored group.
                EvrizoAlertsManager.getInstance().showAlert(1, DistributionGroupsFragment.this.getActivity().getString(R.string.distribution_groups_failed_to_fetch));
                DistributionGroupsFragment.this.groupsRecyclerView.getAdapter().notifyDataSetChanged();
                DistributionGroupsFragment.this.viewModel.setLoading(false);
            }
        }

        final DistributionGroupsFragment getFragment() {
            return DistributionGroupsFragment.this;
        }
    }

    /**
     * Sorts with String.compareTo, so case matters: uppercase letters come before lowercase, e.g.
     * "Zeta" sorts before "alpha".
     */
    public static final class GroupComparator implements Comparator<GroupInfo> {
        @Override
        public int compare(GroupInfo group1, GroupInfo group2) {
            return group1.getName().compareTo(group2.getName());
        }
    }

    /**
     * Uses this fragment's NavController; prepareNavigation runs even when the destination check
     * then skips navigating.
     */
    public final void openGroupLog(NavDirections action) {
        NavController nav = NavHostFragment.findNavController(this);
        FragmentHelper.prepareNavigation(this);
        // navigate only while this fragment is the current destination
        if (nav.getCurrentDestination() != null && nav.getCurrentDestination().getId() == R.id.distributionGroupsFragment) {
            nav.navigate(action, FragmentHelper.defaultOptions());
        }
    }

    /**
     * Rows are inflated from distribution_group_list_item and bound from the groups list set by
     * updateGroups; a null list counts as zero rows.
     */
    public final class GroupAdapter extends RecyclerView.Adapter {
        public ArrayList<GroupInfo> groups;
        public final DistributionGroupsFragment fragment = DistributionGroupsFragment.this;

        /**
         * Holds one row's views, looked up once in onCreateViewHolder so binding does not search
         * the view tree again.
         */
        public final class GroupViewHolder extends RecyclerView.ViewHolder {
            public TextView callsLabel;
            public TextView freeLabel;
            public TextView groupName;
            public MaterialSwitch groupToggle;
            public ImageView editButton;
            public LinearLayout nightModeLayout;
            public RelativeLayout loginLayout;
            public LinearLayout statisticsLayout;
            public TextView loginLabel;

            public GroupViewHolder(View itemView) {
                super(itemView);
            }
        }

        public GroupAdapter(ArrayList<GroupInfo> arrayList) {
            this.groups = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflated with a null parent, so the row root's layout params from XML are not
            // resolved against the RecyclerView.
            GroupViewHolder groupViewHolder = new GroupViewHolder(LayoutInflater.from(DistributionGroupsFragment.this.getActivity()).inflate(R.layout.distribution_group_list_item, null));
            groupViewHolder.groupName = (TextView) groupViewHolder.itemView.findViewById(R.id.groupName);
            groupViewHolder.groupToggle = (MaterialSwitch) groupViewHolder.itemView.findViewById(R.id.groupToggle);
            groupViewHolder.loginLayout = (RelativeLayout) groupViewHolder.itemView.findViewById(R.id.login_layout);
            groupViewHolder.loginLabel = (TextView) groupViewHolder.itemView.findViewById(R.id.login);
            groupViewHolder.freeLabel = (TextView) groupViewHolder.itemView.findViewById(R.id.groupFree);
            groupViewHolder.callsLabel = (TextView) groupViewHolder.itemView.findViewById(R.id.groupCalls);
            groupViewHolder.nightModeLayout = (LinearLayout) groupViewHolder.itemView.findViewById(R.id.nightmode);
            groupViewHolder.editButton = (ImageView) groupViewHolder.itemView.findViewById(R.id.groupEditButton);
            groupViewHolder.statisticsLayout = (LinearLayout) groupViewHolder.itemView.findViewById(R.id.statisticsLayout);
            return groupViewHolder;
        }

        @Override
        public int getItemCount() {
            return this.groups == null ? 0 : this.groups.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder hold, int position) {
            GroupViewHolder holder = (GroupViewHolder) hold;
            GroupInfo group = (GroupInfo) this.groups.get(position);
            final TextView loginLabel = holder.loginLabel;
            final MaterialSwitch groupToggle = holder.groupToggle;
            TextView callsLabel = holder.callsLabel;
            TextView freeLabel = holder.freeLabel;
            ImageView editButton = holder.editButton;
            final RelativeLayout loginLayout = holder.loginLayout;
            LinearLayout nightModeLayout = holder.nightModeLayout;
            LinearLayout statisticsLayout = holder.statisticsLayout;
            TextView groupName = holder.groupName;
            // Reused rows are reset first. Listeners are cleared before setChecked, so restoring a
            // recycled switch's state does not fire the previous row's listener.
            groupToggle.setVisibility(View.VISIBLE);
            groupToggle.setOnCheckedChangeListener(null);
            loginLayout.setOnClickListener(null);
            boolean isAgent = false;
            boolean isSupervisor = false;
            // A group may list several roles; agent and supervisor are matched by name
            // independently, ignoring case, so one group can be both.
            for (GroupInfo.Role role : group.getRoles()) {
                if ("agent".equalsIgnoreCase(role.getName())) {
                    isAgent = true;
                }
                if ("supervisor".equalsIgnoreCase(role.getName())) {
                    isSupervisor = true;
                }
            }
            groupName.setText(group.getName());
            // Only supervisors get the edit button; INVISIBLE keeps the row layout the same for
            // others.
            if (isSupervisor) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new EditGroupClickListener(this, group));
            } else {
                editButton.setVisibility(View.INVISIBLE);
            }
            // Agents see a switch matching isLoggedIn and a logged-in or logged-out label. The
            // switch tag holds the group id, and both the login area and the switch get listeners
            // tied to this holder. Non-agents get no switch and a not-member label.
            if (isAgent) {
                groupToggle.setChecked(group.isLoggedIn());
                if (group.isLoggedIn()) {
                    loginLabel.setText(R.string.logged_in);
                } else {
                    loginLabel.setText(R.string.logged_out);
                }
                groupToggle.setTag(Integer.valueOf(group.getId()));
                loginLayout.setOnClickListener(new GroupToggleClickListener(this, holder));
                groupToggle.setOnCheckedChangeListener(new GroupCheckedChangeListener(this, group, holder));
            } else {
                groupToggle.setVisibility(View.INVISIBLE);
                loginLabel.setText(R.string.groups_not_member);
            }
            // Visibilities are restored on every bind, then narrowed. Night mode hides statistics
            // and shows the night mode layout. A negative call count hides both counts but keeps
            // the statistics layout. Otherwise both counts are filled in.
            nightModeLayout.setVisibility(View.GONE);
            statisticsLayout.setVisibility(View.VISIBLE);
            freeLabel.setVisibility(View.VISIBLE);
            callsLabel.setVisibility(View.VISIBLE);
            if (group.isNightMode()) {
                statisticsLayout.setVisibility(View.GONE);
                nightModeLayout.setVisibility(View.VISIBLE);
            } else if (group.getStatistics().getCallCount() < 0) {
                callsLabel.setVisibility(View.INVISIBLE);
                freeLabel.setVisibility(View.INVISIBLE);
            } else {
                // Concatenating with an empty string turns the count into text, since setText with
                // a bare int would be read as a resource id.
                callsLabel.setText("" + group.getStatistics().getCallCount());
                // E.g. free count 2 and agent count 5 give "2 " followed by the format string
                // filled with "5".
                freeLabel.setText(group.getStatistics().getFreeCount() + " " + getString(R.string.distribution_groups_free_agents_count, new Object[]{"" + group.getStatistics().getAgentCount()}));
            }
        }
    }
}
