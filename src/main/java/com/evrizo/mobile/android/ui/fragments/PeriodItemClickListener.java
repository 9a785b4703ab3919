package com.evrizo.mobile.android.ui.fragments;

import android.view.View;
import android.widget.AdapterView;

/** A period picked (day, week, month, year): its section shows, and the interval and end limits follow it. */
public final class PeriodItemClickListener implements AdapterView.OnItemClickListener {
    public final EventRecurrenceFragment fragment;

    public PeriodItemClickListener(EventRecurrenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes Period.values(), the order of the period dropdown's items.
        fragment.period = EventRecurrenceFragment.Period.values()[position];
        fragment.updatePeriodViews();
        fragment.updateIntervalFilter();
        fragment.updateEndSettings();
    }
}
