/*
 * Handles a pick in the yearly day-of-week dropdown by laying the picker out again, storing the
 * chosen DayOFWeek in dayOfWeekForYearly and hiding the keyboard.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class YearlyDayItemClickListener  implements AdapterView.OnItemClickListener {
    public final EventRecurrenceFragment fragment;

    public YearlyDayItemClickListener(final EventRecurrenceFragment eventRecurrenceFragment) {
        this.fragment = eventRecurrenceFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final EventRecurrenceFragment self = this.fragment;

        self.binding.yearlyDayOfWeekPicker.requestLayout();

        // Shares the DayOFWeek enum with the monthly day picker but writes a separate field, so
        // the two modes keep independent choices.
        self.dayOfWeekForYearly = EventRecurrenceFragment.DayOFWeek.values()[position];

        self.hideKeyboardOnFocusedField(self.getActivity());
    }
}
