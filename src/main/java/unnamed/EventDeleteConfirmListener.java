package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.evrizo.mobile.android.presence.PresenceEvent;
import com.evrizo.mobile.android.ui.fragments.SchedulePresenceFragment;

/**
 * OK on "delete this scheduled presence?": from the calendar's row menu it deletes the event; from the
 * editor it hands the event to the calendar (delete_presence_event_req_key) and closes the editor.
 */
public final class EventDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final SchedulePresenceFragment calendar;
    public final PresenceEvent event;
    public final PresenceScheduleFragment editor;

    public EventDeleteConfirmListener(SchedulePresenceFragment calendar, PresenceEvent event) {
        this.calendar = calendar;
        this.event = event;
        this.editor = null;
    }

    public EventDeleteConfirmListener(PresenceScheduleFragment editor) {
        this.calendar = null;
        this.event = editor.presenceEvent;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (calendar != null) {
            calendar.removeEvent(event.getId(), event.getDateKey());
            return;
        }
        Bundle result = new Bundle();
        result.putParcelable("presenceEvent", event);
        editor.requireActivity().getSupportFragmentManager().setFragmentResult("delete_presence_event_req_key", result);
        editor.dismiss();
    }
}
