/*
 * Handles the contacts-sync options in settings. When the favourites or all-contacts button
 * becomes checked, it unchecks the other two buttons and records the chosen status on the
 * fragment. It then either asks for the contacts permissions or starts the matching sync. One
 * class serves both buttons, and the allContacts flag decides which status and which sync apply.
 */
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
 * Checking the favourites option (or, for ContactCardDavCheckedListener, the all-contacts option) starts that
 * sync; without the contacts permissions the choice is kept and the permission is asked for first.
 */
public class ContactFavouritesCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsDetailFragment fragment;
    /**
     * This is true only through the protected constructor, which ContactCardDavCheckedListener
     * uses.
     */
    private final boolean allContacts;

    public ContactFavouritesCheckedListener(SettingsDetailFragment fragment) {
        this(fragment, false);
    }

    protected ContactFavouritesCheckedListener(SettingsDetailFragment fragment, boolean allContacts) {
        this.fragment = fragment;
        this.allContacts = allContacts;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Unchecking is ignored. This also means the setChecked(false) calls below, which fire the
        // other buttons' listeners, end there without doing anything.
        if (!isChecked) {
            return;
        }
        fragment.contactsOffButton.setChecked(false);
        (allContacts ? fragment.contactsFavouritesButton : fragment.contactsAllButton).setChecked(false);
        MobileConfig.ContactsSyncStatus status = allContacts
                ? MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL : MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES;
        fragment.contactsSyncStatus = status;
        if (!PermissionsHandler.hasPermissions(PermissionsHandler.getInstance().contactsPermissions)) {
            // When the system says a rationale should be shown, the retry dialog appears;
            // otherwise the plain permission dialog appears. Either way, no sync starts from this
            // click.
            if (PermissionsHandler.getInstance().shouldShowContactsRationale((AppCompatActivity) fragment.requireActivity())) {
                fragment.showContactsPermissionRetryDialog(fragment.requireContext(), false);
            } else {
                fragment.showContactsPermissionDialog(fragment.requireContext());
            }
            return;
        }
        // No sync is launched if the current status already equals the chosen one, for example
        // when favourites is checked again while favourites sync is active. The sync runs in
        // GlobalScope on the IO dispatcher, so it is not tied to the fragment's lifetime.
        if (ContactsSyncUtil.Companion.getSyncStatus() != status) {
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> allContacts
                    ? ContactsSyncUtil.Companion.syncAllContacts(continuation)
                    : ContactsSyncUtil.Companion.syncFavoriteContacts(continuation));
        }
    }
}
