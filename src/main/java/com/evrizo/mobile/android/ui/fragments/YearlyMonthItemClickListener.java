/*
 * Handles a pick in the absolute-yearly month dropdown by storing the chosen Month, then having
 * the fragment update its day-of-month field and hide the keyboard.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class YearlyMonthItemClickListener  implements AdapterView.OnItemClickListener {
    public final EventRecurrenceFragment fragment;

    public YearlyMonthItemClickListener(final EventRecurrenceFragment eventRecurrenceFragment) {
        this.fragment = eventRecurrenceFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        final EventRecurrenceFragment self = this.fragment;
        self.binding.yearlyMonthPicker.requestLayout();

        // Shares month with the relative-yearly month picker, so a pick here also changes what
        // that picker shows after a mode switch.
        self.month = EventRecurrenceFragment.Month.values()[position];
        // Called after month is assigned; it takes no argument, so any month it uses comes from
        // fragment state.
        self.updateDayOfMonthField();

        self.hideKeyboardOnFocusedField(self.getActivity());
    }
}
