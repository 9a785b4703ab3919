/*
 * Handles a pick in the yearly week-number dropdown by laying the picker out again, storing the
 * chosen WeekNumberForYearly and hiding the keyboard.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class YearlyWeekItemClickListener  implements AdapterView.OnItemClickListener {
    public final EventRecurrenceFragment fragment;

    public YearlyWeekItemClickListener(final EventRecurrenceFragment eventRecurrenceFragment) {
        this.fragment = eventRecurrenceFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final EventRecurrenceFragment self = this.fragment;

        self.binding.yearlyWeekNumberPicker.requestLayout();

        // Indexed in declaration order; unlike the monthly week picker, position 0 triggers no
        // mode change here.
        self.weekNumberForYearly = EventRecurrenceFragment.WeekNumberForYearly.values()[position];

        self.hideKeyboardOnFocusedField(self.getActivity());
    }
}
