/*
 * Shows the detailed call log of a telephony group for one caller and lets agents add notes to
 * entries, claim them, release them, mark them handled and reassign them. onCreateView reads the
 * navigation arguments, sets up the shared GroupsLogParser (created in onCreate) and the
 * RecyclerView, and then calls loadCallLogs. That method fetches a page of JSON over Volley,
 * parses it into CallLogAdapter.items, and refreshes the header counters. Taps on a row go through
 * CallLogViewHolder, which opens a note dialog, starts a call, or shows a popup whose choices call
 * updateCallLog or open an agent picker. The agentsMap cache of group members is seeded from the
 * arguments and handed back to the caller in onDestroy.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.groups.GroupHandledState;
import com.evrizo.mobile.android.groups.GroupInfo;
import com.evrizo.mobile.android.groups.GroupsLogItem;
import com.evrizo.mobile.android.groups.GroupsLogParser;
import com.evrizo.mobile.android.evrizo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.ContactImageObserver;
import unnamed.AgentSelectFragment;
import unnamed.AgentSelectorResultListener;
import unnamed.ArgumentChecker;
import unnamed.BaseFragment;
import unnamed.ClassCheck;
import unnamed.NoteCancelListener;
import unnamed.DiversionViewModel;
import unnamed.GroupCallLogDetailFragmentArgs;
import unnamed.GroupsManager;
import unnamed.JsonRequest;
import unnamed.ToolbarBinder;
import unnamed.UiUtils;
import unnamed.UpdateCallLogErrorListener;
import unnamed.VolleyManager;

/**
 * Fragment that owns the network queue, the parser state and the list adapter. The inner adapter
 * and view holder read these fields directly through the outer instance.
 */
public class GroupCallLogDetailFragment extends BaseFragment {

    /**
     * Taken from the activity's ViewModelProvider, so its loading flag is shared with the hosting
     * activity and its other fragments rather than kept per fragment.
     */
    public DiversionViewModel viewModel;
    public int visibleChildCount;
    public int loadedItemCount;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RequestQueue requestQueue;
    public CallLogAdapter adapter;
    public TextView callCountView;
    public TextView callerIdView;
    public TextView callTypeView;
    /**
     * Group list handed to logHelper.groups, which the parser uses to resolve group names and
     * permissions.
     */
    public ArrayList<GroupInfo> agentsInGroup = null;
    public String callerNumber = null;
    /**
     * Call type filter (missed, answered or forwarded) applied to requests while showAllCalls is
     * false, and used to choose the header counter. A null value falls back to ALL in the header.
     */
    public GroupsLogItem.GroupCallItemType selectedItemType = null;
    /**
     * Group of the log entry that opened this screen. It is used as the request group while
     * showAllCalls is false, and -1 means none was given.
     */
    public int itemGroupId = -1;
    public final int totalCount = -1;
    /**
     * Toggled by the options menu. When true, requests use preSelectedGroupId with no type filter;
     * when false, they use itemGroupId and selectedItemType.
     */
    public boolean showAllCalls = false;
    public final int pageSize = 30;
    /**
     * Recomputed after every successful page load from the parser's total. It is false whenever
     * the server reports 30 or fewer entries in total.
     */
    public boolean canLoadMore = true;
    public String preSelectedGroupName = null;
    public String groupDomain = null;
    /**
     * Group chosen on the previous screen, or -1. When set, its name takes precedence in the
     * header text.
     */
    public int preSelectedGroupId = -1;
    public ArrayList<GroupInfo.GroupMember> groups = null;
    public GroupsLogParser logHelper = null;
    /**
     * Cache from group id to member list, so the change-assignee picker avoids refetching members.
     * Entries come from the navigation arguments, from the parser, or from
     * GroupsManager.loadGroup, and the whole map is returned to the caller in onDestroy.
     */
    public HashMap<Integer, ArrayList<GroupInfo.GroupMember>> agentsMap = new HashMap<>();
    public boolean loaded = true;

