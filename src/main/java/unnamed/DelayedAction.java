package unnamed;

import com.evrizo.mobile.android.ui.fragments.SchedulePresenceFragment;

/** Kind 3: the calendar's pull-to-refresh spinner stops a while after the reload started. */
public final class DelayedAction implements Runnable {
    public final SchedulePresenceFragment fragment;
    public final int kind;

    public DelayedAction(SchedulePresenceFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(false);
        }
    }
}
