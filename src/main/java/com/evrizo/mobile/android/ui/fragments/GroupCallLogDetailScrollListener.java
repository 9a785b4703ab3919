/*
 * Handles downward scrolls of the detail list and asks the fragment for another page once the last
 * loaded row comes into view. It reads visibility figures from the fragment's layoutManager and
 * stores them back on the fragment. The fragment's loaded flag serves as a guard: it must be true
 * to request and is cleared before calling loadCallLogs. The id of the adapter's last item is the
 * cursor for the next page.
 */
package com.evrizo.mobile.android.ui.fragments;

import androidx.recyclerview.widget.RecyclerView;


/** Requests the next page of log items once the list is scrolled down to its end. */
public final class GroupCallLogDetailScrollListener extends RecyclerView.OnScrollListener {

    public final GroupCallLogDetailFragment fragment;

    public GroupCallLogDetailScrollListener(GroupCallLogDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only a positive dy counts, so upward scrolls and passes with dy 0 never start a load.
        if (dy > 0) {
            GroupCallLogDetailFragment fragment = this.fragment;
            fragment.visibleChildCount = fragment.layoutManager.getChildCount();
            fragment.loadedItemCount = fragment.layoutManager.getItemCount();
            int firstVisiblePosition = fragment.layoutManager.findFirstVisibleItemPosition();
            // Both flags must be true; loaded being false means a page request is already
            // outstanding.
            if (fragment.loaded && fragment.canLoadMore) {
                int visibleCount = fragment.visibleChildCount;
                int itemCount = fragment.loadedItemCount;
                // For example, visibleChildCount 10 plus 40 from findFirstVisibleItemPosition() against loadedItemCount 50 meets the
                // threshold.
                if (visibleCount + firstVisiblePosition >= itemCount) {
                    // Clearing the flag first stops the scroll events that follow from sending the
                    // same request again until loaded is set true again.
                    fragment.loaded = false;
                    GroupCallLogDetailFragment.CallLogAdapter adapter = fragment.adapter;
                    // Stays -1 when the adapter holds no items, otherwise takes the id of the last
                    // item.
                    long id = -1L;
                    if (adapter.items != null && !adapter.items.isEmpty()) {
                        id = adapter.items.get(adapter.items.size() - 1).itemId;
                    }
                    // With no items there is no cursor, so no page is requested.
                    if (id != -1) {
                        String callerNumber = fragment.callerNumber;
                        GroupCallLogDetailFragment.CallLogAdapter adapter2 = fragment.adapter;
                        long id2 = -1L;
                        if (adapter2.items != null && !adapter2.items.isEmpty()) {
                            id2 = adapter2.items.get(adapter2.items.size() - 1).itemId;
                        }
                        // Asks for pageSize more entries for the same caller, starting after the
                        // last loaded item.
                        fragment.loadCallLogs(fragment.pageSize, callerNumber, id2);
                        return;
                    }
                }
            }
        }
    }
}
