package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

/** IME done (6) on the occurrence count: the field loses focus and shows the count kept (at least 1). */
public final class CountEditorActionListener2 implements TextView.OnEditorActionListener {
    public final EventRecurrenceFragment fragment;

    public CountEditorActionListener2(EventRecurrenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
        if (action == 6) {
            fragment.binding.occurrenceCountInput.clearFocus();
            fragment.binding.occurrenceCountInput.setText(String.valueOf(fragment.occurrenceCount));
        }
        return false;
    }
}
