/*
 * Records BY_COUNT as the recurrence fragment's end type, then has the fragment update its
 * end-type views and hide the keyboard for the current activity.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.view.View;

public final class EndByCountClickListener  implements View.OnClickListener {
    public final EventRecurrenceFragment fragment;

    public EndByCountClickListener(final EventRecurrenceFragment eventRecurrenceFragment) {
        this.fragment = eventRecurrenceFragment;
    }

    @Override
    public void onClick(View v) {
        // Set first because updateEndTypeViews takes no argument and can only read the new choice
        // from this field.
        this.fragment.endType = EventRecurrenceFragment.EndType.BY_COUNT;
        this.fragment.updateEndTypeViews();
        this.fragment.hideKeyboardOnFocusedField(this.fragment.getActivity());
    }
}
