/*
 * Handles the keyboard action on the yearly-day field of the recurrence screen: on done, it clears
 * focus and rewrites the field's text through nonBlankOrDefault.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

public final class EventRecurrenceEditorListener implements android.widget.TextView.OnEditorActionListener {
    public final EventRecurrenceFragment fragment;

    public EventRecurrenceEditorListener(EventRecurrenceFragment eventRecurrenceFragment) {
        this.fragment = eventRecurrenceFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 6 is the IME "done" action
        if (i == 6) {
            EventRecurrenceFragment eventRecurrenceFragment = fragment;
            eventRecurrenceFragment.binding.yearlyDayInput.clearFocus();
            TextView inputView = eventRecurrenceFragment.binding.yearlyDayInput;
            String text = textView.getText().toString();
            RecurrencePickerOptions recurrencePickerOptions = eventRecurrenceFragment.recurrenceViewModel;
            recurrencePickerOptions.getClass();
            // The text comes from the view that raised the action and is written to the fragment's
            // yearly-day input.
            inputView.setText(RecurrencePickerOptions.nonBlankOrDefault(text));
        }
        // Returning false leaves the action unconsumed, so the default handling still runs.
        return false;
    }
}
