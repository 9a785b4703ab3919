package unnamed;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.util.Calendar;
import java.util.TimeZone;

/** The day picked for the start or the end of a meeting: the time of day is kept, the times are re-checked. */
public final class DatePickerConfirmListener implements MaterialPickerOnPositiveButtonClickListener<Long> {
    public final CreateEventViewModel host;
    public final Calendar calendar;
    public final boolean isStart;

    public DatePickerConfirmListener(CreateEventViewModel host, Calendar calendar, boolean isStart) {
        this.host = host;
        this.calendar = calendar;
        this.isStart = isStart;
    }

    @Override
    public void onPositiveButtonClick(Long selection) {
        // The picker gives the day as midnight UTC (see CreateEventViewModel.toUtcMidnight).
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.setTimeInMillis(selection);
        Calendar picked = Calendar.getInstance(calendar.getTimeZone());
        picked.setTime(calendar.getTime());
        picked.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        host.adjustTimes(calendar, picked, isStart, true);
        host.updateViews();
        if (host.fragment != null) {
            host.fragment.updateDoneMenuState();
        }
    }
}
