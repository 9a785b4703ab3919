/*
 * Shows a group's call log as a scrolling list with donut tabs for all, missed, forwarded and
 * answered calls, and lets the user claim, unassign, mark handled, reassign and annotate missed
 * calls. onCreateView reads the navigation arguments into fields and copies them into a
 * GroupsLogParser, which builds request URLs, parses responses and answers permission questions.
 * It then fetches the first page through Volley. GroupLogAdapter binds each GroupsLogItem into a
 * GroupLogViewHolder, whose click handlers either send state changes through updateGroupCall or
 * leave through navigateTo. An activity-scoped DiversionViewModel carries the loading indicator
 * that the requests share, and agentCache keeps members loaded for the reassign picker until a
 * pull to refresh. Much of the behaviour depends on the FeatureGroupsCallLogV2 flag and on
 * assignedToMeMode, which swaps the per-type tabs for a notes-oriented view of calls assigned to
 * the user.
 */
package com.evrizo.mobile.android.ui.fragments;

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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.DateTimeUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.groups.GroupHandledState;
import com.evrizo.mobile.android.groups.GroupInfo;
import com.evrizo.mobile.android.groups.GroupInfo.GroupMember;
import com.evrizo.mobile.android.groups.GroupsLogItem;
import com.evrizo.mobile.android.groups.GroupsLogParser;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.DonutTabItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ContactImageObserver;
import unnamed.AgentFilterSelectListener;
import unnamed.AgentSelectFragment;
import unnamed.AllTabClickListener;
import unnamed.AnsweredTabClickListener;
import unnamed.ArgumentChecker;
import unnamed.AssignedCallsDirections;
import unnamed.BaseFragment3;
import unnamed.ClassCheck;
import unnamed.ClassRef;
import unnamed.ClassRefs;
import unnamed.DetailsResultListener;
import unnamed.DiversionViewModel;
import unnamed.DonutPortion;
import unnamed.FetchCallsErrorListener;
import unnamed.FilterApplyListener;
import unnamed.FilterCancelListener;
import unnamed.FilterDismissListener;
import unnamed.ForwardedTabClickListener;
import unnamed.FragmentHelper;
import unnamed.GroupCallLogFragmentArgs;
import unnamed.GroupLogDetailsDirections;
import unnamed.GroupLogErrorListener;
import unnamed.GroupLogSuccessListener;
import unnamed.GroupsManager;
import unnamed.JsonRequest;
import unnamed.AsyncLoader;
import unnamed.EventBus;
import unnamed.MissedTabClickListener;
import unnamed.NoteCancelListener;
import unnamed.ToolbarBinder;
import unnamed.UiUtils;
import unnamed.ViewModelLookup;
import unnamed.VolleyManager;

/**
 * Implements the swipe refresh listener itself, so a pull gesture reaches onRefresh on this
 * fragment and reloads the first page of the current selection.
 */
