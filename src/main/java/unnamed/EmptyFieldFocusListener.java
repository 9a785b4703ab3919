package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

public final class EmptyFieldFocusListener implements View.OnFocusChangeListener {
    public final String defaultText;
    public final EventRecurrenceFragment fragment;

    public EmptyFieldFocusListener(EventRecurrenceFragment eventRecurrenceFragment, String defaultText) {
        this.fragment = eventRecurrenceFragment;
        this.defaultText = defaultText;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // On focus loss, a blank or whitespace-only field is refilled with defaultText. The refill
        // goes to binding.monthlyDayInput, and a view that is not a TextInputEditText counts as blank.
        if (!hasFocus) {
            String text = v instanceof TextInputEditText ? ((TextInputEditText) v).getText().toString() : "";
            if (TextUtils.equals(text.trim(), "")) {
                this.fragment.binding.monthlyDayInput.setText(this.defaultText);
            }
        }
    }
}
