package unnamed;

import com.evrizo.mobile.android.ui.adapter.EventView;

import java.util.Comparator;

/** Meetings by their (next) start, earliest first. */
public final class EventViewComparator implements Comparator<EventView> {
    @Override
    public int compare(EventView first, EventView second) {
        return first.getStartDate().compareTo(second.getStartDate());
    }
}
