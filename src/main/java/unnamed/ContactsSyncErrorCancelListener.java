/*
 * Keeps the three sync radio buttons it is given. On a press of the dialog button, it hands them
 * to the static SettingsDetailFragment.updateContactSyncRadios, which needs no fragment instance;
 * the status passed to the constructor is not stored.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;

/** Cancel of the sync warning: the radios show the stored sync status again. */
public final class ContactsSyncErrorCancelListener implements DialogInterface.OnClickListener {
    public final RadioButton offButton;
    public final RadioButton favouritesButton;
    public final RadioButton allButton;

    public ContactsSyncErrorCancelListener(MobileConfig.ContactsSyncStatus status, RadioButton offButton, RadioButton favouritesButton, RadioButton allButton) {
        this.offButton = offButton;
        this.favouritesButton = favouritesButton;
        this.allButton = allButton;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SettingsDetailFragment.updateContactSyncRadios(offButton, favouritesButton, allButton);
    }
}
