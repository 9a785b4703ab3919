/*
 * Keeps an event recurrence's occurrence count in step with a text field: after every edit the
 * text is parsed as an integer and passed to the fragment's updateOccurrenceText.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

public final class RecurrenceCountWatcher implements TextWatcher {

    public final EventRecurrenceFragment fragment;

    public RecurrenceCountWatcher(EventRecurrenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        EventRecurrenceFragment fragment = this.fragment;
        String text = editable.toString();
        int occurrences = 0;
        try {
            // Empty text, letters or a value outside the int range throw here and leave the count
            // at 0, while "-3" still parses to -3.
            occurrences = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // text that is not a number counts as zero occurrences
        }
        fragment.updateOccurrenceText(occurrences);
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
