package unnamed;

import com.evrizo.mobile.android.ui.fragments.DistributionGroupsFragment;

/** Ends the pull-to-refresh spinner of the groups screen a while after a refresh started. */
public final class RefreshTask implements Runnable {
    private final DistributionGroupsFragment fragment;

    public RefreshTask(DistributionGroupsFragment fragment, int index) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(false);
    }
}
