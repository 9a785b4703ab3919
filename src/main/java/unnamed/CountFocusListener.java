/*
 * When the occurrence-count field loses focus, its text is rewritten from the fragment's
 * occurrenceCount, so whatever was typed is replaced by the count the fragment holds.
 */
package unnamed;

import android.view.View;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

/** The occurrence count losing focus shows the count kept (at least 1). */
public final class CountFocusListener implements View.OnFocusChangeListener {
    public final EventRecurrenceFragment fragment;

    public CountFocusListener(EventRecurrenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus leaves the text alone so the user can edit it.
        if (!hasFocus) {
            fragment.binding.occurrenceCountInput.setText(String.valueOf(fragment.occurrenceCount));
        }
    }
}
