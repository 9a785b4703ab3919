package unnamed;

import com.evrizo.mobile.android.ui.adapter.EventView;

/** The arguments of the meeting details screen: the meeting ("eventViewObj"). */
public final class EventDetailsArgs {
    public final EventView eventView;

    public EventDetailsArgs(EventView eventView) {
        this.eventView = eventView;
    }
}
