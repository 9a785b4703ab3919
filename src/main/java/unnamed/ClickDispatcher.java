package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * kind 0 expects a PresenceScheduleFragment target. Every other kind expects a Function0. A
 * mismatched target throws ClassCastException on click.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0 -> {
                var scheduleEnd = (PresenceScheduleFragment) target;
                // Passes the start time as the bound for the end-date picker.
                scheduleEnd.showDatePicker(scheduleEnd.endCalendar, scheduleEnd.startCalendar.getTimeInMillis(), (year, month, day) -> scheduleEnd.endCalendar.set(year, month, day), "scheduled_presence_end_date_picker");
            }
            default -> ((Function0<?>) target).invoke();
        }
    }
}
