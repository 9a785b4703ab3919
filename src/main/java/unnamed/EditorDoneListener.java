/*
 * On the Done editor action, clears focus from the monthly day field and refills it with the
 * default text when it was left blank.
 */
package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

public final class EditorDoneListener implements TextView.OnEditorActionListener{
    public final String defaultText;
    public final EventRecurrenceFragment fragment;

    public EditorDoneListener(final EventRecurrenceFragment fragment, final String defaultText) {
        this.fragment = fragment;
        this.defaultText = defaultText;
    }

    @Override
    public final boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        boolean b = false;
        // 6 is EditorInfo.IME_ACTION_DONE, and text that is only whitespace counts as blank after
        // trim.
        if (n == 6) {
            this.fragment.binding.monthlyDayInput.clearFocus();
            if (TextUtils.equals((CharSequence)textView.getText().toString().trim(), (CharSequence)"")) {
                this.fragment.binding.monthlyDayInput.setText(this.defaultText);
            }
        }
        // Always false, so the action is not consumed and the default handling still runs.
        return b;
    }
}
