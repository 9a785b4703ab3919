/*
 * Handles a pick in the relative-yearly month dropdown by laying that picker out again, storing
 * the chosen Month in the fragment and hiding the keyboard.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class MonthItemClickListener  implements AdapterView.OnItemClickListener {
    public final EventRecurrenceFragment fragment;

    public MonthItemClickListener(final EventRecurrenceFragment eventRecurrenceFragment) {
        this.fragment = eventRecurrenceFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final EventRecurrenceFragment self = this.fragment;

        self.binding.yearlyRelativeMonthPicker.requestLayout();

        // Position indexes Month in declaration order, so position 0 is the first constant; a
        // position past the last constant throws.
        self.month = EventRecurrenceFragment.Month.values()[position];
        self.hideKeyboardOnFocusedField(self.getActivity());
    }
}
