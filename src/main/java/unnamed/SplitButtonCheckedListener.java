/*
 * Turns a boolean callback from a MaterialButton into an accessibility state description on that
 * button, taking the text from the split button's resources.
 */
package unnamed;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialSplitButton;
import com.evrizo.mobile.android.evrizo.R;

import java.util.WeakHashMap;

/**
 * Sets the button's state description to expanded or collapsed when the callback fires.
 */
public final class SplitButtonCheckedListener implements MaterialButton.b {
    public final MaterialSplitButton splitButton;
    public final MaterialButton button;

    public SplitButtonCheckedListener(MaterialSplitButton materialSplitButton, MaterialButton materialButton) {
        this.splitButton = materialSplitButton;
        this.button = materialButton;
    }

    @Override
    public final void a(boolean checked) {
        final int i = MaterialSplitButton.K;
        // True picks the expanded string and false the collapsed one; the resources come from the
        // split button, not from the button being labelled.
        String description = this.splitButton.getResources()
                .getString(checked ? R.string.mtrl_button_expanded_content_description
                : R.string.mtrl_button_collapsed_content_description);
        WeakHashMap<View, ViewAnimatorHandle> animatorMap = androidx.core.view.g.a;
        new androidx.core.view.e(R.id.tag_state_description, CharSequence.class, 64, 30).c(this.button, description);
    }
}
