/*
 * Applies the sync status the user chose once the warning dialog is confirmed. The fragment and
 * status are captured at construction; the three radio buttons passed in are not stored.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.contacts.ContactsSyncUtil;
import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;

/** OK of the sync warning: contact sync is switched to the chosen status (off removes the synced contacts). */
public final class ContactsSyncOkListener implements DialogInterface.OnClickListener {
    public final SettingsDetailFragment fragment;
    public final MobileConfig.ContactsSyncStatus status;

    public ContactsSyncOkListener(SettingsDetailFragment fragment, MobileConfig.ContactsSyncStatus status, RadioButton first, RadioButton second, RadioButton third) {
        this.fragment = fragment;
        this.status = status;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the off status acts here: it records the status on the fragment, calls disableSync,
        // then unchecks the favourites and all radios.
        if (status == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF) {
            fragment.contactsSyncStatus = status;
            ContactsSyncUtil.Companion.disableSync();
            fragment.contactsFavouritesButton.setChecked(false);
            fragment.contactsAllButton.setChecked(false);
        }
    }
}
