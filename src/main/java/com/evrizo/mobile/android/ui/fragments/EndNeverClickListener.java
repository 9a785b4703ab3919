/*
 * Records NEVER as the recurrence fragment's end type, then has the fragment update its end-type
 * views and hide the keyboard for the current activity.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;

public final class EndNeverClickListener  implements View.OnClickListener {
    public final EventRecurrenceFragment fragment;

    public EndNeverClickListener(final EventRecurrenceFragment eventRecurrenceFragment) {
        this.fragment = eventRecurrenceFragment;
    }

    @Override
    public void onClick(View v) {
        // Assigned before updateEndTypeViews, which takes no argument and so can only read the new
        // choice from this field.
        this.fragment.endType = EventRecurrenceFragment.EndType.NEVER;
        this.fragment.updateEndTypeViews();
        this.fragment.hideKeyboardOnFocusedField(this.fragment.getActivity());
    }
}
