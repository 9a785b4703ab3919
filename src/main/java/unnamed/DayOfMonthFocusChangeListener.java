/*
 * When the yearly day field loses focus, its text goes through
 * RecurrencePickerOptions.nonBlankOrDefault and is written back, so a blank field gets refilled.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

/** The yearly day field losing focus blank gets day 1. */
public final class DayOfMonthFocusChangeListener implements View.OnFocusChangeListener {
    public final EventRecurrenceFragment fragment;

    public DayOfMonthFocusChangeListener(EventRecurrenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            // The view that lost focus must be a TextView; any other view makes this cast throw.
            String text = ((TextView) view).getText().toString();
            fragment.binding.yearlyDayInput.setText(RecurrencePickerOptions.nonBlankOrDefault(text));
        }
    }
}
