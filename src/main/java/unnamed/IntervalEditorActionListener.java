/*
 * Normalises the recurrence interval field when the keyboard's done action fires.
 * IntervalFocusListener applies the same blank-to-default rule when the field loses focus.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

/** IME done (6) on the interval field: the field loses focus and a blank interval becomes 1. */
public final class IntervalEditorActionListener implements TextView.OnEditorActionListener {
    public final EventRecurrenceFragment fragment;

    public IntervalEditorActionListener(EventRecurrenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        if (action == 6) {
            // The text is read from the view that raised the action and written back into the
            // fragment's bound interval input.
            fragment.binding.intervalInput.clearFocus();
            fragment.binding.intervalInput.setText(RecurrencePickerOptions.nonBlankOrDefault(textView.getText().toString()));
        }
        // Returning false leaves the action unconsumed, so the default handling for done still
        // runs.
        return false;
    }
}
