/*
 * Handles a pick in the monthly week-number dropdown. It stores the chosen WeekNumberForMonthly
 * and hides the keyboard, then switches the fragment between ABSOLUTE and RELATIVE monthly mode.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class MonthlyWeekItemClickListener  implements AdapterView.OnItemClickListener {
    public final EventRecurrenceFragment fragment;

    public MonthlyWeekItemClickListener(final EventRecurrenceFragment eventRecurrenceFragment) {
        this.fragment = eventRecurrenceFragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final EventRecurrenceFragment self = this.fragment;
        self.binding.monthlyWeekNumberPicker.requestLayout();

        self.weekNumberForMonthly = EventRecurrenceFragment.WeekNumberForMonthly.values()[position];

        self.hideKeyboardOnFocusedField(self.getActivity());

        // Position 0 selects ABSOLUTE and any other position selects RELATIVE. In both branches
        // the second argument equals position, because constant 0 has ordinal 0; position 2, for
        // example, passes 2.
        if (position == 0) {
            self.monthlyMode = EventRecurrenceFragment.MonthlyMode.ABSOLUTE;
            self.updateMonthlyMode(self.monthlyMode, self.weekNumberForMonthly.ordinal());
        } else {
            self.monthlyMode = EventRecurrenceFragment.MonthlyMode.RELATIVE;
            self.updateMonthlyMode(self.monthlyMode, position);
        }
    }
}
