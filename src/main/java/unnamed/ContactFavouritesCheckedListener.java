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
 * Checking the favourites option starts favourites sync; without the contacts permissions the choice is kept
 * and the permission is asked for first.
 */
public final class ContactFavouritesCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsDetailFragment fragment;

    public ContactFavouritesCheckedListener(SettingsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        fragment.contactsOffButton.setChecked(false);
        fragment.contactsAllButton.setChecked(false);
        fragment.contactsSyncStatus = MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES;
        if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) {
            if (PermissionsHandler.getInstance().shouldShowContactsRationale((AppCompatActivity) fragment.requireActivity())) {
                fragment.showContactsPermissionRetryDialog(fragment.requireContext(), false);
            } else {
                fragment.showContactsPermissionDialog(fragment.requireContext());
            }
            return;
        }
        if (ContactsSyncUtil.Companion.getSyncStatus() != MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES) {
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    (scope, continuation) -> ContactsSyncUtil.Companion.syncFavoriteContacts(continuation));
        }
    }
}
