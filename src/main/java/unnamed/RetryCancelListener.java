/*
 * Checks the contacts-off button of the settings screen when the dialog button wired to this
 * listener is clicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;

/** Cancelling the contacts permission dialog leaves contact sync off. */
public final class RetryCancelListener implements DialogInterface.OnClickListener {
    public final SettingsDetailFragment fragment;

    public RetryCancelListener(SettingsDetailFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which value is not read, so any button using this listener has the same effect.
        fragment.contactsOffButton.setChecked(true);
    }
}
