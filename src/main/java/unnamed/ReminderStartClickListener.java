/*
 * Puts the reminder picked in a list into the form's event as its first reminder, shows the picked
 * name in the input and refreshes the done menu. ReminderEndClickListener reuses these fields for
 * the second reminder.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/** The first reminder picked: its minutes (by position in reminder_time) go into the event. */
public class ReminderStartClickListener implements AdapterView.OnItemClickListener {
    public final CreateEventFragment fragment;
    public final int[] minutes;
    public final String[] names;

    public ReminderStartClickListener(CreateEventFragment fragment, int[] minutes, String[] names) {
        this.fragment = fragment;
        this.minutes = minutes;
        this.names = names;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // minutes and names are read at the same position, so both must line up with the shown
        // list. For example, position 2 takes minutes[2] and names[2].
        fragment.binding.event.setFirstReminder(minutes[position]);
        fragment.binding.firstReminderInput.setText(names[position]);
        fragment.updateDoneMenuState();
    }
}
