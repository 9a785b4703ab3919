/*
 * Handles a pick in the monthly day-of-week dropdown by laying the picker out again, hiding the
 * keyboard and then storing the chosen DayOFWeek on the fragment.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class MonthlyDayItemClickListener  implements AdapterView.OnItemClickListener {
    public final EventRecurrenceFragment fragment;

    public MonthlyDayItemClickListener(final EventRecurrenceFragment eventRecurrenceFragment) {
        this.fragment = eventRecurrenceFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final EventRecurrenceFragment self = this.fragment;

        self.binding.monthlyDayOfWeekPicker.requestLayout();

        self.hideKeyboardOnFocusedField( self.getActivity());

        // The dropdown's item order must match DayOFWeek's declaration order, because position
        // selects the constant by index.
        self.weekDayForMonthly = EventRecurrenceFragment.DayOFWeek.values()[position];
    }


}
