/*
 * Handles a successful group call log response for one page request. The page is parsed through
 * the fragment's GroupsLogParser and either replaces or extends the adapter's items. Then the
 * empty state, the tab counters, the donut charts and the header text are set from the parser's
 * counts. It re-enables scroll paging through loadEnabled and sets initialLoad from the parser's
 * totalCount, which GroupCallLogScrollListener checks before fetching more.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.evrizo.mobile.android.alerts.EvrizoAlertsManager;
import com.evrizo.mobile.android.groups.GroupsLogItem;
import com.evrizo.mobile.android.groups.GroupsLogParser;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.DonutTabItem;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.DonutPortion;

public final class GroupCallLogResponseListener implements Response.Listener {

    /**
     * Id of the item the page was requested after, or -1 for a first page.
     */
    public final long afterId;
    /**
     * Group the request was made for, used only to choose the header name.
     */
    public final int requestedGroupId;
    public final GroupCallLogFragment fragment;

    public GroupCallLogResponseListener(GroupCallLogFragment fragment, long afterId, int requestedGroupId) {
        this.fragment = fragment;
        this.afterId = afterId;
        this.requestedGroupId = requestedGroupId;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        GroupCallLogFragment fragment = this.fragment;
        long afterId = this.afterId;
        int requestedGroupId = this.requestedGroupId;
        // This call comes before the attachment check, so it runs even when the fragment has been
        // detached.
        GroupCallLogFragment.requestGroupLog(fragment, fragment.selectedGroupId);
        // A successful response removes any earlier "groupLogFailed" alert.
        EvrizoAlertsManager.getInstance().removeAlert("groupLogFailed");
        // When the fragment is not attached, the response is dropped and no view is touched.
        if (fragment.getActivity() != null && fragment.isAdded()) {
            // This lets GroupCallLogScrollListener send the next page request, since it clears
            // this flag when it sends one.
            fragment.loadEnabled = true;
            GroupCallLogFragment.GroupLogAdapter adapter = fragment.adapter;
            GroupsLogParser callLogManager = fragment.callLogManager;
            // -1 means a fresh load, anything else appends a further page
            if (afterId == -1) {
                adapter.items = callLogManager.parseLogItems(response);
            } else {
                // Parsed rows go after the ones already shown, so earlier pages keep their order.
                ArrayList<GroupsLogItem> parsedItems = callLogManager.parseLogItems(response);
                adapter.items.addAll(parsedItems);
            }
            // An empty result under a filter other than ALL still shows the list and, outside
            // assigned-to-me mode, the tabs. Only an empty unfiltered list switches to the empty
            // view.
            if (adapter.getItemCount() != 0 || fragment.callItemFilter != GroupsLogItem.GroupCallItemType.ALL) {
                fragment.appBarLayout.setVisibility(View.VISIBLE);
                if (!fragment.assignedToMeMode) {
                    fragment.tabsContainer.setVisibility(View.VISIBLE);
                }
                fragment.swipeRefreshLayout.setVisibility(View.VISIBLE);
                fragment.emptyView.setVisibility(View.GONE);
            } else {
                fragment.appBarLayout.setVisibility(View.VISIBLE);
                if (!fragment.assignedToMeMode) {
                    fragment.tabsContainer.setVisibility(View.GONE);
                }
                fragment.swipeRefreshLayout.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.VISIBLE);
                int selectedGroupId = fragment.selectedGroupId;
                boolean assignedToMe = fragment.assignedToMeMode;
                // There are four messages. selectedGroupId -1 chooses the general text, and any
                // other id chooses the text that names the group. assignedToMeMode then chooses
                // the assigned variant.
                String displayText = selectedGroupId == -1 ?
                        (assignedToMe ? fragment.getResources().getString(R.string.no_assigned_items) :
                                fragment.getResources().getString(R.string.empty_group_call_log)) :
                        (assignedToMe ? fragment.getResources().getString(R.string.no_assigned_items_selected_filter,
                                        GroupCallLogFragment.getGroupName(fragment, fragment.selectedGroupId)) :
                                fragment.getResources().getString(R.string.empty_group_call_log_selected_filter,
                                        GroupCallLogFragment.getGroupName(fragment, fragment.selectedGroupId)));
                ((TextView) fragment.emptyView.findViewById(R.id.no_log_items_view)).setText(displayText);
            }
            if (fragment.assignedToMeMode) {
                TextView assignedToMeText = fragment.assignedToMeText;
                // The count is the adapter's full size after this page, so 20 rows shown gives the
                // string followed by "  (20)".
                assignedToMeText.setText(fragment.getString(R.string.calls_assiged_to_me) + "  (" + adapter.getItemCount() + ")");
            }
            int parserAnswered = callLogManager.answeredCount;
            int parserMissed = callLogManager.missedCount;
            int parserForwarded = callLogManager.forwardedCount;
            // For example, 3 answered, 2 missed and 1 forwarded give 6. callTotal keeps
            // this total as the denominator for the per-tab donuts.
            int total = parserAnswered + parserMissed + parserForwarded;
            fragment.callTotal = total;
            fragment.allTab.setCount(total);
            fragment.missedTab.setCount(parserMissed);
            fragment.answeredTab.setCount(parserAnswered);
            fragment.forwardedTab.setCount(parserForwarded);
            // When there are no calls at all, a full grey ring (100 of 100) is drawn in place of
            // coloured portions.
            if (total == 0) {
                fragment.allTab.setPortions(new DonutPortion(fragment.greyColor, 100, 100));
            } else {
                // Each portion is its count out of the total, so 3 answered, 2 missed and 1
                // forwarded draw red 2/6, yellow 1/6 and green 3/6.
                fragment.allTab.setPortions(new DonutPortion(fragment.redColor, total, parserMissed),
                        new DonutPortion(fragment.yellowColor, total, parserForwarded),
                        new DonutPortion(fragment.greenColor, total, parserAnswered));
            }
            if (parserMissed == 0) {
                fragment.missedTab.setPortions(new DonutPortion(fragment.greyColor, 100, 100));
            } else {
                // The tab's own colour takes its count, and grey fills the rest. For example,
                // total 6 and missed 2 give red 2/6 and grey 4/6.
                fragment.missedTab.setPortions(new DonutPortion(fragment.redColor, fragment.callTotal, parserMissed),
                        new DonutPortion(fragment.greyColor, fragment.callTotal, fragment.callTotal - parserMissed));
            }
            if (parserForwarded == 0) {
                fragment.forwardedTab.setPortions(new DonutPortion(fragment.greyColor, 100, 100));
            } else {
                fragment.forwardedTab.setPortions(new DonutPortion(fragment.yellowColor, fragment.callTotal, parserForwarded),
                        new DonutPortion(fragment.greyColor, fragment.callTotal, fragment.callTotal - parserForwarded));
            }
            if (parserAnswered == 0) {
                fragment.answeredTab.setPortions(new DonutPortion(fragment.greyColor, 100, 100));
            } else {
                fragment.answeredTab.setPortions(new DonutPortion(fragment.greenColor, fragment.callTotal, parserAnswered),
                        new DonutPortion(fragment.greyColor, fragment.callTotal, fragment.callTotal - parserAnswered));
            }
            // When fragment.groupId is -1, a requestedGroupId of -1 shows the "all" and "groups" strings
            // joined by a space. Otherwise the parser's name for requestedGroupId is shown. A set
            // groupId shows selectedGroupName.
            String selectedName = fragment.groupId == -1 ?
                    (requestedGroupId == -1 ? fragment.getString(R.string.all) + " " + fragment.getString(R.string.groups) : callLogManager.getGroupName(requestedGroupId)) :
                    fragment.preSelectedGroupName;
            fragment.headerText.setText(selectedName);
            fragment.titleText.setText(selectedName);
            // Items may have been replaced or appended above, so every row is redrawn.
            adapter.notifyDataSetChanged();
            Activity activity = fragment.getActivity();
            // The loading indicator is cleared only while an activity is still present.
            if (activity != null) {
                fragment.loadingViewModel.setLoading(false);
            }
            // A totalCount above 30 turns scroll paging on. For example, 31 sets initialLoad true,
            // while 30 or 0 sets it false, so GroupCallLogScrollListener requests no further
            // pages.
            int loadedCount = callLogManager.totalCount;
            if (loadedCount == 0 || loadedCount <= 30) {
                fragment.initialLoad = false;
            } else {
                fragment.initialLoad = true;
            }
        }
    }
}
