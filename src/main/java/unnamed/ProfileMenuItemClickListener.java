/*
 * Popup-menu handler for the profile tab. The note item opens an edit dialog prefilled with the
 * current presence note. The role item opens a role dialog holding the role looked up in the user
 * configuration. Other items are not consumed. Both dialogs read the fragment view model's UI
 * state at tap time and are shown through the child fragment manager with a fixed tag.
 */
package unnamed;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentManager;

import com.evrizo.mobile.android.IllegalRoleIdException;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.ui.fragments.EditProfileItemDialogFragment;
import com.evrizo.mobile.android.ui.fragments.MenuTabFragment;

public final class ProfileMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final MenuTabFragment fragment;

    public ProfileMenuItemClickListener(MenuTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean success = true;
        if (menuItem.getItemId() == R.id.profile_item_note) {
            EditProfileItemDialogFragment noteDialog = new EditProfileItemDialogFragment();
            Bundle args = new Bundle();
            // success is true at this point, so the dialog opens in note mode.
            args.putBoolean("isNote", success);
            args.putString("label", fragment.getString(R.string.detail_note_tile));
            args.putString("value", ((MenuViewState) fragment.getViewModel().getUiState().getValue()).getPresenceNote());
            noteDialog.setArguments(args);
            FragmentManager manager = fragment.getChildFragmentManager();
            manager.getClass();
            noteDialog.show(manager.beginTransaction(), "editProfileItemDialogFragment");
            return success;
        } else if (menuItem.getItemId() != R.id.profile_item_role) {
            // Returning false leaves items this listener does not handle to other handlers.
            return false;
        } else {
            RoleViewDialogFragment roleDialog = new RoleViewDialogFragment();
            String roleId = ((MenuViewState) fragment.getViewModel().getUiState().getValue()).getRoleId();
            RoleItem roleInfo = null;
            // A null or blank role ID skips the lookup, and an IllegalRoleIdException is
            // swallowed. In either case the dialog opens without a "role" argument.
            if (roleId != null && !kotlin.text.StringsKt.isBlank(roleId)) {
                try {
                    // Creates the shared UserConfigManager on first use.
                    if (UserConfigManager.instance == null) {
                        UserConfigManager.instance = new UserConfigManager();
                    }
                    UserConfigManager configManager = UserConfigManager.instance;
                    configManager.getClass();
                    roleInfo = configManager.getRole(roleId);
                } catch (IllegalRoleIdException ignored) {
                }
            }
            if (roleInfo != null) {
                Bundle args = new Bundle();
                args.putParcelable("role", roleInfo);
                roleDialog.setArguments(args);
            }
            FragmentManager manager = fragment.getChildFragmentManager();
            manager.getClass();
            roleDialog.show(manager.beginTransaction(), "roleViewDialogFragment");
            return success;
        }
    }
}
