/*
 * Handles downward scrolls of the group call list and asks the fragment to fetch older calls once
 * the end of the loaded rows is visible. The layoutManager's counts are written back onto the
 * fragment. Paging needs loadEnabled, which GroupCallLogResponseListener sets after each response,
 * and initialLoad, which it sets only when the server reports more than 30 items. The adapter's
 * last item id is passed as the cursor.
 */
package com.evrizo.mobile.android.ui.fragments;

import androidx.recyclerview.widget.RecyclerView;

/** Requests the next page of group calls once the list is scrolled down to its end. */
public final class GroupCallLogScrollListener extends RecyclerView.OnScrollListener {

    public final GroupCallLogFragment fragment;

    public GroupCallLogScrollListener(GroupCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only a positive dy counts, so upward scrolls never fetch.
        if (dy > 0) {
            GroupCallLogFragment fragment = this.fragment;
            fragment.visibleChildCount = fragment.layoutManager.getChildCount();
            fragment.loadedItemCount = fragment.layoutManager.getItemCount();
            int firstVisiblePosition = fragment.layoutManager.findFirstVisibleItemPosition();
            // loadEnabled false means a fetch is still outstanding, and initialLoad false means
            // the first response reported 30 items or fewer.
            if (fragment.loadEnabled && fragment.initialLoad) {
                int visibleCount = fragment.visibleChildCount;
                int itemCount = fragment.loadedItemCount;
                // For example, visibleChildCount 8 plus 12 from findFirstVisibleItemPosition() against loadedItemCount 20 meets the
                // threshold.
                if (visibleCount + firstVisiblePosition >= itemCount) {
                    // Cleared before fetching so the scroll events that follow cannot start the
                    // same fetch twice.
                    fragment.loadEnabled = false;
                    GroupCallLogFragment.GroupLogAdapter adapter = fragment.adapter;
                    // Stays -1 when the adapter holds no items.
                    long id = -1L;
                    if (adapter.items != null && !adapter.items.isEmpty()) {
                        id = adapter.items.get(adapter.items.size() - 1).itemId;
                    }
                    // An empty list has no cursor, so nothing is fetched.
                    if (id != -1) {
                        int selectedGroupId = fragment.selectedGroupId;
                        GroupCallLogFragment.GroupLogAdapter adapter2 = fragment.adapter;
                        long oldestId = -1L;
                        if (adapter2.items != null && !adapter2.items.isEmpty()) {
                            oldestId = adapter2.items.get(adapter2.items.size() - 1).itemId;
                        }
                        // Fetches calls for the currently selected group that come after the last
                        // row shown.
                        fragment.fetchCalls(selectedGroupId, oldestId);
                    }
                }
            }
        }
    }
}
