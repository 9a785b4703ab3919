/*
 * Applies a child screen's fragment result to the meeting form. The kind fixed at construction
 * picks the one request key it answers, and other keys are ignored. For the recurrence result, the
 * form's bound Event takes each recurrence field from the returned event, and then the repeat text
 * and the done menu are refreshed. For the participants result, the fragment's participantMap is
 * replaced by the selection and the chips are redrawn.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Results for the meeting form: kind 1 the recurrence editor's event ("repeat_req_code"), kind 4
 * the participants picked ("participants_req_code").
 */
public final class CrossProcessLockSubscriber implements FragmentResultListener {
    public final CreateEventFragment fragment;
    public final int kind;

    public CrossProcessLockSubscriber(CreateEventFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        // Both kind and key must match, so a kind-1 listener that receives "participants_req_code"
        // does nothing.
        if (kind == 1 && requestKey.equals("repeat_req_code")) {
            Event edited = bundle.getParcelable("event_object");
            // A result without "event_object" leaves the form's recurrence as it was.
            if (edited != null) {
                Event event = fragment.binding.event;
                event.setRecurringType(edited.getRecurringType());
                event.setInterval(edited.getInterval());
                event.setDaysOfWeek(edited.getDaysOfWeek());
                event.setDayOfMonth(edited.getDayOfMonth());
                event.setMonth(edited.getMonth());
                event.setWeekPosition(edited.getWeekPosition());
                event.setRecurrenceRangeType(edited.getRecurrenceRangeType());
                event.setRecurrenceEndDate(edited.getRecurrenceEndDate());
                event.setOccurrences(edited.getOccurrences());
                // Both calls come after all nine copies, so anything they read from the event
                // already holds the new recurrence.
                fragment.binding.repeatInput.setText(fragment.viewModel.getRecurrenceText());
                fragment.updateDoneMenuState();
            }
        } else if (kind == 4 && requestKey.equals("participants_req_code")) {
            LinkedHashMap<String, EventParticipant> participants = fragment.participantMap;
            ArrayList<EventParticipant> selected = bundle.getParcelableArrayList("listParam");
            // A missing "listParam" keeps the current map and chips unchanged.
            if (selected != null) {
                // The map is rebuilt from the selection and keyed by participant id. For a
                // duplicate id, the first entry and its label are kept.
                participants.clear();
                for (EventParticipant participant : selected) {
                    if (!participants.containsKey(participant.getId())) {
                        participant.setLabel(EventParticipant.buildLabel(participant));
                        participants.put(participant.getId(), participant);
                    }
                }
                // The chips get the full selection, duplicates included, while the map keeps one
                // entry per id. For example, a selection [A, B, A2] where A2 has A's id gives a
                // map of A and B, but all three go to populateParticipantsChips.
                fragment.populateParticipantsChips(selected);
            }
        }
    }
}
