package unnamed;

import android.content.DialogInterface;

import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;

/** "Go to settings" of the contacts permission dialog: the chosen sync option is applied on return. */
public final class ContactsPermissionSettingsListener implements DialogInterface.OnClickListener {
    public final SettingsDetailFragment fragment;

    public ContactsPermissionSettingsListener(SettingsDetailFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.pendingContactSync = true;
        PermissionsHandler.openAppSettings();
    }
}