    /**
     * Reads the required navigation arguments, copies them into fields, configures logHelper and
     * the list, and starts the first page load. It relies on onCreate having already created
     * logHelper, which the fragment lifecycle guarantees because onCreate runs before
     * onCreateView.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View viewLayout = inflater.inflate(R.layout.group_calllog_detailed_layout, container, false);

        // Scoped to the activity so the loading indicator driven here is the one the activity
        // observes.
        viewModel = new ViewModelProvider(requireActivity()).get(DiversionViewModel.class);
        if (getArguments() != null) {

            Bundle arguments = getArguments();
            // The bundle holds custom Serializable and Parcelable types, so it needs the app's
            // class loader to unmarshal them.
            arguments.setClassLoader(GroupCallLogDetailFragmentArgs.class.getClassLoader());
            GroupCallLogDetailFragmentArgs args = null;
            // Each required key is checked in a fixed order: group name, group id, domain,
            // agentsInGroup, groups, agentsMap, callerNumber, selectedItemType, itemGroupLogType,
            // itemGroupId. The first missing key is reported through ArgumentChecker.fail with its
            // name, and the args object is built only when all of them are present.
            if (arguments.containsKey("preSelectedGroupName")) {
                String argGroupName = arguments.getString("preSelectedGroupName");
                if (arguments.containsKey("preSelectedGroupId")) {
                    int argGroupId = arguments.getInt("preSelectedGroupId");
                    if (arguments.containsKey("group_domain")) {
                        String argDomain = arguments.getString("group_domain");
                        if (arguments.containsKey("agentsInGroup")) {
                            if (!Parcelable.class.isAssignableFrom(Serializable.class)
                                    && !Serializable.class.isAssignableFrom(Serializable.class)) {
                                ClassCheck.fail(Serializable.class.getName()
                                        .concat(" must implement Parcelable or Serializable or must be an Enum."));
                            } else {
                                Serializable argAgents = (Serializable) arguments.get("agentsInGroup");
                                if (arguments.containsKey("groups")) {
                                    if (!Parcelable.class.isAssignableFrom(Serializable.class)
                                            && !Serializable.class.isAssignableFrom(Serializable.class)) {
                                        ClassCheck.fail(Serializable.class.getName()
                                                .concat(" must implement Parcelable or Serializable or must be an Enum."));
                                    } else {
                                        Serializable argGroups = (Serializable) arguments.get("groups");
                                        if (arguments.containsKey("agentsMap")) {
                                            if (!Parcelable.class.isAssignableFrom(Serializable.class)
                                                    && !Serializable.class.isAssignableFrom(Serializable.class)) {
                                                ClassCheck.fail(Serializable.class.getName()
                                                        .concat(" must implement Parcelable or Serializable or must be an Enum."));
                                            } else {
                                                Serializable argAgentsMap = (Serializable) arguments.get("agentsMap");
                                                if (arguments.containsKey("callerNumber")) {
                                                    String argCallerNumber = arguments.getString("callerNumber");
                                                    if (arguments.containsKey("selectedItemType")) {
                                                        String argSelectedItemType = arguments.getString("selectedItemType");
                                                        if (arguments.containsKey("itemGroupLogType")) {
                                                            String argItemGroupLogType = arguments.getString("itemGroupLogType");
                                                            // selectedGroupId is the only optional argument, and
                                                            // it defaults to -1 when absent.
                                                            int argSelectedGroupId = arguments.containsKey("selectedGroupId")
                                                                    ? arguments.getInt("selectedGroupId") : -1;
                                                            if (arguments.containsKey("itemGroupId")) {
                                                                int argItemGroupId = arguments.getInt("itemGroupId");
                                                                // The args object is created only at the innermost
                                                                // level, after every required key has been found.
                                                                args = new GroupCallLogDetailFragmentArgs(argGroupName, argGroupId,
                                                                        argDomain, argAgents, argGroups, argAgentsMap,
                                                                        argCallerNumber, argSelectedItemType,
                                                                        argItemGroupLogType, argItemGroupId, argSelectedGroupId);
                                                            } else {
                                                                ArgumentChecker.fail("Required argument \"itemGroupId\" is missing and does not have an android:defaultValue");
                                                            }
                                                        } else {
                                                            ArgumentChecker.fail("Required argument \"itemGroupLogType\" is missing and does not have an android:defaultValue");
                                                        }
                                                    } else {
                                                        ArgumentChecker.fail("Required argument \"selectedItemType\" is missing and does not have an android:defaultValue");
                                                    }
                                                } else {
                                                    ArgumentChecker.fail("Required argument \"callerNumber\" is missing and does not have an android:defaultValue");
                                                }
                                            }
                                        } else {
                                            ArgumentChecker.fail("Required argument \"agentsMap\" is missing and does not have an android:defaultValue");
                                        }
                                    }
                                } else {
                                    ArgumentChecker.fail("Required argument \"groups\" is missing and does not have an android:defaultValue");
                                }
                            }
                        } else {
                            ArgumentChecker.fail("Required argument \"agentsInGroup\" is missing and does not have an android:defaultValue");
                        }
                    } else {
                        ArgumentChecker.fail("Required argument \"group_domain\" is missing and does not have an android:defaultValue");
                    }
                } else {
                    ArgumentChecker.fail("Required argument \"preSelectedGroupId\" is missing and does not have an android:defaultValue");
                }
            } else {
                ArgumentChecker.fail("Required argument \"preSelectedGroupName\" is missing and does not have an android:defaultValue");
            }

            agentsInGroup = (ArrayList<GroupInfo>) args.groups;
            callerNumber = args.callerNumber;

            String selectedItemType = args.selectedItemType;
            if (!TextUtils.isEmpty(selectedItemType))
                GroupsLogItem.GroupCallItemType.stringToEnum(selectedItemType);

            // An empty or null itemGroupLogType leaves selectedItemType null, and the header then
            // treats the view as ALL calls.
            String itemGroupLogType = args.itemGroupLogType;
            if (!TextUtils.isEmpty(itemGroupLogType))
                this.selectedItemType = GroupsLogItem.GroupCallItemType.stringToEnum(itemGroupLogType);
            // These values decide which group the first request targets when showAllCalls is
            // false.
            this.itemGroupId = args.itemGroupId;

            this.preSelectedGroupName = args.preSelectedGroupName;
            this.groupDomain = args.groupDomain;
            this.preSelectedGroupId = args.preSelectedGroupId;
            this.groups = (ArrayList<GroupInfo.GroupMember>) args.agentsInGroup;
            // The serialized map replaces the empty default, so cached member lists from the
            // previous screen are reused by the change-assignee action.
            this.agentsMap = (HashMap<Integer, ArrayList<GroupInfo.GroupMember>>) args.agentsMap;
        }

        // MobileConfig.instance is created lazily, and the code repeats the null check before
        // every read so that each getString has a live instance.
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig.instance.getString(MobileConfig.Keys.ServerAddress, "");
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        String user = MobileConfig.instance.getString(MobileConfig.Keys.UserDomain, "");
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        String userName = MobileConfig.instance.getString(MobileConfig.Keys.UserName, "");
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        MobileConfig.instance.getString(MobileConfig.Keys.Ticket, "");

        // The parser needs the current user's domain and name, the group ids and the member lists
        // to build URLs and decide permissions. It is configured here, before the first
        // loadCallLogs call below builds its URL through logHelper.getCallLogUrl.
        logHelper.userDomain = user;
        logHelper.userName = userName;
        logHelper.groupId = this.preSelectedGroupId;
        logHelper.groups = this.agentsInGroup;
        logHelper.groupMembers = this.groups;
        logHelper.groupName = this.preSelectedGroupName;

        // A single request queue, obtained from VolleyManager for this activity, serves both page
        // loads and updates.
        requestQueue = VolleyManager.getInstance(getActivity()).getRequestQueue();

        callCountView = viewLayout.findViewById(R.id.call_count);
        callerIdView = viewLayout.findViewById(R.id.caller_id_tv);
        callTypeView = viewLayout.findViewById(R.id.call_type_description);

        // Header texts start empty and are filled only when the first response arrives in
        // loadCallLogs.
        callCountView.setText("");
        callerIdView.setText("");

        recyclerView = viewLayout.findViewById(R.id.log_items_rv);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        adapter = new CallLogAdapter();
        recyclerView.setAdapter(adapter);
        // Registers the list for context menus. The view holders attach their own listener, and
        // that listener does nothing.
        registerForContextMenu(recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The first page uses afterId -1, which makes the response handler replace the adapter
        // list instead of appending to it.
        loadCallLogs(pageSize, callerNumber, -1);
        // Added after the initial load has been queued. The listener receives this fragment so it
        // can reach loadCallLogs and canLoadMore.
        recyclerView.addOnScrollListener(new GroupCallLogDetailScrollListener(this));

        // Without this call, onCreateOptionsMenu would not run and the show-all toggle would not
        // appear.
        setHasOptionsMenu(true);

        return viewLayout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Returns the agentsMap cache, including member lists fetched on this screen, under the
        // "req_code_details_view" result key so the fragment that opened this one can keep it.
        Bundle result = new Bundle();
        result.putSerializable("agentsMap", agentsMap);
        getParentFragmentManager().setFragmentResult("req_code_details_view", result);
    }

    /**
     * Creates the parser before onCreateView, which writes the user and group settings into it.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logHelper = new GroupsLogParser();
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.group_logs_detailed_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_show_all_calls);
        // The item title reads "all calls from" plus the caller number. If the number is empty,
        // the anonymous caller label is used instead.
        CharSequence title = TextUtils.concat(getString(R.string.all_calls_from), " ", TextUtils.isEmpty(callerNumber) ? (getString(R.string.callerid_anonymous)) : callerNumber);
        item.setTitle(title);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The show-all item flips its checked state and reloads from the first page, because the
     * request group and type filter both depend on showAllCalls.
     */
    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_show_all_calls) {
            item.setChecked(!item.isChecked());
            showAllCalls = item.isChecked();
            // afterId -1 discards the current list, so entries from the previous mode are never
            // mixed with the new ones.
            loadCallLogs(pageSize, callerNumber, -1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the toolbar and listens for the agent picker's result. The picker is shown on the
     * activity's fragment manager in showAgentPicker, so the result listener is registered on that
     * same manager. It is tied to the view lifecycle, so it stops when the view is destroyed.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ToolbarBinder.bind(this, (MaterialToolbar) view.findViewById(R.id.toolbar));
        requireActivity().getSupportFragmentManager()
            .setFragmentResultListener("req_code_agent_selector", getViewLifecycleOwner(), new AgentSelectorResultListener(this));
    }

    /**
     * Requests one page of up to pageSize entries for callerNumber, starting after afterId. With
     * afterId -1 the response replaces the list; with any other value the entries are appended.
     * The header texts and counters are refreshed from the parser's tallies, and canLoadMore is
     * updated from the server total. The loading flag is set to true before the request and
     * cleared on both success and error.
     */
    public final void loadCallLogs(final int pageSize, final String callerNumber, final long afterId) {

        // In show-all mode the request covers the pre-selected group with no type filter.
        // Otherwise it covers the entry's group, filtered by selectedItemType.
        int groupId = this.preSelectedGroupId;
        boolean filterByGroups = false;
        if (!showAllCalls) {
            groupId = this.itemGroupId;
            filterByGroups = true;
        }

        String baseUrl = logHelper.getCallLogUrl(groupId, pageSize, afterId, filterByGroups ? this.selectedItemType : null, true, callerNumber);

        viewModel.setLoading(true);
        JsonRequest jsonRequest = new JsonRequest(
                Request.Method.GET,
                baseUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The response can arrive after the user has left the screen. Without this
                        // check, getString and the view updates below would run on a detached
                        // fragment.
                        if (getActivity() == null || !GroupCallLogDetailFragment.this.isAdded()) {
                            return;
                        }

                        loaded = true;
                        int count;

                        // afterId -1 marks a fresh load, such as the initial load or a mode
                        // toggle, so the list is replaced. Any other value appends the new page to
                        // the existing items.
                        if (afterId == -1) {
                            adapter.items = logHelper.parseLogItems(response);
                        } else {
                            ArrayList<GroupsLogItem> additionalItems = logHelper.parseLogItems(response);
                            adapter.items.addAll(additionalItems);
                        }

                        // These tallies are read from the parser after parseLogItems, so they
                        // reflect the response just parsed. In ALL mode the header shows their
                        // sum: for example, 4 answered, 2 missed and 1 forwarded shows "(7)".
                        int answeredCount = logHelper.answeredCount;
                        int missedCount = logHelper.missedCount;
                        int forwardedCount = logHelper.forwardedCount;
                        count = answeredCount + missedCount + forwardedCount;

                        String description = getString(R.string.all_calls);

                        // The header names the pre-selected group first, then the entry's group,
                        // and an empty name when both ids are -1.
                        String groupName = "";
                        if (preSelectedGroupId != -1){
                            groupName = logHelper.getGroupName(preSelectedGroupId);
                        } else if (itemGroupId != -1){
                            groupName = logHelper.getGroupName(itemGroupId);
                        }

                        if (!TextUtils.isEmpty(callerNumber)){
                            callerIdView.setText(callerNumber);
                        } else {
                            callerIdView.setText(getString(R.string.callerid_anonymous));
                        }

                        // Show-all, or a missing type filter, makes the header use the ALL branch
                        // whatever the entry type is.
                        GroupsLogItem.GroupCallItemType itemType = showAllCalls || selectedItemType == null ?
                                GroupsLogItem.GroupCallItemType.ALL : selectedItemType;

                        // Chooses the header counter and description. For example, MISSED with 2
                        // missed calls shows "(2)" and the missed-calls text for the group name.
                        // ALL keeps the summed count and names the group only when a pre-selected
                        // group exists.
                        switch (itemType){
                            case MISSED:
                                count = missedCount;
                                description = getString(R.string.missed_calls_for_group, groupName);
                                break;
                            case ANSWERED:
                                count = answeredCount;
                                description = getString(R.string.answered_calls_for_group, groupName);
                                break;
                            case FORWARDED:
                                count = forwardedCount;
                                description = getString(R.string.forwarded_calls_for_group, groupName);
                                break;
                            case ALL:
                                description = preSelectedGroupId != -1 ?
                                        getString(R.string.all_calls_for_group, groupName) : description;
                                break;
                            default:
                                count = 0;
                                break;
                        }

                        callCountView.setText("(" + count + ")");
                        callTypeView.setText(description);

                        // The whole list is refreshed because both replacing and appending change
                        // the item set.
                        adapter.notifyDataSetChanged();
                        viewModel.setLoading(false);

                        // Paging stops when the server total fits in one page. For example, a
                        // total of 25 with a page size of 30 gives false, and a total of 45 gives
                        // true. This uses the parser's totalCount, not the constant field of the
                        // same name.
                        if (logHelper.totalCount == 0 || (logHelper.totalCount <= GroupCallLogDetailFragment.this.pageSize)) {
                            canLoadMore = false;
                        } else {
                            canLoadMore = true;
                        }
                    }
                },
                new Response.ErrorListener() {
                    // On failure the loading flag is cleared and the current list stays as it was.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        viewModel.setLoading(false);
                    }
                }
        );

        // Volley starts with a 2500 ms timeout, retries up to 3 times and grows the timeout by a
        // factor of 2 each time: 2500, 7500, 22500, then 67500 ms, which makes four attempts in
        // all.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 3, 2));
        requestQueue.add(jsonRequest);
    }

    /**
     * Sends a PUT that changes an entry's handled state and/or note for userId. isAdmin selects
     * the update URL built by the parser. itemPosition is passed to GroupLogItemResponseListener
     * so the matching row can be updated, and the addNote and addState flags go to the error
     * listener.
     */
    public final void updateCallLog(String note, String state, String userId, long groupLogId, boolean addNote, boolean addState, boolean isAdmin, int itemPosition) {

        String baseUrl = logHelper.getUpdateUrl(groupLogId, userId, isAdmin);

        // The body includes only the fields whose flag is set. For example, addState true with
        // state INPROGRESS and addNote false sends {"state":"INPROGRESS"}, and if both flags are
        // false the body is an empty JSON object.
        JSONObject postData = null;
        HashMap<String, String> userInfo = new HashMap<String, String>();
        if (addState) {
            userInfo.put("state", state);
        }
        if (addNote){
            userInfo.put("note", note);
        }
        postData = new JSONObject(userInfo);

        JsonRequest jsonRequest = new JsonRequest(
                Request.Method.PUT,
                baseUrl,
                postData,
                new GroupLogItemResponseListener(this, itemPosition),
                new UpdateCallLogErrorListener(this, addNote, addState));

        // Unlike loadCallLogs, no retry policy is set on this request, and the loading flag is not
        // changed.
        requestQueue.add(jsonRequest);
    }

    /**
     * Adapter over the parsed log entries. It reads outer fragment state such as logHelper while
     * binding rows.
     */
    public final class CallLogAdapter extends RecyclerView.Adapter {

        /**
         * Null until the first response arrives, which is why getItemCount reports 0 in that case.
         */
        public ArrayList<GroupsLogItem> items;
        /**
         * Row whose note is shown in full. -1 means no row is expanded, and at most one row is
         * expanded at a time.
         */
        public int expandedPosition = -1;
        /**
         * Row last tapped for a note edit or a popup. It is written by the view holder.
         */
        public int clickedPosition = -1;

        @Override
        public final int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.groups_calllog_detailed_item, parent, false);
            CallLogViewHolder vh = new CallLogViewHolder(v);
            return vh;
        }

        /**
         * Resets the parts of the row that the branches below change only partly, then fills the
         * row by entry type and handled state. Holders are recycled, so without the reset a row
         * could keep, for example, the primary text colour or hollow background of an INPROGRESS
         * row it showed earlier.
         */
        @Override
        @SuppressLint("RestrictedApi")
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                     int position) {

            CallLogViewHolder holder = (CallLogViewHolder) viewHolder;

            // Only the expanded row shows its full note. All other rows are limited to two lines.
            if (expandedPosition == position) {
                holder.noteView.setMaxLines(Integer.MAX_VALUE);
            } else {
                holder.noteView.setMaxLines(2);
            }

            // Stored on the holder so click and menu handlers act on the entry that is currently
            // shown.
            holder.item = items.get(position);

            holder.groupView.setText(logHelper.getGroupName(holder.item.groupId));

            holder.receiverConnector.setVisibility(View.INVISIBLE);
            holder.receiverView.setVisibility(View.INVISIBLE);
            holder.receiverView.setTextColor(EvrizoApplication.AppHelper.getInstance().getColor(android.R.color.white));

            holder.availablePickIcon.setVisibility(View.INVISIBLE);
            holder.receiverLayout.setBackgroundResource(R.drawable.round_edge_gray_background);

            holder.receiverLayout.setVisibility(View.INVISIBLE);
            boolean showForwards = false;
            int resourceId = -1;
            Drawable scheduleIcon = null;

            // For missed calls, the receiver chip shows the assignee and handled state, and it is
            // clickable only when the FeatureGroupsCallLogV2 flag is on.
            if (holder.item.itemType == GroupsLogItem.GroupCallItemType.MISSED) {

                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig mobileConfig = MobileConfig.instance;
                holder.receiverLayout.setClickable(mobileConfig.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false));

                // If the entry has no handled status, the chip stays hidden after the reset above.
                if (holder.item.handledStatus != null) {

                    String assignedTo = "";
                    if (holder.item.handledStatus.agent != null) {
                        ContactImageObserver assignee = holder.item.handledStatus.agent;
                        // The assignee's display name is preferred, and the plain name is used
                        // when there is none.
                        assignedTo = assignee.displayName != null ? (String) assignee.displayName : (String) assignee.name;
                    }
                    // HANDLED shows the assignee on a filled chip. UNHANDLED shows only the pick
                    // icon on a hollow chip. INPROGRESS shows the assignee in the primary text
                    // colour on a hollow chip.
                    switch (holder.item.handledStatus.state) {
                        case HANDLED:
                            holder.receiverView.setVisibility(View.VISIBLE);
                            holder.receiverConnector.setVisibility(View.VISIBLE);
                            holder.availablePickIcon.setVisibility(View.INVISIBLE);
                            holder.receiverLayout.setVisibility(View.VISIBLE);
                            holder.receiverLayout.setBackgroundResource(R.drawable.round_edge_gray_background);
                            holder.receiverView.setText(assignedTo);
                            break;

                        case UNHANDLED:
                            holder.receiverView.setVisibility(View.INVISIBLE);
                            holder.receiverConnector.setVisibility(View.VISIBLE);
                            holder.availablePickIcon.setVisibility(View.VISIBLE);
                            holder.receiverLayout.setVisibility(View.VISIBLE);
                            holder.receiverLayout.setBackgroundResource(R.drawable.round_edge_gray_hollow_background);
                            holder.receiverLayout.setTag("");
                            break;

                        case INPROGRESS:
                            holder.receiverView.setVisibility(View.VISIBLE);
                            holder.receiverConnector.setVisibility(View.VISIBLE);
                            holder.availablePickIcon.setVisibility(View.INVISIBLE);
                            holder.receiverLayout.setVisibility(View.VISIBLE);
                            holder.receiverLayout.setBackgroundResource(R.drawable.round_edge_gray_hollow_background);
                            holder.receiverView.setTextColor(UiUtils.getPrimaryTextColor(getContext()));
                            holder.receiverView.setText(assignedTo);
                            break;
                    }
                }
            } else {

                holder.receiverLayout.setClickable(false);
                // For other call types the chip names where the call went: the forward target for
                // forwarded calls, and the answering agent otherwise.
                ContactImageObserver group = (holder.item.itemType == GroupsLogItem.GroupCallItemType.FORWARDED) ?
                        holder.item.forwardedTo : holder.item.agent;
                String mRecieverInfo = (group != null ? (group.displayName != null ? (String) group.displayName : (String) group.name) : null);
                // The chip and its connector are hidden when no name is available, including when
                // the contact is null.
                if (TextUtils.isEmpty(mRecieverInfo)) {
                    holder.receiverConnector.setVisibility(View.INVISIBLE);
                    holder.receiverView.setVisibility(View.INVISIBLE);
                    holder.receiverLayout.setVisibility(View.INVISIBLE);
                } else {
                    holder.receiverLayout.setBackgroundResource(R.drawable.round_edge_gray_background);
                    holder.receiverLayout.setVisibility(View.VISIBLE);
                    holder.receiverConnector.setVisibility(View.VISIBLE);
                    holder.receiverView.setVisibility(View.VISIBLE);
                    holder.receiverView.setText(mRecieverInfo);
                }
            }

            // The note row is hidden unless a case below makes it visible. The permission block
            // further down runs only when it is visible.
            holder.noteLayout.setVisibility(View.GONE);

            // Sets the call icon ring colour by type. Notes are available only for missed and
            // answered calls, and only when FeatureGroupsCallLogV2 is on.
            switch (holder.item.itemType) {
                case MISSED:
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    MobileConfig mobileConfig = MobileConfig.instance;
                    if (mobileConfig.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false)) {
                        holder.noteLayout.setVisibility(View.VISIBLE);
                    }
                    holder.callIconLayout.setBackgroundResource(R.drawable.circle_hollow_red);
                    break;

                case ANSWERED:
                    holder.callIconLayout.setBackgroundResource(R.drawable.circle_hollow_green);
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    mobileConfig = MobileConfig.instance;
                    if (mobileConfig.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false)) {
                        holder.noteLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                case FORWARDED:
                    holder.callIconLayout.setBackgroundResource(R.drawable.circle_hollow_yellow);
                    // A forward reason with a known icon switches the row to the compact forward
                    // layout. Unknown reasons reset showForwards and keep the normal layout.
                    if (holder.item.forwardReason != null) {
                        showForwards = true;
                        GroupsLogItem.GroupCallForwardReason reason = holder.item.forwardReason;
                        switch (reason) {
                            case NIGHTMODE:
                                resourceId = R.drawable.ic_content_fwdschedule;
                                scheduleIcon = EvrizoApplication.AppHelper.getInstance().getDrawable(resourceId);
                                break;
                            case QUEUE_CLOSED:
                                resourceId = R.drawable.ic_content_fwdclosed;
                                scheduleIcon = EvrizoApplication.AppHelper.getInstance().getDrawable(resourceId);
                                break;
                            default:
                                showForwards = false;
                                break;
                        }
                    }
                    break;

                default:
                    break;
            }

            // In the compact forward layout, durations and connectors are removed (GONE) and the
            // schedule icon takes their place. In the normal layout the connectors are only
            // INVISIBLE, so they keep their space.
            if (showForwards) {
                holder.oldMetadataView.setVisibility(View.GONE);
                holder.callerConnector.setVisibility(View.GONE);
                holder.receiverConnector1.setVisibility(View.GONE);
                holder.callTimeTextView.setVisibility(View.GONE);
                holder.queueTimeView.setVisibility(View.GONE);
                holder.forwardScheduleImage.setVisibility(View.VISIBLE);
                holder.forwardScheduleImage.setImageDrawable(scheduleIcon);
            } else {
                holder.oldMetadataView.setVisibility(View.INVISIBLE);
                holder.callerConnector.setVisibility(View.INVISIBLE);
                holder.receiverConnector1.setVisibility(View.INVISIBLE);
                holder.callTimeTextView.setVisibility(View.VISIBLE);
                holder.queueTimeView.setVisibility(View.VISIBLE);
                holder.forwardScheduleImage.setVisibility(View.GONE);
            }

            // time display
            Calendar cal = Calendar.getInstance();
            // The calendar is cleared before setTime so its fields come only from the call's start
            // time.
            cal.clear();
            Date callDate = CursorUtils.toDate(holder.item.startTime);
            cal.setTime(callDate);

            String callTime = CursorUtils.formatTime(cal.getTime(), requireContext());
            holder.callTimeView.setText(callTime);

            // day display
            if (DateUtils.isToday(cal.getTimeInMillis())) {
                // Calls from today show only the time. Older calls also show a formatted day.
                holder.callDayView.setVisibility(View.GONE);
            } else {
                holder.callDayView.setVisibility(View.VISIBLE);
                Date callDay = CursorUtils.toDate(holder.item.startTime);
                String dayString = CursorUtils.formatDay(callDay, true, false);
                holder.callDayView.setText(dayString);
            }

            if (!showForwards) {

                // time duration strings
                if (holder.item.queueDuration == 0) {
                    // A zero duration is hidden with INVISIBLE rather than GONE, so the columns
                    // stay aligned across rows.
                    holder.queueTimeView.setVisibility(View.INVISIBLE);
                } else {
                    holder.queueTimeView.setVisibility(View.VISIBLE);
                    holder.queueTimeView.setText(CursorUtils.formatDuration(holder.item.queueDuration));
                }

                if (holder.item.callDuration == 0) {
                    holder.callTimeTextView.setVisibility(View.INVISIBLE);
                } else {
                    holder.callTimeTextView.setVisibility(View.VISIBLE);
                    holder.callTimeTextView.setText(CursorUtils.formatDuration(holder.item.callDuration));
                }
            }

            // The colon stays visible only when both a diversion number and metadata are present.
            // If either one is empty, it is hidden.
            holder.colonView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(holder.item.diversionNumber)) {
                holder.diversionView.setVisibility(View.VISIBLE);
                holder.diversionView.setText(holder.item.diversionNumber);
            } else {
                holder.diversionView.setVisibility(View.GONE);
                holder.colonView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(holder.item.callMetaData)) {
                holder.metadataView.setVisibility(View.VISIBLE);
                holder.metadataView.setText(holder.item.callMetaData);
            } else {
                holder.metadataView.setVisibility(View.GONE);
                holder.colonView.setVisibility(View.GONE);
            }

            // Note permissions are worked out only for rows whose note area is shown, which means
            // missed or answered calls with FeatureGroupsCallLogV2 on.
            if (holder.noteLayout.getVisibility() == View.VISIBLE) {

                boolean groupsExist = logHelper.isAssigneeChangeAllowed(holder.item.groupId);
                boolean isAssignedToMe = logHelper.isHandledByMe(holder.item);
                boolean canAssignOrChange = true;
                String note = "";
                boolean isUnhandled = false;

                if (holder.item.handledStatus != null) {
                    if (!TextUtils.isEmpty(holder.item.handledStatus.note)) {
                        note = holder.item.handledStatus.note;
                    }
                    // An unhandled entry can be claimed, so it counts as editable even for someone
                    // who is neither assignee nor allowed to change assignees.
                    isUnhandled = (holder.item.handledStatus.state == GroupsLogItem.GroupCallHandledStatus.UNHANDLED) ? true : false;
                }

                // Answered calls can always be edited. Missed calls need one of three things:
                // assignee-change permission in the group, the entry being handled by the current
                // user, or an unhandled entry. Otherwise the pencil is hidden and empty notes
                // cannot be clicked.
                GroupsLogItem.GroupCallItemType itemType = holder.item.itemType;
                if (itemType == GroupsLogItem.GroupCallItemType.ANSWERED) {
                    holder.pencilIcon.setVisibility(View.VISIBLE);
                } else if (groupsExist || isAssignedToMe || isUnhandled) {
                    holder.pencilIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.pencilIcon.setVisibility(View.INVISIBLE);
                    canAssignOrChange = false;
                }

                // An empty note shows a dimmed icon (0.7 alpha) and takes clicks only if editing
                // is allowed. An existing note shows the icon at full strength and turns off
                // clicks on the text.
                holder.noteView.setText(note);
                if (TextUtils.isEmpty(note)) {
                    holder.noteView.setClickable(canAssignOrChange);
                    holder.noteIcon.setAlpha(0.7f);
                } else {
                    holder.noteView.setClickable(false);
                    holder.noteIcon.setAlpha(1f);
                }
            }
            // The bound position is kept so the click and menu handlers can pass it to
            // updateCallLog and to the expand logic.
            holder.position = position;
        }

        /**
         * Returns the position as the item id.
         */
        @Override
        public final long getItemId(int position) {
            return position;
        }
    }

    /**
     * Holds the views of one row and handles its interactions: note editing, calling the caller,
     * the assignment popup, toggling note expansion and dimming the row on press.
     */
    public final class CallLogViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener,
            PopupMenu.OnMenuItemClickListener, View.OnTouchListener {

        public final TextView groupView;
        public final TextView receiverView;
        public final View receiverConnector;
        public final View callIconLayout;
        public final TextView callTimeView;
        public final TextView callDayView;
        public final TextView queueTimeView;
        public final TextView callTimeTextView;
        public final TextView diversionView;
        public final TextView metadataView;
        public final TextView colonView;
        public final ImageView forwardScheduleImage;
        public final View oldMetadataView;
        public final View callerConnector;
        public final View receiverConnector1;
        public final View noteLayout;
        public final TextView noteView;
        public final ImageView pencilIcon;
        public final RelativeLayout receiverLayout;
        public final ImageView availablePickIcon;
        public final ImageView noteIcon;

        /**
         * Entry currently bound to this holder. It is replaced on each bind.
         */
        public GroupsLogItem item;
        /**
         * Adapter position from the last bind, or -1 before the first bind.
         */
        public int position = -1;

        /**
         * Looks up the row's views once and routes the pencil, note, receiver chip and call row
         * through this holder's onClick. The call row also gets onTouch for press feedback.
         */
        public CallLogViewHolder(View view) {

            super(view);
            // The holder is stored as the view's tag so it can be recovered from the view.
            view.setTag(this);
            view.setOnClickListener(this);

            view.setOnCreateContextMenuListener(this);

            this.groupView = (TextView)view.findViewById(R.id.group_tv);
            this.receiverView = (TextView)view.findViewById(R.id.receiver_tv);
            this.receiverConnector = view.findViewById(R.id.group_receiver_connector);
            this.callIconLayout = view.findViewById(R.id.call_icon_layout);
            View listItem = view.findViewById(R.id.call_layout);
            this.callTimeView = (TextView)view.findViewById(R.id.call_time);
            this.callDayView = (TextView)view.findViewById(R.id.call_day);
            this.queueTimeView = (TextView)view.findViewById(R.id.queue_time_tv);
            this.callTimeTextView = (TextView)view.findViewById(R.id.call_time_tv);
            this.diversionView = (TextView)view.findViewById(R.id.diversion_number_tv);
            this.metadataView = (TextView)view.findViewById(R.id.metadata_tv);
            this.colonView = (TextView)view.findViewById(R.id.colonSeparator);
            this.forwardScheduleImage = (ImageView)view.findViewById(R.id.forward_schedule_image);
            this.oldMetadataView = view.findViewById(R.id.old_metadata_tv);
            this.callerConnector = view.findViewById(R.id.caller_group_connector1);
            this.receiverConnector1 = view.findViewById(R.id.group_receiver_connector1);

            this.noteLayout = (View)view.findViewById(R.id.note_layout);
            this.noteView = (TextView)view.findViewById(R.id.note_detailed);
            this.pencilIcon = (ImageView)view.findViewById(R.id.pencil_icon);

            this.receiverLayout = (RelativeLayout)view.findViewById(R.id.receiver_layout);

            this.availablePickIcon = (ImageView)view.findViewById(R.id.available_to_pick_icon);
            this.noteIcon = (ImageView)view.findViewById(R.id.note_icon);

            pencilIcon.setOnClickListener(this);
            noteView.setOnClickListener(this);
            receiverLayout.setOnClickListener(this);
            // Both listeners go on the call row. onTouch returns false, so the click still reaches
            // onClick after the dimming.
            listItem.setOnClickListener(this);
            listItem.setOnTouchListener(this);
        }

        /**
         * Dispatches on the id of the tapped view. The pencil and note open the note editor, the
         * call row claims the entry if needed and dials the caller, and the receiver chip opens
         * the assignment popup. Any other view toggles note expansion when the note area is shown.
         */
        @Override
        public final void onClick(View view) {

            GroupCallLogDetailFragment mFragment = GroupCallLogDetailFragment.this;
            // Records which row is being edited, then builds a dialog with a multi-line input
            // limited to 255 characters.
            if (view.getId() == R.id.pencil_icon || view.getId() == R.id.note_detailed) {
                adapter.clickedPosition = position;

                GroupsLogItem mGroupsLogItem = this.item;

                AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.requireActivity());
                builder.setTitle(R.string.presence_note_tile);
                EditText input = new EditText(mFragment.getActivity());
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                input.setSingleLine(false);
                input.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                input.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(255)
                });

                builder.setView(input);

                // An existing note is prefilled, with the cursor placed after its last character
                // so typing continues it.
                if (mGroupsLogItem.handledStatus != null) {
                    String note = mGroupsLogItem.handledStatus.note;
                    if (!TextUtils.isEmpty(note)) {
                        input.setText(note);
                        input.setSelection(note.length());
                    }
                }
                // NoteSaveListener receives the input and the entry so it can send the edited note
                // when OK is pressed.
                builder.setPositiveButton(getString(R.string.button_ok), new NoteSaveListener(mFragment, input, mGroupsLogItem));
                builder.setOnCancelListener(new NoteCancelListener());
                Dialog dialog = builder.create();
                // Asks for the soft keyboard as soon as the dialog appears.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();

            } else if (view.getId() == R.id.call_layout) {

                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig mobileConfig = MobileConfig.instance;
                if (mobileConfig.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false)) {
                    // With FeatureGroupsCallLogV2 on, tapping a call the parser says should be
                    // claimed first marks it INPROGRESS for the current user (state only,
                    // non-admin URL). The call below starts whatever the result of that request.
                    if (mFragment.logHelper.shouldClaimOnCall(this.item)) {
                        mFragment.updateCallLog(null, GroupsLogItem.GroupCallHandledStatus.INPROGRESS.name(),
                                mFragment.logHelper.getUserGuid(), this.item.itemId,false, true, false, position);
                    }
                }
                // Dialling needs an attached activity and a non-empty caller number. Anonymous
                // entries therefore only get claimed.
                AppCompatActivity mActivity = (AppCompatActivity)mFragment.getActivity();
                String number = this.item.callerNumber;
                if (mActivity != null && !TextUtils.isEmpty(number)) {
                    EvrizoCallsManager.getInstance().startCall(mActivity, number);
                }
            }
            else if (view.getId() == R.id.receiver_layout) {

                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig mobileConfig = MobileConfig.instance;
                if (mobileConfig.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false)) {

                    // The popup applies only to missed calls that have a handled status and only
                    // when FeatureGroupsCallLogV2 is on. The position is recorded before the
                    // permission checks.
                    mFragment.adapter.clickedPosition = position;
                    boolean canAssignPick = mFragment.logHelper.isHandledByMe(this.item);
                    if (this.item.itemType == GroupsLogItem.GroupCallItemType.MISSED) {

                        // First gate: unhandled entries always pass. Handled and in-progress
                        // entries pass only for users allowed to change the assignee or for the
                        // current handler. Any other state returns with no popup.
                        if (this.item.handledStatus != null) {
                            switch (this.item.handledStatus.state) {
                                case UNHANDLED:
                                    break;
                                case HANDLED:
                                    boolean groupsExist = mFragment.logHelper.isAssigneeChangeAllowed(this.item.groupId);
                                    if (!groupsExist && !canAssignPick) {
                                        return;
                                    }
                                    break;
                                case INPROGRESS:
                                    groupsExist = mFragment.logHelper.isAssigneeChangeAllowed(this.item.groupId);
                                    if (!groupsExist && !mFragment.logHelper.isHandledByMe(this.item)) {
                                        return;
                                    }
                                    break;
                                default:
                                    return;
                            }

                            // Builds the popup from the same two permissions: isMember allows
                            // taking or handling the entry yourself, and groupsExist allows acting
                            // on others' entries.
                            PopupMenu popup = new PopupMenu(mFragment.requireContext(), view);

                            MenuItem unassign = null;
                            MenuItem handle = null;
                            boolean isMember = mFragment.logHelper.isNewHandleAllowed(this.item.groupId);
                            boolean groupsExist = mFragment.logHelper.isAssigneeChangeAllowed(this.item.groupId);
                            // UNHANDLED offers assign-to-me (104) and change assignee (107).
                            // INPROGRESS offers unassign (105) and handled (108), each added at
                            // most once across both checks, plus change assignee for those
                            // allowed. HANDLED offers only unassign.
                            switch (this.item.handledStatus.state) {
                                case UNHANDLED:
                                    if (isMember) {
                                        popup.getMenu().add(0, 104, 0, R.string.assign_to_me);
                                    }
                                    if (groupsExist) {
                                        popup.getMenu().add(0, 107, 0, R.string.change_assignee);
                                    }
                                    break;
                                case INPROGRESS:
                                    if (isMember &&
                                            canAssignPick) {
                                        unassign = popup.getMenu().add(0, 105, 0, R.string.unassign);
                                        handle = popup.getMenu().add(0, 108, 0, R.string.handled);
                                    }
                                    if (groupsExist) {
                                        if (unassign == null) {
                                            popup.getMenu().add(0, 105, 0, R.string.unassign);
                                        }
                                        if (handle == null) {
                                            popup.getMenu().add(0, 108, 0, R.string.handled);
                                        }
                                        popup.getMenu().add(0, 107, 0, R.string.change_assignee);
                                    }
                                    break;
                                case HANDLED:
                                    if (groupsExist ||
                                            (isMember &&
                                                    canAssignPick)) {
                                        popup.getMenu().add(0, 105, 0, R.string.unassign);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Cancel (106) is always added, so the popup is never empty.
                            popup.getMenu().add(0, 106, 0, R.string.button_cancel);

                            // Menu choices return to onMenuItemClick on this holder, which still
                            // refers to the same entry and position.
                            popup.setOnMenuItemClickListener(this);
                            UiUtils.tintMenuTitles(mFragment.getContext(), popup.getMenu());
                            popup.show();
                        }
                    }
                }
            }
            else if (this.noteLayout.getVisibility() == View.VISIBLE) {
                // Toggles this note between one line and unlimited lines straight away, before the
                // adapter rebind applies the expanded-row rule.
                noteView.setMaxLines(noteView.getMaxLines() == 1 ? Integer.MAX_VALUE : 1);

                // Tapping the expanded row collapses it. Tapping another row rebinds the old
                // expanded row, collapsing it, and then expands this one. For example, with row 3
                // expanded, tapping row 5 rebinds 3, sets 5 and rebinds 5.
                if (position == adapter.expandedPosition)
                    adapter.expandedPosition = -1;
                else {
                    adapter.notifyItemChanged(adapter.expandedPosition);
                    adapter.expandedPosition = position;
                }
                adapter.notifyItemChanged(position);
            }
        }

        /**
         * Carries out the popup choice by its id: 104 claims the entry for the current user, 107
         * opens the agent picker, 105 clears the state to UNHANDLED, 108 marks it HANDLED, and 106
         * only closes the popup. Nothing is done while FeatureGroupsCallLogV2 is off.
         */
        @Override
        public final boolean onMenuItemClick(MenuItem item) {

            GroupCallLogDetailFragment mFragment;
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            MobileConfig mobileConfig = MobileConfig.instance;
            if (!mobileConfig.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false)) {
                return false;
            }

            switch (item.getItemId()) {
                // Assign to me: sends only the INPROGRESS state with the current user's id through
                // the non-admin update URL.
                case 104:
                    mFragment = GroupCallLogDetailFragment.this;
                    mFragment.updateCallLog(null, GroupsLogItem.GroupCallHandledStatus.INPROGRESS.name(),
                            mFragment.logHelper.getUserGuid(), this.item.itemId,false, true, false, position);

                    return true;

                // Change assignee: uses cached members first, then the parser's members (which are
                // cached too), and fetches the group from the server only as a last resort.
                case 107:
                    mFragment = GroupCallLogDetailFragment.this;
                    final int groupId = this.item.groupId;

                    if (mFragment.agentsMap.containsKey(groupId)) {
                        showAgentPicker(mFragment.agentsMap.get(groupId));
                        return true;
                    }

                    // If the parser has no members, the group name for the fetch comes from
                    // groupDomain when the entry belongs to the pre-selected group, and otherwise
                    // from the parser's group list. It stays empty if the group is not found.
                    ArrayList<GroupInfo.GroupMember> mAgents = mFragment.logHelper.getGroupMembers(this.item.groupId);
                    String groupName = "";
                    if (mAgents != null && !mAgents.isEmpty()) {
                        mFragment.agentsMap.put(groupId, mAgents);
                        showAgentPicker(mAgents);
                        return true;
                    } else if (!TextUtils.isEmpty(mFragment.groupDomain) && mFragment.preSelectedGroupId == groupId) {
                        groupName = mFragment.groupDomain;
                    } else {
                        GroupInfo mGroupInfo = mFragment.logHelper.findGroup(groupId);
                        if (mGroupInfo != null) {
                            groupName = mGroupInfo.getName();
                        }
                    }

                    // The loading flag covers the member fetch. The failure callback shows an
                    // alert and clears the flag only while the fragment still has an activity.
                    mFragment.viewModel.setLoading(true);
                    GroupsManager.loadGroup(String.valueOf(groupId),
                            groupName, Boolean.FALSE, new GroupsManager.GroupCallback() {

                                @Override
                                public void onFailure() {
                                    EvrizoAlertsManager.getInstance().showMessage(R.string.failed_to_fetch_agents, 0);
                                    if (getActivity() != null) {
                                        viewModel.setLoading(false);
                                    }
                                }

                                @Override
                                public void onResult(GroupInfo groupInfo) {

                                    // The result may arrive after the fragment has left the
                                    // screen, so caching and showing the picker are skipped in
                                    // that case.
                                    if (getActivity() == null || !GroupCallLogDetailFragment.this.isAdded()) {
                                        return;
                                    }
                                    ArrayList<GroupInfo.GroupMember> mAgents = (ArrayList<GroupInfo.GroupMember>) groupInfo.getMembers();
                                    GroupCallLogDetailFragment mFragment = GroupCallLogDetailFragment.this;
                                    mFragment.agentsMap.put(groupId, mAgents);
                                    showAgentPicker(mAgents);
                                    mFragment.viewModel.setLoading(false);
                                }
                            });

                    return true;

                // Unassign: resets the state to UNHANDLED as the current user through the
                // non-admin URL.
                case 105:
                    mFragment = GroupCallLogDetailFragment.this;

                    mFragment.updateCallLog(null, GroupsLogItem.GroupCallHandledStatus.UNHANDLED.name(),
                            mFragment.logHelper.getUserGuid(), this.item.itemId,false, true, false, position);
                    return true;

                // Marked handled: the current handler updates as themselves. Otherwise the request
                // is sent through the admin URL on behalf of the assignee, using their user id cut
                // at the first "@", for example "agent7@host" becomes "agent7".
                case 108:
                    mFragment = GroupCallLogDetailFragment.this;

                    if (mFragment.logHelper.isHandledByMe(this.item)) {
                        mFragment.updateCallLog(null, GroupsLogItem.GroupCallHandledStatus.HANDLED.name(),
                                mFragment.logHelper.getUserGuid(), this.item.itemId, false, true, false, position);
                        return true;
                    } else if (this.item.handledStatus != null && this.item.handledStatus.agent != null) {
                        String user = (String) this.item.handledStatus.agent.userId;
                        int atIndex = user.indexOf("@");
                        if (atIndex > -1) {
                            user = user.substring(0, atIndex);
                        }
                        mFragment.updateCallLog(null, GroupsLogItem.GroupCallHandledStatus.HANDLED.name(),
                                user, this.item.itemId,false, true, true, position);
                        return true;
                    }

                    // With neither a current handler match nor a known assignee, nothing is sent,
                    // and the method still reports the click as handled.
                    break;

                case 106:
                    break;

                default:
                    return false;
            }
            return true;
        }

        /**
         * Registered on every row so the list's context menu registration has a listener, and adds
         * no items.
         */
        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {}

        /**
         * Opens AgentSelectFragment with the group's members and, when the entry's current
         * assignee is among them, that member preselected. The choice comes back through the
         * "req_code_agent_selector" listener set in onViewCreated. A null list opens nothing.
         */
        public final void showAgentPicker(ArrayList<GroupInfo.GroupMember> mAgents) {

            AgentSelectFragment mDialogFragment = new AgentSelectFragment();
            Bundle mExtra = new Bundle();

            if (mAgents != null){

                GroupInfo.GroupMember mSelectedAgent = null;
                GroupHandledState handling = this.item.handledStatus;
                GroupCallLogDetailFragment mFragment = GroupCallLogDetailFragment.this;
                // The assignee is matched by comparing each member's id with the assignee's
                // userId. Only the first match is used, and no match leaves nothing preselected.
                if (handling != null && handling.agent != null) {
                    String agent = (String)handling.agent.userId;
                    for (GroupInfo.GroupMember mAgent : mAgents) {
                        if (mAgent.getId().equals(agent)) {
                            mSelectedAgent = mAgent;
                            break;
                        }
                    }
                }

                if (mSelectedAgent != null) {
                    mExtra.putParcelable("selected_agent", mSelectedAgent);
                }

                mExtra.putParcelableArrayList("agent_arraylist", mAgents);
                mDialogFragment.setArguments(mExtra);
                // Shown on the activity's fragment manager, which is the same manager the result
                // listener was registered on.
                mDialogFragment.show(mFragment.requireActivity().getSupportFragmentManager(), "tag");
            }
        }

        /**
         * Gives press feedback on the call row only: 50% opacity while pressed, restored on
         * release or cancel.
         */
        @Override
        public final boolean onTouch(View view, MotionEvent event) {

            if (view.getId() == R.id.call_layout) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Set the opacity to 50%
                        view.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Reset the opacity to 100%
                        view.setAlpha(1);
                        break;
                }
            }
            // Returning false leaves the event unconsumed, so the row's click listener still
            // fires.
            return false;
        }
    }
}
