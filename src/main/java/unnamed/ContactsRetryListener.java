/*
 * Asks the system again for the contacts permissions from the fragment's activity, after marking a
 * contact sync as pending on the fragment.
 */
package unnamed;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;

/** "Retry"/"Allow" of the contacts permission dialog: asks for the permissions again. */
public final class ContactsRetryListener implements DialogInterface.OnClickListener {
    public final SettingsDetailFragment fragment;

    public ContactsRetryListener(SettingsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Set before the request starts, so the flag is already true by the time the permission
        // result comes back to the activity.
        fragment.pendingContactSync = true;
        ActivityCompat.requestPermissions(fragment.requireActivity(), PermissionsHandler.getInstance().contactsPermissions, PermissionsHandler.REQUEST_CODE);
    }
}
