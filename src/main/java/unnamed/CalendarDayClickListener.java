/*
 * On click, reads position P0 from the calendar's layout manager and moves the calendar to the
 * adapter item one past it, so position 5 leads to item 6.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.datepicker.MaterialCalendar;

public final class CalendarDayClickListener implements View.OnClickListener {
    public final com.google.android.material.datepicker.l adapter;
    public final MaterialCalendar calendar;

    public CalendarDayClickListener(final MaterialCalendar calendar, final com.google.android.material.datepicker.l adapter) {
        this.calendar = calendar;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        final int p = ((LinearLayoutManager)this.calendar.z.getLayoutManager()).P0();
        final com.google.android.material.datepicker.l adapter = this.adapter;
        // o is set to 2 before calendar.s runs, so the adapter already holds that value when the
        // move happens.
        adapter.o = 2;
        this.calendar.s(adapter.c(p + 1));
    }
}
