/*
 * Handles picks in the meeting form's repeat field. Picking position 0 clears the recurrence on
 * the form's event and refreshes the done menu. Any other position opens the recurrence editor
 * dialog instead.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;


import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.RecurrenceRangeType;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

/**
 * The repeat field of the meeting form: position 0 makes a single meeting, position 1 opens the
 * recurrence editor on the event (its answer comes back as "repeat_req_code").
 */
public final class RepeatItemClickListener implements AdapterView.OnItemClickListener {
    public final CreateEventFragment fragment;

    public RepeatItemClickListener(CreateEventFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Event event = fragment.binding.event;
        // Both the recurring type and the range type are reset to NONE, so no stale range
        // survives.
        if (position == 0) {
            event.setRecurringType(RecurringType.NONE);
            event.setRecurrenceRangeType(RecurrenceRangeType.NONE);
            fragment.binding.repeatInput.setText(fragment.viewModel.getRecurrenceText());
            fragment.updateDoneMenuState();
            return;
        }
        // Any position other than 0 reaches this path, not only 1. The field text is set before
        // the editor opens, and the done menu is not refreshed here.
        fragment.binding.repeatInput.setText(fragment.viewModel.getRecurrenceText());
        EventRecurrenceFragment editor = new EventRecurrenceFragment();
        Bundle args = new Bundle();
        // The editor receives what EventCopier.copy returns, cast to Event; the form's own event
        // object is not passed or modified here.
        args.putParcelable("event_object", (Event) EventCopier.copy(event));
        editor.setArguments(args);
        editor.show(fragment.getParentFragmentManager(), "recurrence");
    }
}
