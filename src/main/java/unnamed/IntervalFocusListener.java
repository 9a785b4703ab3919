/*
 * Normalises the recurrence interval field when focus leaves it. It reads the text of the view
 * that lost focus and writes the corrected value into the fragment's bound interval input.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

/** The interval field losing focus blank gets 1 again. */
public final class IntervalFocusListener implements View.OnFocusChangeListener {
    public final EventRecurrenceFragment fragment;

    public IntervalFocusListener(EventRecurrenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus does nothing, so the field can be left empty while the user types.
        if (!hasFocus) {
            String text = ((TextView) view).getText().toString();
            fragment.binding.intervalInput.setText(RecurrencePickerOptions.nonBlankOrDefault(text));
        }
    }
}
