/*
 * Reacts to a switch on a settings fragment being checked; unchecking does nothing. If the current
 * PermissionsHandler's permissions are granted, it reads the stored ContactSync status from the
 * MobileConfig singleton. A status other than off brings up an error dialog. An off status
 * unchecks the favourites and all buttons and stores off again. Without permission, it sets the
 * fragment's status to off, disables sync and unchecks the same two buttons.
 */
package unnamed;

import android.widget.CompoundButton;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.contacts.ContactsSyncUtil;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;

public final class ContactSyncToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsDetailFragment fragment;

    public ContactSyncToggleListener(SettingsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            boolean granted = PermissionsHandler.isGranted(PermissionsHandler.current().permissions);
            SettingsDetailFragment settingsDetailFragment = this.fragment;
            if (granted) {
                // MobileConfig is created lazily on first use, and the same check is repeated
                // before the write below.
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig config = MobileConfig.instance;
                MobileConfig.Keys keys = MobileConfig.Keys.ContactSync;
                MobileConfig.ContactsSyncStatus status = MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF;
                // If the key was never stored, the off ordinal is the default, so a fresh setting
                // takes the path that writes off.
                int storedStatus = config.getInt(keys, status.ordinal());
                // The stored int is mapped back to an enum by its ordinal. Any status other than
                // off opens the error dialog, and the stored value is left untouched.
                if ((MobileConfig.ContactsSyncStatus) MobileConfig.ContactsSyncStatus.getEntries().get(storedStatus) != status) {
                    settingsDetailFragment.showContactsSyncError(status,
                            settingsDetailFragment.getString(R.string.all_contacts_dialog_desc, settingsDetailFragment.appName),
                            settingsDetailFragment.contactsOffButton, settingsDetailFragment.contactsFavouritesButton,
                            settingsDetailFragment.contactsAllButton);
                    return;
                }
                settingsDetailFragment.contactsFavouritesButton.setChecked(false);
                settingsDetailFragment.contactsAllButton.setChecked(false);
                if (MobileConfig.instance == null) {
                    MobileConfig.instance = new MobileConfig();
                }
                MobileConfig updatedConfig = MobileConfig.instance;
                updatedConfig.setInt(keys, status.ordinal());
                return;
            }
            // One expression sets the fragment's contactsSyncStatus to off and also passes it to
            // setSyncStatus.
            ContactsSyncUtil.Companion.setSyncStatus(
                    settingsDetailFragment.contactsSyncStatus = MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF);
            ContactsSyncUtil.Companion.disableSync();
            settingsDetailFragment.contactsFavouritesButton.setChecked(false);
            settingsDetailFragment.contactsAllButton.setChecked(false);
        }
    }
}
