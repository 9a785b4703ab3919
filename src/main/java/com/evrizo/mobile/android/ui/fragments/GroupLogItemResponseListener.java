/*
 * Replaces one row of the detail list with a freshly fetched log item once its response arrives.
 * The response is parsed into a GroupsLogItem, put at the stored adapter position while keeping
 * the old callCount, and only that row is redrawn.
 */
package com.evrizo.mobile.android.ui.fragments;

import com.android.volley.Response;
import com.evrizo.mobile.android.groups.GroupsLogItem;
import com.evrizo.mobile.android.groups.GroupsLogParser;

import org.json.JSONObject;

public final class GroupLogItemResponseListener implements Response.Listener {

    /**
     * Adapter index of the row that the request was made for.
     */
    public final int position;
    public final GroupCallLogDetailFragment fragment;

    public GroupLogItemResponseListener(GroupCallLogDetailFragment fragment, int i) {
        this.fragment = fragment;
        this.position = i;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        GroupCallLogDetailFragment fragment = this.fragment;
        int position = this.position;
        GroupsLogItem groupsLogItem = GroupsLogParser.parseLogItem(response);
        // If the response cannot be parsed into an item, the row stays as it was and nothing is
        // redrawn.
        if (groupsLogItem != null) {
            GroupCallLogDetailFragment.CallLogAdapter adapter = fragment.adapter;
            // A position outside the current list skips the replacement, but notifyItemChanged
            // below is still called with it.
            if (position >= 0) {
                if (position < adapter.items.size()) {
                    GroupsLogItem groupsLogItem2 = adapter.items.get(position);
                    if (groupsLogItem2 != null) {
                        // The new item inherits the old entry's callCount, so the row keeps its count
                        // across the refresh.
                        groupsLogItem.callCount = groupsLogItem2.callCount;
                    }
                    adapter.items.set(position, groupsLogItem);
                }
            }
            // Only the affected row is rebound, not the whole list.
            fragment.adapter.notifyItemChanged(position);
        }
    }
}
