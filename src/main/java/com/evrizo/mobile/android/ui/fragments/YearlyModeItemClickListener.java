/*
 * Handles a pick in the yearly mode dropdown by switching the fragment to ABSOLUTE for position 0
 * or RELATIVE for any other position. It then fills that mode's own month field with the
 * fragment's current month, so both modes show the same choice.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

public final class YearlyModeItemClickListener  implements AdapterView.OnItemClickListener {
    public final EventRecurrenceFragment fragment;

    public YearlyModeItemClickListener(final EventRecurrenceFragment eventRecurrenceFragment) {
        this.fragment = eventRecurrenceFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        final EventRecurrenceFragment self = this.fragment;
        self.binding.yearlyModePicker.requestLayout();

        self.hideKeyboardOnFocusedField( self.getActivity());

        if (position == 0) {
            self.yearlyMode = EventRecurrenceFragment.YearlyMode.ABSOLUTE;
            self.updateYearlyMode(self.yearlyMode);
            //update the month to match the selected one
            AutoCompleteTextView monthField = self.binding.yearlyMonthPicker;
            // The month ordinal indexes the adapter, so ordinal 3 gives item 3; month must be
            // non-null and the adapter must hold at least ordinal plus one items. Passing false to
            // setText skips filtering, so this update does not reopen the dropdown.
            final Object item = monthField.getAdapter().getItem(self.month.ordinal());
            monthField.setText(item.toString(), false);
        } else {
            self.yearlyMode = EventRecurrenceFragment.YearlyMode.RELATIVE;
            self.updateYearlyMode(self.yearlyMode);
            //update the month to match the selected one
            AutoCompleteTextView monthField = self.binding.yearlyRelativeMonthPicker;
            // The same lookup against the relative picker, whose own handler also writes into
            // month.
            final Object item = monthField.getAdapter().getItem(self.month.ordinal());
            monthField.setText(item.toString(), false);
        }
    }
}
