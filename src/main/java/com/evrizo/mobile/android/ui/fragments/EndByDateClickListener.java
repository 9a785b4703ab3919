/*
 * Records BY_DATE as the recurrence fragment's end type, then has the fragment update its end-type
 * views and hide the keyboard for the current activity.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;

public final class EndByDateClickListener  implements View.OnClickListener {
    public final EventRecurrenceFragment fragment;

    public EndByDateClickListener(final EventRecurrenceFragment eventRecurrenceFragment) {
        this.fragment = eventRecurrenceFragment;
    }

    @Override
    public void onClick(View v) {
        // Assigned before the refresh call, which takes no argument and so can only read the new
        // choice from this field.
        this.fragment.endType = EventRecurrenceFragment.EndType.BY_DATE;
        this.fragment.updateEndTypeViews();
        this.fragment.hideKeyboardOnFocusedField(this.fragment.getActivity());
    }
}
