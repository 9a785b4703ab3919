/*
 * Keeps a recurrence fragment's period options in step with the interval typed into a text field.
 * Each edit is parsed as an integer. When the value differs from the fragment's stored interval,
 * the interval is updated, the option adapter is refilled with the view model's options for it,
 * and the period dropdown is refreshed.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

public final class RecurrenceTextWatcher implements TextWatcher {
    public final EventRecurrenceFragment fragment;

    public RecurrenceTextWatcher(EventRecurrenceFragment eventRecurrenceFragment) {
        this.fragment = eventRecurrenceFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text = editable.toString();
        EventRecurrenceFragment eventRecurrenceFragment = this.fragment;
        // Checks for a null view model, throwing before any parsing if it is missing.
        eventRecurrenceFragment.recurrenceViewModel.getClass();
        int newInterval = 0;
        try {
            newInterval = Integer.parseInt(text);
        }
        catch (NumberFormatException unused) {
        }
        // Empty or invalid input falls back to an interval of 1.
        if (newInterval == 0) {
            newInterval = 1;
        }
        // Example: typing "3" over interval 1 reloads the options for 3. Clearing the field or
        // typing "0" maps to 1, so no reload happens when the stored interval is already 1.
        if (eventRecurrenceFragment.interval != newInterval) {
            eventRecurrenceFragment.interval = newInterval;
            // Cleared before refilling so the old options do not stay next to the new ones.
            eventRecurrenceFragment.optionAdapter.clear();
            eventRecurrenceFragment.optionAdapter.addAll(eventRecurrenceFragment.recurrenceViewModel.getPeriodOptions(eventRecurrenceFragment.interval));
            eventRecurrenceFragment.optionAdapter.notifyDataSetChanged();
            eventRecurrenceFragment.updatePeriodDropdown();
        }
    }

    /**
     * Only the final text is used, so the before and during callbacks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
