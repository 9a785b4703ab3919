package unnamed;

import com.evrizo.mobile.android.ui.fragments.SchedulePresenceFragment;

/** Kind 4: the calendar, shown again, loads its month (from the cache while it is fresh). */
public final class DelayedRefreshTask implements Runnable {
    public final SchedulePresenceFragment fragment;
    public final int kind;

    public DelayedRefreshTask(SchedulePresenceFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (fragment.getView() != null) {
            fragment.loadEvents(false);
        }
    }
}