public class GroupCallLogFragment extends BaseFragment3 implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * onCreateView sets up the four tabs with a count of zero and a full grey donut, and gives
     * each one a click listener that receives this fragment.
     */
    public DonutTabItem allTab = null;
    public DonutTabItem missedTab = null;
    public DonutTabItem forwardedTab = null;
    public DonutTabItem answeredTab = null;
    public AppBarLayout appBarLayout = null;
    public View tabsContainer = null;
    public SwipeRefreshLayout swipeRefreshLayout;

    public TextView headerText = null;
    public TextView assignedCallsText = null;
    public TextView assignedToMeText = null;
    public TextView titleText = null;

    /**
     * Obtained from the activity's ViewModelStore in onCreateView. Every method that calls
     * setLoading therefore needs onCreateView to have run first.
     */
    public DiversionViewModel loadingViewModel;
    /**
     * Literal fallbacks only. onCreateView replaces all four from color resources before the tab
     * donuts are given their portions, so editing these numbers does not change what is drawn.
     */
    public int redColor = -4111056;
    public int yellowColor = -1064137;
    public int greenColor = -5387960;
    public int greyColor = -13882322;

    /**
     * Reloads the group list when the adapter meets a group id that has no name. The result
     * replaces callLogManager.groups so that the next bind can resolve the names.
     */
    public final class AgentsLoadTask extends AsyncLoader {

        @Override
        public void onResult(Object result) {
            // The cast matches the List built in call(). Notifying the whole data set rebinds
            // every row, so names that were missing can now resolve. The loading flag is cleared
            // only while attached, because the fragment may have left its activity by the time the
            // load completes.
            List list = (List) result;
            callLogManager.groups = (ArrayList<GroupInfo>) list;
            adapter.notifyDataSetChanged();
            if (getActivity() != null) {
                loadingViewModel.setLoading(false);
            }
        }

        @Override
        public void loadGroupsFromFile() {
            if (getActivity() != null) {
                loadingViewModel.setLoading(true);
            }
        }

        @Override
        public Object call() throws Exception {
            // Starts from an empty list, so a detached fragment yields no groups rather than null.
            // onResult then installs that empty list.
            List<GroupInfo> response = new ArrayList<GroupInfo>();
            if (getActivity() != null) {
                response = GroupsManager.getInstance().loadGroups(getActivity());
            }
            return response;
        }
    }

    /**
     * One holder handles four kinds of tap: the row, the call button, the note editor and the
     * receiver chip popup. Its position and item fields are rewritten on every bind and read by
     * all of these handlers at click time.
     */
    public final class GroupLogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener,
            PopupMenu.OnMenuItemClickListener, View.OnTouchListener {

        public final TextView callerIdText;
        public final TextView groupText;
        public final TextView receiverText;
        public final TextView callCountText;
        public final TextView callTimeText;
        public final TextView callDayText;
        public final ImageView forwardScheduleImage;
        public final ImageView availableToPickIcon;
        public final ImageView noteIcon;
        public final ImageView pencilIcon;
        public final ImageView noteIconLarge;
        public final View groupReceiverConnector;
        public final View callIconLayout;
        public final View spacerView;
        public final RelativeLayout receiverLayout;
        public final View extraSpacingView;
        public final View noteLayout;
        public final TextView noteDetailedText;
        /**
         * Stays -1 until the first bind. After that it is the adapter index that the handlers pass
         * to updateGroupCall and use for expansion.
         */
        public int position = -1;

        public GroupsLogItem item;

        public GroupLogViewHolder(View v) {
            super(v);
            // The row, the call button, the pencil, the note text and, under the flag, the
            // receiver chip all route to the single onClick below, which tells them apart by view
            // id.
            v.setOnClickListener(this);
            v.setOnCreateContextMenuListener(this);
            callerIdText = v.findViewById(R.id.caller_id_tv);
            groupText = v.findViewById(R.id.group_tv);
            receiverText = v.findViewById(R.id.receiver_tv);
            groupReceiverConnector = v.findViewById(R.id.group_receiver_connector);
            callIconLayout = v.findViewById(R.id.call_icon_layout);
            View callIconView = v.findViewById(R.id.call_layout);
            callCountText = v.findViewById(R.id.number_of_calls);
            callTimeText = v.findViewById(R.id.call_time);
            callDayText = v.findViewById(R.id.call_day);
            spacerView = v.findViewById(R.id.spacer_view);
            forwardScheduleImage = v.findViewById(R.id.forward_schedule_image);
            receiverLayout = v.findViewById(R.id.receiver_layout);
            availableToPickIcon = v.findViewById(R.id.available_to_pick_icon);
            noteIcon = v.findViewById(R.id.note_icon);
            extraSpacingView = v.findViewById(R.id.extra_spacing);
            noteLayout = v.findViewById(R.id.note_layout);
            noteDetailedText = v.findViewById(R.id.note_detailed);
            pencilIcon = v.findViewById(R.id.pencil_icon);
            noteIconLarge = v.findViewById(R.id.note_icon_large);

            pencilIcon.setOnClickListener(this);
            noteDetailedText.setOnClickListener(this);

            callIconView.setOnClickListener(this);
            // The touch listener only dims the call button while it is pressed and does not
            // consume the event, so the click still arrives.
            callIconView.setOnTouchListener(this);

            // MobileConfig.instance is created lazily wherever the flag is read, so this check
            // works even when no config exists yet.
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            // Without the V2 flag the receiver chip gets no click listener, so the assignment
            // popup cannot be reached from the row.
            if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false)) {
                receiverLayout.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // Stores the tapped row in adapter.clickedPosition, then opens a multi-line note
            // editor limited to 255 characters. The OK button hands the editor and this item to
            // NoteSaveListener.
            if (view.getId() == R.id.pencil_icon || view.getId() == R.id.note_detailed) {
                adapter.clickedPosition = position;

                GroupsLogItem item = this.item;
                final AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
                alert.setTitle(R.string.presence_note_tile);

                EditText noteInput = new EditText(getActivity());
                noteInput.setInputType(InputType.TYPE_CLASS_TEXT);
                noteInput.setSingleLine(false);
                noteInput.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                noteInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
                alert.setView(noteInput);

                // An existing note is prefilled with the cursor at its end: for the note "call
                // back" the selection is placed at 9. An empty or null note, or a missing handled
                // state, leaves the field blank.
                GroupHandledState handledState = item.handledStatus;
                if (handledState != null) {
                    String note = handledState.note;
                    if (!TextUtils.isEmpty(note)) {
                        noteInput.setText(handledState.note);
                        int pos = note.length();
                        noteInput.setSelection(pos);
                    }
                }
                alert.setPositiveButton(getString(R.string.button_ok), new NoteSaveListener(GroupCallLogFragment.this, noteInput, item));
                alert.setOnCancelListener(new NoteCancelListener());

                alert.show();

            } else if (view.getId() == R.id.call_layout) {
                // Under the V2 flag, calling a missed caller can claim the item first. When
                // shouldClaimOnCall allows it, an INPROGRESS update carrying the user's guid is
                // queued before the call is started.
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false)) {
                    if (callLogManager.shouldClaimOnCall(item)) {
                        updateGroupCall(null, GroupsLogItem.GroupCallHandledStatus.INPROGRESS.name(), callLogManager.getUserGuid(), item.itemId, false, true, false, position);
                    }
                }

                AppCompatActivity activity = (AppCompatActivity) getActivity();
                String number = item.callerNumber;
                // No call is placed for entries with an empty caller number, which are shown as
                // anonymous, or when the fragment has no activity.
                if (activity != null && !TextUtils.isEmpty(number)) {
                    EvrizoCallsManager.getInstance().startCall(activity, number);
                }

            } else if (view.getId() == R.id.group_log_item_layout) {
                // Outside assigned-to-me mode a row tap opens the details screen. It passes the
                // current group context, member lists and agent cache, the caller number, the
                // active tab filter, the row's type and group id, and the current selection.
                if (!assignedToMeMode) {
                    GroupLogDetailsDirections direction = new GroupLogDetailsDirections(
                            preSelectedGroupName, groupId, groupDomain, groupMembers, agents, agentCache,
                            item.callerNumber, callItemFilter.name(), item.itemType.name(), item.groupId, selectedGroupId);

                    navigateTo(GroupCallLogFragment.this, direction);
                } else {
                    // In assigned-to-me mode a tap only changes how much of the note is shown, and
                    // only when the note area is visible for this row.
                    if (noteLayout.getVisibility() == View.VISIBLE) {
                        TextView noteTextView = noteDetailedText;
                        // Flips between one line and unlimited: a one-line note becomes fully
                        // expanded, and any other limit collapses it to one line. The rebinds
                        // below then apply the adapter's own limits.
                        int maxLine = noteTextView.getMaxLines() == 1 ? Integer.MAX_VALUE : 1;
                        noteTextView.setMaxLines(maxLine);
                        // Only one row stays expanded. Tapping the expanded row clears
                        // expandedPosition. Tapping another row rebinds the previously expanded
                        // one and marks this row instead: with row 2 expanded, tapping row 5
                        // rebinds rows 2 and 5 and sets expandedPosition to 5.
                        int oldPosition = adapter.expandedPosition;
                        if (position == oldPosition) {
                            adapter.expandedPosition = -1;
                        } else {
                            adapter.notifyItemChanged(oldPosition);
                            adapter.expandedPosition = position;
                        }
                        adapter.notifyItemChanged(position);
                    }
                }
            } else if (view.getId() == R.id.receiver_layout) {
                // The receiver chip opens an assignment popup only under the V2 flag, and only for
                // missed calls that carry a handled state.
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false)) {
                    adapter.clickedPosition = position;

                    boolean isHandledByMe = callLogManager.isHandledByMe(item);
                    GroupsLogItem item = this.item;
                    if (item.itemType == GroupsLogItem.GroupCallItemType.MISSED) {
                        GroupHandledState handledState = item.handledStatus;
                        if (handledState != null) {
                            // Decides whether the user may act at all. An UNHANDLED call always
                            // opens the popup. HANDLED and INPROGRESS calls need either the right
                            // to change assignees in the group or the call being handled by this
                            // user. Any other state returns without a menu.
                            switch (handledState.state) {
                                case HANDLED:
                                    if (!callLogManager.isAssigneeChangeAllowed(item.groupId)) {
                                        if (!isHandledByMe) {
                                            return;
                                        }
                                    }
                                    break;
                                case UNHANDLED:
                                    break;
                                case INPROGRESS:
                                    if (!callLogManager.isHandledByMe(item)) {
                                        if (!callLogManager.isAssigneeChangeAllowed(item.groupId)) {
                                            return;
                                        }
                                    }
                                    break;
                                default:
                                    return;
                            }
                            // Builds the entries. Ids 104 to 108 are the keys that onMenuItemClick
                            // switches on, so the two must stay in step.
                            final PopupMenu popup = new PopupMenu(requireContext(), view);
                            final Menu menu = popup.getMenu();
                            boolean isNewHandleAllowed = callLogManager.isNewHandleAllowed(item.groupId);
                            boolean isAssigneeChangeAllowed = callLogManager.isAssigneeChangeAllowed(item.groupId);
                            switch (handledState.state) {
                                case HANDLED:
                                    // A HANDLED call can be unassigned by an assignee changer, or
                                    // by its own handler when new handles are allowed. Handled by
                                    // me, with new handles allowed and no assignee right, gives
                                    // Unassign and Cancel. Handled by me with neither right gives
                                    // only Cancel.
                                    if (isAssigneeChangeAllowed || (isNewHandleAllowed && isHandledByMe)) {
                                        menu.add(Menu.NONE, 105, Menu.NONE, R.string.unassign);
                                    }
                                    break;
                                case UNHANDLED:
                                    // An UNHANDLED call offers Assign to me when new handles are
                                    // allowed, and Change assignee to assignee changers. With
                                    // neither right, only Cancel appears.
                                    if (isNewHandleAllowed) {
                                        menu.add(Menu.NONE, 104, Menu.NONE, R.string.assign_to_me);
                                    }
                                    if (isAssigneeChangeAllowed) {
                                        menu.add(Menu.NONE, 107, Menu.NONE, R.string.change_assignee);
                                    }
                                    break;
                                case INPROGRESS:
                                    // The null checks stop Unassign and Handled from being added
                                    // twice when the user both handles the call and may change
                                    // assignees. Assignee changers also get Change assignee.
                                    MenuItem unassign = null;
                                    MenuItem markHandled = null;
                                    if (isNewHandleAllowed && isHandledByMe) {
                                        unassign = menu.add(Menu.NONE, 105, Menu.NONE, R.string.unassign);
                                        markHandled = menu.add(Menu.NONE, 108, Menu.NONE, R.string.handled);
                                    }
                                    if (isAssigneeChangeAllowed) {
                                        if (unassign == null) {
                                            unassign = menu.add(Menu.NONE, 105, Menu.NONE, R.string.unassign);
                                        }
                                        if (markHandled == null) {
                                            markHandled = menu.add(Menu.NONE, 108, Menu.NONE, R.string.handled);
                                        }
                                        menu.add(Menu.NONE, 107, Menu.NONE, R.string.change_assignee);
                                    }
                                    break;
                            }
                            // Cancel is always the last entry, and its id is handled as a no-op.
                            menu.add(Menu.NONE, 106, Menu.NONE, R.string.button_cancel);

                            // Titles are tinted before the popup is shown. The click callback is
                            // this holder, so the menu acts on whatever item and position the
                            // holder has when an entry is chosen.
                            UiUtils.tintMenuTitles(getContext(), menu);
                            popup.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener) this);
                            popup.show();
                        }
                    }
                }
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Every branch acts on this.item and position; the parameter named item is the chosen
            // menu entry. Returns true for a recognised id under the V2 flag, and false for
            // unknown ids or when the flag is off.
            if (MobileConfig.instance == null) {
                MobileConfig.instance = new MobileConfig();
            }
            if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false)) {
                switch (item.getItemId()) {
                    // Claiming and unassigning both send only a state change. The current user's
                    // guid goes as agent, isAgentChanged is false, and the target is the row at
                    // position.
                    case 104:
                        updateGroupCall(null, GroupsLogItem.GroupCallHandledStatus.INPROGRESS.name(), callLogManager.getUserGuid(), this.item.itemId, false, true, false, position);
                        break;
                    case 105:
                        updateGroupCall(null, GroupsLogItem.GroupCallHandledStatus.UNHANDLED.name(), callLogManager.getUserGuid(), this.item.itemId, false, true, false, position);
                        break;
                    case 106:
                        // cancel item
                        break;
                    case 107:
                        // Member lists are looked up in order: agentCache, then the parser's
                        // members for the group, then a network load of the group. Each non-cache
                        // source that yields members fills the cache, so the next reassign for
                        // that group skips the lookup.
                        final int groupId = this.item.groupId;
                        if (agentCache.containsKey(groupId)) {
                            showAgentPicker(agentCache.get(groupId));
                        } else {
                            ArrayList<GroupMember> members = callLogManager.getGroupMembers(this.item.groupId);
                            if (members != null && !members.isEmpty()) {
                                agentCache.put(groupId, members);
                                showAgentPicker(members);
                            } else {
                                // The domain for the load is groupDomain when the item belongs to
                                // the preselected group. Otherwise it is the domain of the group
                                // the parser finds, and it stays empty if neither is known.
                                String domainName = "";
                                if (!TextUtils.isEmpty(groupDomain) && GroupCallLogFragment.this.groupId == groupId) {
                                    domainName = groupDomain;
                                } else {
                                    GroupInfo groupInfo = callLogManager.findGroup(groupId);
                                    if (groupInfo != null)
                                        domainName = groupInfo.getDomain();
                                }
                                loadingViewModel.setLoading(true);
                                GroupsManager.getInstance().loadGroup(groupId + "", domainName, Boolean.FALSE,
                                        new GroupsManager.GroupCallback() {
                                            @Override
                                            public void onFailure() {
                                                EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_fetch_agents, 0);
                                                loadingViewModel.setLoading(false);
                                            }

                                            @Override
                                            public void onResult(GroupInfo group) {
                                                // The callback can arrive after the fragment has
                                                // been removed. In that case it returns before
                                                // touching the cache or opening a picker.
                                                if (getActivity() == null || !isAdded()) {
                                                    return;
                                                }
                                                ArrayList<GroupMember> groupMembers = (ArrayList<GroupMember>) group.getMembers();
                                                agentCache.put(groupId, groupMembers);
                                                showAgentPicker(groupMembers);
                                                loadingViewModel.setLoading(false);
                                            }
                                        });
                            }
                        }
                        break;
                    case 108:
                        // When the user holds the call, marking it handled sends the user's guid.
                        // Otherwise it names the call's current agent, cut at the first '@', with
                        // isAgentChanged true: "a17@d4" becomes "a17", and an id without '@' is
                        // sent unchanged. Nothing is sent when the item has no agent.
                        if (callLogManager.isHandledByMe(this.item)) {
                            updateGroupCall(null, GroupsLogItem.GroupCallHandledStatus.HANDLED.name(), callLogManager.getUserGuid(), this.item.itemId, false, true, false, position);
                        } else {
                            GroupHandledState handledState = this.item.handledStatus;
                            if (handledState != null && handledState.agent != null) {
                                String myHandledState = (String) handledState.agent.userId;
                                int index = myHandledState.indexOf("@");
                                if (index > -1) {
                                    myHandledState = myHandledState.substring(0, index);
                                }
                                updateGroupCall(null, GroupsLogItem.GroupCallHandledStatus.HANDLED.name(), myHandledState, this.item.itemId, false, true, true, position);
                            }
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
            return false;
        }

        /**
         * Opens AgentSelectFragment with the members under "agent_arraylist". When the call's
         * current agent is among them, that member also goes under "selected_agent". A null list
         * opens nothing.
         */
        public final void showAgentPicker(final ArrayList<GroupMember> members) {
            AgentSelectFragment agentDialogFragment = new AgentSelectFragment();

            Bundle bundle = new Bundle();
            if (members != null) {
                GroupHandledState handledState = item.handledStatus;
                GroupMember selectedAgent = null;
                if (handledState != null) {
                    ContactImageObserver imageObserver = handledState.agent;
                    if (imageObserver != null) {
                        String agentId = (String) imageObserver.userId;

                        // Matches the id strings with equals, and the first member whose id equals
                        // the agent's userId is taken. When no member matches, no selection is
                        // passed.
                        for (GroupMember agent : members) {
                            if (agent.getId().equals(agentId)) {
                                selectedAgent = agent;
                                break;
                            }
                        }
                    }
                }
                if (selectedAgent != null)
                    bundle.putParcelable("selected_agent", selectedAgent);

                bundle.putParcelableArrayList("agent_arraylist", members);
                agentDialogFragment.setArguments(bundle);
                agentDialogFragment.show(requireActivity().getSupportFragmentManager(), "tag");
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view.getId() == R.id.call_layout) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.5f);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        view.setAlpha(1.0f);
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Binds entries from the public items list, which code outside the adapter replaces.
     * clickedPosition and expandedPosition are row indexes written by the view holders, and -1
     * means none.
     */
    public final class GroupLogAdapter extends RecyclerView.Adapter {

        public ArrayList<GroupsLogItem> items;
        public int clickedPosition = -1;
        public int expandedPosition = -1;

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            GroupLogViewHolder logViewHolder = (GroupLogViewHolder) holder;
            GroupsLogItem logItem = items.get(logViewHolder.getAbsoluteAdapterPosition());

            // Every visibility is reset first because holders are recycled, and an earlier bind
            // may have hidden or shown any of these views.
            TextView callerIdText = logViewHolder.callerIdText;
            callerIdText.setVisibility(View.VISIBLE);
            TextView groupText = logViewHolder.groupText;
            groupText.setVisibility(View.VISIBLE);
            TextView receiverText = logViewHolder.receiverText;
            receiverText.setVisibility(View.VISIBLE);
            View connector = logViewHolder.groupReceiverConnector;
            connector.setVisibility(View.VISIBLE);
            TextView callCountText = logViewHolder.callCountText;
            callCountText.setVisibility(View.VISIBLE);
            View spacerView = logViewHolder.spacerView;
            spacerView.setVisibility(View.VISIBLE);
            ImageView forwardScheduleImage = logViewHolder.forwardScheduleImage;
            forwardScheduleImage.setVisibility(View.GONE);
            View noteLayout = logViewHolder.noteLayout;
            noteLayout.setVisibility(View.GONE);
            logViewHolder.item = logItem;

            // An empty caller number is shown with the anonymous label.
            if (TextUtils.isEmpty(logItem.callerNumber)) {
                callerIdText.setText(getString(R.string.callerid_anonymous));
            } else {
                callerIdText.setText(logViewHolder.item.callerNumber);
            }

            // Each bind that finds no group name increments nameRetryCount. Only the values 0 and
            // 1 pass the check, so the first two misses post AgentsLoadTask and later misses bind
            // an empty name. This class never resets the counter.
            String groupName = callLogManager.getGroupName(logViewHolder.item.groupId);
            if (TextUtils.isEmpty(groupName)) {
                // reload the groups a limited number of times when a name is unknown
                int retries = nameRetryCount;
                nameRetryCount = retries + 1;
                if (retries <= 1) {
                    EventBus.post(new AgentsLoadTask());
                }
            }
            groupText.setText(groupName);
            // The receiver chip starts hidden, with the filled grey background and the primary
            // text colour; the branches below reveal it.
            connector.setVisibility(View.INVISIBLE);
            receiverText.setVisibility(View.INVISIBLE);
            receiverText.setTextColor(UiUtils.getPrimaryTextColor(getContext()));
            ImageView availableToPickIcon = logViewHolder.availableToPickIcon;
            availableToPickIcon.setVisibility(View.INVISIBLE);
            RelativeLayout receiverLayout = logViewHolder.receiverLayout;
            receiverLayout.setBackgroundResource(R.drawable.round_edge_gray_background);
            receiverLayout.setVisibility(View.INVISIBLE);

            String note = "";
            Drawable forwardDrawable = null;
            // For missed calls the chip shows the handling state. HANDLED shows the agent on a
            // filled chip, UNHANDLED shows only the pick icon on a hollow chip, and INPROGRESS
            // shows the agent on a hollow chip. Without a handled state the chip stays hidden. The
            // chip is clickable only under the V2 flag.
            if (logItem.itemType == GroupsLogItem.GroupCallItemType.MISSED) {
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                receiverLayout.setClickable(MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false));
                GroupHandledState handledState = logItem.handledStatus;
                if (handledState != null) {
                    ContactImageObserver agent = handledState.agent;
                    // The agent label prefers displayName and falls back to name. With no agent it
                    // is empty.
                    String agentName;
                    if (agent != null) {
                        agentName = (String) agent.displayName;
                        if (agentName == null) {
                            agentName = (String) agent.name;
                        }
                    } else {
                        agentName = "";
                    }
                    switch (handledState.state) {
                        case HANDLED:
                            receiverText.setVisibility(View.VISIBLE);
                            connector.setVisibility(View.VISIBLE);
                            availableToPickIcon.setVisibility(View.INVISIBLE);
                            receiverLayout.setVisibility(View.VISIBLE);
                            receiverLayout.setBackgroundResource(R.drawable.round_edge_gray_background);
                            receiverText.setText(agentName);
                            break;
                        case UNHANDLED:
                            receiverText.setVisibility(View.INVISIBLE);
                            connector.setVisibility(View.VISIBLE);
                            availableToPickIcon.setVisibility(View.VISIBLE);
                            receiverLayout.setVisibility(View.VISIBLE);
                            receiverLayout.setBackgroundResource(R.drawable.round_edge_gray_hollow_background);
                            receiverLayout.setTag("");
                            break;
                        case INPROGRESS:
                            receiverText.setVisibility(View.VISIBLE);
                            connector.setVisibility(View.VISIBLE);
                            availableToPickIcon.setVisibility(View.INVISIBLE);
                            receiverLayout.setVisibility(View.VISIBLE);
                            receiverLayout.setBackgroundResource(R.drawable.round_edge_gray_hollow_background);
                            receiverText.setTextColor(UiUtils.getPrimaryTextColor(getContext()));
                            receiverText.setText(agentName);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Answered and forwarded rows are never clickable. They show the forwarding target
                // for forwarded calls and the answering agent otherwise, and they hide the chip
                // and its connector when no name is available.
                receiverLayout.setClickable(false);
                ContactImageObserver receiver;
                if (logItem.itemType == GroupsLogItem.GroupCallItemType.FORWARDED) {
                    receiver = logItem.forwardedTo;
                } else {
                    receiver = logItem.agent;
                }
                String receiverName;
                if (receiver != null) {
                    receiverName = (String) receiver.displayName;
                    if (receiverName == null) {
                        receiverName = (String) receiver.name;
                    }
                } else {
                    receiverName = null;
                }
                if (TextUtils.isEmpty(receiverName)) {
                    connector.setVisibility(View.INVISIBLE);
                    receiverText.setVisibility(View.INVISIBLE);
                    receiverLayout.setVisibility(View.INVISIBLE);
                } else {
                    receiverLayout.setBackgroundResource(R.drawable.round_edge_gray_background);
                    receiverLayout.setVisibility(View.VISIBLE);
                    connector.setVisibility(View.VISIBLE);
                    receiverText.setVisibility(View.VISIBLE);
                    receiverText.setText(receiverName);
                }
            }

            View callIconLayout = logViewHolder.callIconLayout;
            // The ring colour follows the call type. Only forwarded calls with reason NIGHTMODE or
            // QUEUE_CLOSED get a reason icon. Missed calls reveal the note area only in
            // assigned-to-me mode under the V2 flag, and that visibility later enables the note
            // section.
            boolean showForwardIcon = false;
            switch (logItem.itemType) {
                case ANSWERED:
                    callIconLayout.setBackgroundResource(R.drawable.circle_hollow_green);
                    break;
                case FORWARDED:
                    callIconLayout.setBackgroundResource(R.drawable.circle_hollow_yellow);
                    GroupsLogItem.GroupCallForwardReason forwardReason = logItem.forwardReason;
                    if (forwardReason != null) {
                        switch (forwardReason) {
                            case NIGHTMODE:
                                forwardDrawable = getContext().getDrawable(R.drawable.ic_content_fwdschedule);
                                showForwardIcon = true;
                                break;
                            case QUEUE_CLOSED:
                                forwardDrawable = getContext().getDrawable(R.drawable.ic_content_fwdclosed);
                                showForwardIcon = true;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case MISSED:
                    callIconLayout.setBackgroundResource(R.drawable.circle_hollow_red);
                    if (MobileConfig.instance == null) {
                        MobileConfig.instance = new MobileConfig();
                    }
                    if (MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false) && assignedToMeMode) {
                        noteLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }

            ImageView noteIcon = logViewHolder.noteIcon;
            View extraSpacingView = logViewHolder.extraSpacingView;
            // A reason icon takes the place of the call count, the spacer and the note icon.
            // Otherwise the count area is shown and the note icon starts hidden.
            if (showForwardIcon) {
                spacerView.setVisibility(View.INVISIBLE);
                callCountText.setVisibility(View.INVISIBLE);
                noteIcon.setVisibility(View.INVISIBLE);
                extraSpacingView.setVisibility(View.INVISIBLE);
                forwardScheduleImage.setVisibility(View.VISIBLE);
                forwardScheduleImage.setImageDrawable(forwardDrawable);
            } else {
                spacerView.setVisibility(View.VISIBLE);
                callCountText.setVisibility(View.VISIBLE);
                noteIcon.setVisibility(View.INVISIBLE);
                extraSpacingView.setVisibility(View.INVISIBLE);
                forwardScheduleImage.setVisibility(View.INVISIBLE);
            }

            // The small note icon appears only outside assigned-to-me mode, and only when the item
            // flags an included note or its handled state carries non-empty note text.
            if (!assignedToMeMode) {
                if (logItem.noteIncluded) {
                    noteIcon.setVisibility(View.VISIBLE);
                } else {
                    GroupHandledState handledState = logItem.handledStatus;
                    if (handledState != null && !TextUtils.isEmpty(handledState.note)) {
                        noteIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A single call shows no count; a group of 3 calls shows "(3)".
            if (logItem.callCount > 1) {
                callCountText.setVisibility(View.VISIBLE);
                callCountText.setText("(" + logItem.callCount + ")");
            } else {
                callCountText.setVisibility(View.INVISIBLE);
            }

            // The start time is parsed once for the time text and again for the day label. The day
            // label is hidden for calls from today, so a call from yesterday shows both the time
            // and the day.
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(CursorUtils.parseDate(logItem.startTime));
            logViewHolder.callTimeText.setText(CursorUtils.formatTime(calendar.getTime(), requireContext()));
            TextView callDayText = logViewHolder.callDayText;
            if (DateUtils.isToday(calendar.getTimeInMillis())) {
                callDayText.setVisibility(View.GONE);
            } else {
                callDayText.setVisibility(View.VISIBLE);
                callDayText.setText(DateTimeUtils.formatDay(CursorUtils.parseDate(logItem.startTime), true, false));
            }

            TextView noteDetailedText = logViewHolder.noteDetailedText;
            // Runs only when the note area was made visible above, that is, for missed calls in
            // assigned-to-me mode under the V2 flag.
            if (noteLayout.getVisibility() == View.VISIBLE) {
                boolean isAssigneeChangeAllowed = callLogManager.isAssigneeChangeAllowed(logItem.groupId);
                boolean isHandledByMe = callLogManager.isHandledByMe(logItem);
                GroupHandledState handledState = logItem.handledStatus;
                boolean isUnhandled;
                if (handledState != null) {
                    if (!TextUtils.isEmpty(handledState.note)) {
                        note = handledState.note;
                    }
                    isUnhandled = handledState.state == GroupsLogItem.GroupCallHandledStatus.UNHANDLED;
                } else {
                    isUnhandled = false;
                }
                boolean isEditable;
                // The pencil is hidden only when all three conditions fail: the user cannot change
                // assignees, does not handle the call, and the call is not unhandled. For example,
                // an INPROGRESS call held by another agent is read-only for a user without
                // assignee rights.
                if (!isAssigneeChangeAllowed && !isHandledByMe && !isUnhandled) {
                    logViewHolder.pencilIcon.setVisibility(View.INVISIBLE);
                    isEditable = false;
                } else {
                    logViewHolder.pencilIcon.setVisibility(View.VISIBLE);
                    isEditable = true;
                }
                noteDetailedText.setText(note);
                // An empty note turns the note text into a tap target when the note is editable,
                // and dims the large icon. A present note makes the text not clickable and shows
                // the icon at full opacity.
                if (TextUtils.isEmpty(note)) {
                    noteDetailedText.setClickable(isEditable);
                    logViewHolder.noteIconLarge.setAlpha(0.7F);
                } else {
                    noteDetailedText.setClickable(false);
                    logViewHolder.noteIconLarge.setAlpha(1.0F);
                }
            }

            // The tag and position are rewritten on every bind, so the click handlers see the row
            // that is currently bound.
            logViewHolder.itemView.setTag(logItem);
            logViewHolder.position = position;
            // In assigned-to-me mode the expanded row shows the whole note and every other row is
            // capped at two lines. Outside that mode, whatever limit the view already has is kept.
            if (assignedToMeMode) {
                if (expandedPosition == position) {
                    noteDetailedText.setMaxLines(Integer.MAX_VALUE);
                    return;
                }
                noteDetailedText.setMaxLines(2);
            }
        }

        @Override
        public int getItemCount() {
            // A null items list counts as empty.
            if (items == null)
                return 0;
            else
                return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent, because RecyclerView attaches rows itself.
            View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.groups_calllog_item, parent, false);

            RecyclerView.ViewHolder vh = new GroupLogViewHolder(contactView);
            return vh;
        }
    }

    public GroupLogAdapter adapter;
    public RecyclerView recyclerView;
    public View emptyView;
    public LinearLayoutManager layoutManager;
    public int visibleChildCount, loadedItemCount, callTotal;

    /**
     * Opens the assigned calls screen with the current group context. onCreateView attaches it
     * only under the V2 flag outside assigned-to-me mode.
     */
    public final View.OnClickListener assignedCallsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AssignedCallsDirections direction =
                    new AssignedCallsDirections(groupId, groupDomain, groupMembers, agents, selectedGroupId);
            navigateTo(GroupCallLogFragment.this, direction);
        }
    };
    /**
     * Created in onCreate and filled with the group and user context in onCreateView. It builds
     * every request URL, parses responses and answers the permission checks used by the rows.
     */
    public GroupsLogParser callLogManager = null;
    /**
     * Set from the navigation arguments. It switches fetchCalls to the assigned-calls URL and the
     * rows to note editing.
     */
    public boolean assignedToMeMode = false;
    public HashMap<Integer, ArrayList<GroupMember>> agentCache = new HashMap<Integer, ArrayList<GroupMember>>(); // cache of group id to list agents.

    /**
     * Counts the binds that found no group name; onBindViewHolder uses it to limit reloads.
     */
    public int nameRetryCount = 0;
    public boolean loadEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            FragmentHelper.setupTransitions(this);
        }
        callLogManager = new GroupsLogParser();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The filter menu exists only when no group was preselected. The outline icon means no
        // filter is active; the filled icon means a group is selected.
        if (groupId == -1) {
            inflater.inflate(R.menu.group_logs_menu, menu);
            if (selectedGroupId == -1) {
                menu.findItem(R.id.menu_choose_filter).setIcon(R.drawable.ic_navbar_filteroutline);
            } else {
                menu.findItem(R.id.menu_choose_filter).setIcon(R.drawable.ic_navbar_filter);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_choose_filter) {

            String[] items = null;

            // items stays null when no groups were passed, so the dialog shows no choices.
            // Otherwise entry 0 is "all" and agents.get(i) sits at i + 1. For groups [Sales,
            // Support] with Support selected, findAgentPosition returns 1 and entry 2 is
            // preselected.
            if (agents != null) {
                items = new String[agents.size() + 1];
                for (int i = 0, j = 1; i < agents.size(); i++, j++) {
                    items[j] = agents.get(i).getName();
                }
                items[0] = getString(R.string.all);
            }

            AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
            build.setTitle(getString(R.string.filter_by_group));
            // index 0 is the "all" entry, so the group's position is shifted by one
            selectedFilterIndex = findAgentPosition(selectedGroupId) + 1;
            build.setSingleChoiceItems(items, selectedFilterIndex, new AgentFilterSelectListener(this));
            build.setPositiveButton(R.string.apply, new FilterApplyListener(this));
            build.setOnCancelListener(new FilterCancelListener());
            build.setOnDismissListener(new FilterDismissListener());
            AlertDialog dialog = build.create();

            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Searches agents linearly by group id. It returns -1 when the list is null or has no match,
     * and the caller maps -1 to the "all" entry.
     */
    private int findAgentPosition(int agentId) {
        if (agents != null) {
            for (int i = 0; i < agents.size(); i++) {
                if (agents.get(i).getId() == agentId)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Holds the GroupInfo list from the groups argument. The filter dialog, findAgentPosition,
     * getGroupName and the parser all read it.
     */
    public ArrayList<GroupInfo> agents = null;
    /**
     * -1 means no group filter. It is set from the arguments in assigned mode, overridden by a
     * preselected groupId, and passed to every page fetch.
     */
    public int selectedGroupId = -1;
    public int selectedFilterIndex = 0;
    public boolean initialLoad = true;
    /**
     * -1 means the fragment was opened without a preselected group. That enables the filter menu
     * and changes getGroupName's fallback.
     */
    public int groupId = -1;
    public String preSelectedGroupName = null;
    /**
     * The active tab's type, sent with each call log request. It starts at ALL, which selects the
     * All tab.
     */
    public GroupsLogItem.GroupCallItemType callItemFilter = GroupsLogItem.GroupCallItemType.ALL;

    public String groupDomain = null;
    public ArrayList<GroupMember> groupMembers = null;

    public RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {

        // The colours are resolved before the tabs get their donut portions further down, which
        // use greyColor.
        redColor = requireActivity().getColor(R.color.red_group_log);
        yellowColor = requireActivity().getColor(R.color.yellow_group_log);
        greenColor = requireActivity().getColor(R.color.green_group_log);
        greyColor = requireActivity().getColor(R.color.grey_group_log);

        // The queue must exist before fetchCalls at the end of this method and before any row
        // sends an update.
        requestQueue = VolleyManager.getInstance(requireActivity()).getRequestQueue();
        // Without arguments the fields keep their defaults: no group, no filter, and not in
        // assigned mode.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            arguments.setClassLoader(GroupCallLogFragmentArgs.class.getClassLoader());
            // every argument is required; a missing one is reported through ArgumentChecker
            GroupCallLogFragmentArgs args;
            parse:
            {
                // The keys are checked in a fixed order, and the first missing one is reported.
                // Only when all seven are present does break parse leave the block with args set.
                if (arguments.containsKey("preSelectedGroupId")) {
                    int preSelectedGroupId = arguments.getInt("preSelectedGroupId");
                    if (arguments.containsKey("preSelectedGroupName")) {
                        String preSelectedName = arguments.getString("preSelectedGroupName");
                        if (arguments.containsKey("group_domain")) {
                            String domain = arguments.getString("group_domain");
                            if (arguments.containsKey("agentsInGroup")) {
                                if (!Parcelable.class.isAssignableFrom(Serializable.class)
                                        && !Serializable.class.isAssignableFrom(Serializable.class)) {
                                    ClassCheck.unsupported(Serializable.class.getName()
                                            .concat(" must implement Parcelable or Serializable or must be an Enum."));
                                } else {
                                    Serializable agentsInGroup = (Serializable) arguments.get("agentsInGroup");
                                    if (arguments.containsKey("groups")) {
                                        if (!Parcelable.class.isAssignableFrom(Serializable.class)
                                                && !Serializable.class.isAssignableFrom(Serializable.class)) {
                                            ClassCheck.unsupported(Serializable.class.getName()
                                                    .concat(" must implement Parcelable or Serializable or must be an Enum."));
                                        } else {
                                            Serializable groups = (Serializable) arguments.get("groups");
                                            if (arguments.containsKey("callsAssignedToMeMode")) {
                                                boolean assignedMode = arguments.getBoolean("callsAssignedToMeMode");
                                                if (arguments.containsKey("selectedGroupId")) {
                                                    int selectedId = arguments.getInt("selectedGroupId");
                                                    args = new GroupCallLogFragmentArgs(preSelectedGroupId, preSelectedName,
                                                            domain, agentsInGroup, groups, assignedMode, selectedId);
                                                    break parse;
                                                }
                                                ArgumentChecker.illegalArgument("Required argument \"selectedGroupId\" is missing and does not have an android:defaultValue");
                                            } else {
                                                ArgumentChecker.illegalArgument("Required argument \"callsAssignedToMeMode\" is missing and does not have an android:defaultValue");
                                            }
                                        }
                                    } else {
                                        ArgumentChecker.illegalArgument("Required argument \"groups\" is missing and does not have an android:defaultValue");
                                    }
                                }
                            } else {
                                ArgumentChecker.illegalArgument("Required argument \"agentsInGroup\" is missing and does not have an android:defaultValue");
                            }
                        } else {
                            ArgumentChecker.illegalArgument("Required argument \"group_domain\" is missing and does not have an android:defaultValue");
                        }
                    } else {
                        ArgumentChecker.illegalArgument("Required argument \"preSelectedGroupName\" is missing and does not have an android:defaultValue");
                    }
                } else {
                    ArgumentChecker.illegalArgument("Required argument \"preSelectedGroupId\" is missing and does not have an android:defaultValue");
                }
                args = null;
            }
            // agentsInGroup and groups arrive as Serializable and are cast back to the lists the
            // fragment works with.
            agents = (ArrayList<GroupInfo>) args.groups;
            groupId = args.preSelectedGroupId;
            preSelectedGroupName = args.preSelectedGroupName;
            groupDomain = args.groupDomain;
            groupMembers = (ArrayList<GroupMember>) args.agentsInGroup;
            assignedToMeMode = args.callsAssignedToMeMode;
            // selectedGroupId is taken from the arguments only in assigned-to-me mode. Otherwise
            // it stays -1 unless a group was preselected.
            if (assignedToMeMode) {
                selectedGroupId = args.selectedGroupId;
            }
        }

        // A preselected group always wins: a selected id of 3 with groupId 12 becomes 12.
        if (groupId != -1) {
            selectedGroupId = groupId;
        }
        String serverAddress = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.ServerAddress, "");
        String userDomain = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.UserDomain, "");
        String userName = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.UserName, "");
        String ticket = MobileConfig.Companion.getInstance().getString(MobileConfig.Keys.Ticket, "");
        // The parser gets the group context and the user's domain and name before it builds any
        // URL.
        callLogManager.groupId = groupId;
        callLogManager.groups = agents;
        callLogManager.groupMembers = groupMembers;
        callLogManager.groupName = preSelectedGroupName;
        callLogManager.userDomain = userDomain;
        callLogManager.userName = userName;

        View view = inflater.inflate(R.layout.group_calllog_layout, rootView, false);

        // Swipe refresh calls back into onRefresh on this fragment.
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        FragmentActivity activity = requireActivity();
        // Looks up DiversionViewModel in the activity's store under the same default key that
        // ViewModelProvider uses. This fragment therefore shares one instance with the activity
        // and with anything else that asks for that class in the same store.
        ViewModelStore viewModelStore = activity.getViewModelStore();
        ViewModelProvider.Factory viewModelFactory = activity.getDefaultViewModelProviderFactory();
        CreationExtras creationExtras = activity.getDefaultViewModelCreationExtras();
        ViewModelLookup viewModelLookup = new ViewModelLookup(viewModelStore, viewModelFactory, creationExtras);
        ClassRef classRef = ClassRefs.factory.classRef(DiversionViewModel.class);
        String qualifiedName = classRef.qualifiedName();
        // A class without a qualified name cannot form the key, and the view is not created in
        // that case.
        if (qualifiedName == null) {
            ArgumentChecker.illegalArgument("Local and anonymous classes can not be ViewModels");
            return null;
        }
        loadingViewModel = (DiversionViewModel) viewModelLookup.get(classRef,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
        assignedToMeText = view.findViewById(R.id.assigned_to_me_textview);
        tabsContainer = view.findViewById(R.id.tabs_container_layout);
        appBarLayout = view.findViewById(R.id.id_appbar);
        allTab = view.findViewById(R.id.all_tab);
        missedTab = view.findViewById(R.id.missed_tab);
        forwardedTab = view.findViewById(R.id.forwarded_tab);
        answeredTab = view.findViewById(R.id.answered_tab);
        headerText = view.findViewById(R.id.group_log_header);
        headerText.setText("");
        setHasOptionsMenu(true);

        View assignedHeader = view.findViewById(R.id.calls_assigned_to_me_header);
        titleText = view.findViewById(R.id.title_text);
        assignedCallsText = view.findViewById(R.id.assigned_calls_textview);
        // Every tab starts at a count of zero, with one grey portion covering the whole donut (100
        // of 100).
        allTab.setCount(0);
        allTab.setTabTitle(getString(R.string.all));
        missedTab.setCount(0);
        missedTab.setTabTitle(getString(R.string.filter_missed_calls));
        forwardedTab.setCount(0);
        forwardedTab.setTabTitle(getString(R.string.forwarded));
        answeredTab.setCount(0);
        answeredTab.setTabTitle(getString(R.string.answered));

        allTab.setTabIconHidden(false);

        missedTab.setTabIconImage(R.drawable.ic_content_missedsmall);
        forwardedTab.setTabIconImage(R.drawable.ic_content_forwardedsmall);
        answeredTab.setTabIconImage(R.drawable.ic_content_answeredsmall);

        allTab.setPortions(new DonutPortion[]{
                new DonutPortion(greyColor, 100, 100)
        });
        missedTab.setPortions(new DonutPortion[]{
                new DonutPortion(greyColor, 100, 100)
        });
        forwardedTab.setPortions(new DonutPortion[]{
                new DonutPortion(greyColor, 100, 100)
        });
        answeredTab.setPortions(new DonutPortion[]{
                new DonutPortion(greyColor, 100, 100)
        });

        allTab.setSelected(false);
        missedTab.setSelected(false);
        forwardedTab.setSelected(false);
        answeredTab.setSelected(false);

        // Exactly one tab is marked selected to match callItemFilter, which is ALL on a new
        // fragment.
        switch (callItemFilter){
            case ALL:
                allTab.setSelected(true);
                break;
            case MISSED:
                missedTab.setSelected(true);
                break;
            case FORWARDED:
                forwardedTab.setSelected(true);
                break;
            case ANSWERED:
                answeredTab.setSelected(true);
                break;
            default:
                break;
        }
        allTab.setOnClickListener(new AllTabClickListener(this));

        missedTab.setOnClickListener(new MissedTabClickListener(this));
        forwardedTab.setOnClickListener(new ForwardedTabClickListener(this));
        answeredTab.setOnClickListener(new AnsweredTabClickListener(this));

        recyclerView = view.findViewById(R.id.rv_group_log_items);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        emptyView = view.findViewById(R.id.empty);

        adapter = new GroupLogAdapter();
        recyclerView.setAdapter(adapter);

        // The first page is requested with id -1. It needs requestQueue and loadingViewModel, both
        // set above. The scroll listener is registered after this first request.
        registerForContextMenu(recyclerView);
        fetchCalls(selectedGroupId, -1);

        recyclerView.addOnScrollListener(new GroupCallLogScrollListener(this));

        // Under the V2 flag, assigned-to-me mode replaces the tab strip with its own header, while
        // the normal mode lets the assigned calls link open that screen.
        if (MobileConfig.Companion.getInstance().getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false)) {
            if (assignedToMeMode) { // show assigned to Me rather tabs layout
                tabsContainer.setVisibility(View.GONE);
                assignedHeader.setVisibility(View.VISIBLE);

            } else {
                assignedCallsText.setOnClickListener(assignedCallsClickListener);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Results from the agent picker and the details screen are received on the activity's
        // fragment manager. They are scoped to the view lifecycle, so the listeners go away with
        // the view. The second argument to DetailsResultListener tells the two registrations
        // apart.
        super.onViewCreated(view, savedInstanceState);
        MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        ToolbarBinder.bind(this, toolbar);

        FragmentManager fragmentManager1 = requireActivity().getSupportFragmentManager();

        fragmentManager1.setFragmentResultListener("req_code_agent_selector", this.getViewLifecycleOwner(),
                new DetailsResultListener(this, 5));

        fragmentManager1.setFragmentResultListener("req_code_details_view", this.getViewLifecycleOwner(),
                new DetailsResultListener(this, 4));
    }

    /**
     * Requests the first page (-1L) of assigned calls for a group, and only under the V2 flag. The
     * loading indicator is raised only while the fragment is still added.
     */
    public static void requestGroupLog(GroupCallLogFragment fragment, int groupId) {
        if (MobileConfig.instance == null) {
            MobileConfig.instance = new MobileConfig();
        }
        boolean featureEnabled = MobileConfig.instance.getBoolean(MobileConfig.Keys.FeatureGroupsCallLogV2, false);
        if (featureEnabled) {
            if (fragment.getActivity() != null && fragment.isAdded()) {
                fragment.loadingViewModel.setLoading(true);
            }
            String url = fragment.callLogManager.getAssignedCallsUrl(groupId, -1L);

            Request<JSONObject> jsonRequest = new JsonRequest(Request.Method.GET, url, (JSONObject) null, new GroupLogSuccessListener(fragment), new GroupLogErrorListener(fragment));
            // Volley retry policy: a 2500 ms initial timeout, up to 3 retries, with the timeout
            // grown by a backoff multiplier of 2 on each retry.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 3, (float) 2.0));
            fragment.requestQueue.add(jsonRequest);
        }
    }

    /**
     * Returns the name of the group in agents with this id. Without a group list, it returns the
     * preselected name only when a group was preselected and named, and null otherwise. For
     * example, with agents null, groupId 7 and name "Support", every id passed in yields
     * "Support".
     */
    public static String getGroupName(GroupCallLogFragment fragment, int groupId) {
        if (fragment.agents == null) {
            if (fragment.groupId != -1 && !TextUtils.isEmpty(fragment.preSelectedGroupName)) {
                return fragment.preSelectedGroupName;
            }
        } else {
            for (int i = 0; i < fragment.agents.size(); i++) {
                if (fragment.agents.get(i).getId() == groupId) {
                    return fragment.agents.get(i).getName();
                }
            }
        }
        return null;
    }

    /**
     * Loads one page: assigned calls in assigned-to-me mode, otherwise up to 30 entries of the
     * current tab type. An id of -1 asks for the first page. The response listener receives both
     * id and groupId along with the response.
     */
    public final void fetchCalls(int groupId, long id) {
        String url;
        if (assignedToMeMode) {
            url = callLogManager.getAssignedCallsUrl(groupId, id);
        } else {
            url = callLogManager.getCallLogUrl(groupId, 30, id, callItemFilter, true, null);
        }
        if (getActivity() != null) {
            loadingViewModel.setLoading(true);
        }
        Request<JSONObject> jsonRequest = new JsonRequest(Request.Method.GET, url, (JSONObject) null, new GroupCallLogResponseListener(this, id, groupId), new FetchCallsErrorListener(this));
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 3, (float) 2.0));
        requestQueue.add(jsonRequest);
    }

    /**
     * Sends a PUT whose body holds only the fields flagged as changed, so a claim produces
     * {"state":"INPROGRESS"} alone. The agent goes into the URL, not the body, and isAgentChanged
     * tells getUpdateUrl how to use it.
     */
    public final void updateGroupCall(String note, String state, String agentName, long id, boolean isNoteChanged, boolean isStateChanged, boolean isAgentChanged, int groupIndex) {
        Map<String, Object> params = new HashMap<String, Object>();
        String url = callLogManager.getUpdateUrl(id, agentName, isAgentChanged);
        if (isStateChanged) {
            params.put("state", state);
        }
        if (isNoteChanged) {
            params.put("note", note);
        }

        JSONObject jsonObject = new JSONObject(params);
        JsonRequest jsonRequest = new JsonRequest(Request.Method.PUT, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success the parsed item replaces the row at groupIndex but keeps the
                        // call count that row already showed. The assigned calls for the current
                        // selection are then requested again. An unparseable response changes
                        // nothing.
                        GroupsLogItem logItem = callLogManager.parseLogItem(response);
                        if (logItem != null) {
                            if (groupIndex >= 0) {
                                if (groupIndex < adapter.items.size()) {
                                    GroupsLogItem oldItem = adapter.items.get(groupIndex);
                                    if (oldItem != null) {
                                        logItem.callCount = oldItem.callCount;
                                    }
                                    adapter.items.set(groupIndex, logItem);
                                }
                            }
                            adapter.notifyItemChanged(groupIndex);
                            requestGroupLog(GroupCallLogFragment.this, selectedGroupId);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure shows at most one toast, and only while attached: the note
                        // message when the note changed, otherwise the agent message when the
                        // state changed.
                        if (getActivity() != null) {
                            if (isNoteChanged) {
                                EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_set_note, 0);
                            } else if (isStateChanged) {
                                EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_set_agent, 0);
                            }
                        }
                    }
                });
        requestQueue.add(jsonRequest);
    }

    @Override
    public void onRefresh() {
        // Reloads the first page for the current selection and drops the cached members, so the
        // next reassign fetches fresh lists. The spinner is hidden after a fixed 3000 ms, whenever
        // the request finishes.
        fetchCalls(selectedGroupId, -1);
        if (agentCache != null)
            agentCache.clear();
        Runnable hideSpinner = new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        };
        EvrizoApplication.Companion.runOnMainThreadDelayed(hideSpinner, 3000);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Rebuilds a GroupsLogItem from the menu item's intent extras. Stored ints become enums
        // through fromInt, and nested bundles become agent objects and a handled state. A menu
        // item with extras is consumed; any other goes to the superclass.
        final Bundle bundle = item.getIntent() != null ? item.getIntent().getExtras() : null;
        if (bundle != null) {
            GroupsLogItem logItem = new GroupsLogItem();

            logItem.itemId = bundle.getLong("itemId");
            logItem.groupId = bundle.getInt("groupId");
            logItem.callCount = bundle.getInt("callCount");
            logItem.itemType = GroupsLogItem.GroupCallItemType.fromInt(bundle.getInt("itemType"));
            logItem.forwardReason = GroupsLogItem.GroupCallForwardReason.fromInt(bundle.getInt("forwardReason"));
            logItem.startTime = bundle.getString("startTime");

            logItem.callDuration = bundle.getInt("callDuration");
            logItem.queueDuration = bundle.getInt("queueDuration");
            logItem.callMetaData = bundle.getString("callMetaData");
            logItem.diversionNumber = bundle.getString("diversionNumber");
            logItem.callerNumber = bundle.getString("callerNumber");
            logItem.noteIncluded = bundle.getBoolean("noteIncluded");

            Bundle agentBundle = bundle.getBundle("agent");
            if (agentBundle != null)
                logItem.agent = ContactImageObserver.fromBundle(agentBundle);
            agentBundle = bundle.getBundle("forwardedTo");
            if (agentBundle != null)
                logItem.forwardedTo = ContactImageObserver.fromBundle(agentBundle);
            agentBundle = bundle.getBundle("handledStatus");
            if (agentBundle != null) {
                GroupHandledState handledState = new GroupHandledState();
                handledState.state = GroupsLogItem.GroupCallHandledStatus.fromInt(agentBundle.getInt("state"));
                Bundle bundle2 = agentBundle.getBundle("agent");
                if (bundle2 != null) {
                    handledState.agent = ContactImageObserver.fromBundle(bundle2);
                }
                String timeStamp = agentBundle.getString("timeStamp");
                handledState.note = agentBundle.getString("note");
                logItem.handledStatus = handledState;
            }
            return true;
        } else
            return super.onContextItemSelected(item);

    }

    /**
     * Navigates only while the current destination is this fragment, so a direction is never
     * applied from another screen, for example after a quick double tap has already moved on.
     * FragmentHelper.prepareNavigation runs first even when the navigation is then skipped.
     */
    public static void navigateTo(GroupCallLogFragment fragment, NavDirections direction) {
        NavController navRouter = NavHostFragment.findNavController(fragment);
        FragmentHelper.prepareNavigation(fragment);
        if (navRouter.getCurrentDestination() != null
                && navRouter.getCurrentDestination().getId() == R.id.groupCallLogFragment) {
            navRouter.navigate(direction, FragmentHelper.defaultOptions());
        }
    }
}
