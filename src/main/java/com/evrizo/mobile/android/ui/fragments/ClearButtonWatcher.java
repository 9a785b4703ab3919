/*
 * Shows the given clear button while the watched text is non-empty and hides it while the text is
 * empty. Only afterTextChanged acts on the button; the other two callbacks do nothing.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

public final class ClearButtonWatcher implements TextWatcher {

    /**
     * The button whose visibility follows the text; it is set once by the constructor and never
     * replaced.
     */
    public final ImageView clearButton;

    public ClearButtonWatcher(ImageView imageView) {
        clearButton = imageView;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the text field's
        // width does not change as the button appears and disappears.
        if (s.length() == 0) {
            clearButton.setVisibility(View.INVISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // unused
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // unused
    }
}
