package unnamed;

import android.widget.CompoundButton;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

/** A weekday toggled in the weekly section: Done is enabled only while a day is chosen. */
public final class WeekdayCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final EventRecurrenceFragment fragment;

    public WeekdayCheckedChangeListener(EventRecurrenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        fragment.updateDoneMenuState();
    }
}
