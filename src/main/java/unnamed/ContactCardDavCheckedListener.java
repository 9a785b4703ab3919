package unnamed;

import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.contacts.ContactsSyncUtil;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Checking the all-contacts option starts all-contacts sync; without the contacts permissions the choice is kept
 * and the permission is asked for first.
 */
public final class ContactCardDavCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsDetailFragment fragment;

    public ContactCardDavCheckedListener(SettingsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        fragment.contactsOffButton.setChecked(false);
        fragment.contactsFavouritesButton.setChecked(false);
        fragment.contactsSyncStatus = MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL;
        if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) {
            if (PermissionsHandler.getInstance().shouldShowContactsRationale((AppCompatActivity) fragment.requireActivity())) {
                fragment.showContactsPermissionRetryDialog(fragment.requireContext(), false);
            } else {
                fragment.showContactsPermissionDialog(fragment.requireContext());
            }
            return;
        }
        if (ContactsSyncUtil.Companion.getSyncStatus() != MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL) {
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    (scope, continuation) -> ContactsSyncUtil.Companion.syncAllContacts(continuation));
        }
    }
}
