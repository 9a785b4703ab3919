package unnamed;

import android.view.View;
import android.widget.AdapterView;

/** The second reminder picked: its minutes (by position in reminder_time) go into the event. */
public final class ReminderEndClickListener extends ReminderStartClickListener {
    public ReminderEndClickListener(CreateEventFragment fragment, int[] minutes, String[] names) {
        super(fragment, minutes, names);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.binding.event.setSecondReminder(minutes[position]);
        fragment.binding.secondReminderInput.setText(names[position]);
        fragment.updateDoneMenuState();
    }
}
