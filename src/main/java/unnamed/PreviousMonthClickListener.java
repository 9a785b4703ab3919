/*
 * On click, reads position Q0 from the calendar's LinearLayoutManager, sets the adapter's o to 1,
 * and passes the calendar's s the result of the adapter's c for the position one lower.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.datepicker.MaterialCalendar;

public final class PreviousMonthClickListener implements View.OnClickListener {
    public final MaterialCalendar calendar;
    public final com.google.android.material.datepicker.l adapter;

    public PreviousMonthClickListener(MaterialCalendar calendar, com.google.android.material.datepicker.l adapter) {
        this.calendar = calendar;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int position = ((LinearLayoutManager) this.calendar.z.getLayoutManager()).Q0();
        com.google.android.material.datepicker.l pagerAdapter = this.adapter;
        // o is set before c is called, so c sees the new value.
        pagerAdapter.o = 1;
        // At position 0 the argument to c is -1.
        this.calendar.s(pagerAdapter.c(position - 1));
    }
}
