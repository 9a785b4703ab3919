/*
 * A java.util.function.Predicate that matches presence events by id against the event id given at
 * construction, for filtering a list of occurrences.
 */
package unnamed;

import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.ui.fragments.SchedulePresenceFragment;

import java.util.function.Predicate;

/** Matches the shown occurrences of the scheduled presence being deleted. */
public final class ContainsEventPredicate implements Predicate<PresenceEvent> {
    public final SchedulePresenceFragment fragment;
    public final String eventId;

    public ContainsEventPredicate(SchedulePresenceFragment fragment, String eventId) {
        this.fragment = fragment;
        this.eventId = eventId;
    }

    @Override
    public boolean test(PresenceEvent event) {
        // Calls equals on eventId, so an event with a null id simply fails the match.
        return eventId.equals(event.getId());
    }
}
