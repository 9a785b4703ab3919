package unnamed;

import android.content.Context;

/** The reminder times of the meeting form (reminder_time). */
public final class ReminderAdapter extends ChoiceAdapter {
    public ReminderAdapter(Context context, String[] names, String[] values) {
        super(context, names, values);
    }
}
