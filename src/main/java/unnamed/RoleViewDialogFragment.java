/*
 * Builds a single-choice dialog of every configured role, marking the one passed in "role". A tap
 * sends an update-presence intent carrying the picked id and closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evrizo.mobile.android.PersonalPresenceManager;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.evrizo.R;

import java.util.ArrayList;
import java.util.Objects;

/** Picks the own role among the configured ones (argument "role": the current RoleItem, if any); the pick is sent as set_role. */
public class RoleViewDialogFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The shared config manager is created on first use, so the dialog still opens before
        // anything else has set it.
        if (UserConfigManager.instance == null) {
            UserConfigManager.instance = new UserConfigManager();
        }
        // The list order follows the map's values() iteration; names and the click index both use
        // this same list.
        final ArrayList<RoleItem> roles = new ArrayList<>(UserConfigManager.instance.roles.values());
        RoleItem current = getArguments() == null ? null : getArguments().getParcelable("role");
        String[] names = new String[roles.size()];
        // checked stays -1 when there is no argument or no id matches, which leaves no item
        // selected.
        int checked = -1;
        for (int i = 0; i < roles.size(); i++) {
            names[i] = roles.get(i).getDisplayName();
            if (current != null && Objects.equals(current.getId(), roles.get(i).getId())) checked = i;
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // which indexes roles, the list that produced names, so the id always belongs
                    // to the tapped name.
                    PersonalPresenceManager.getInstance().updatePresence(
                            new Intent("INTENT_UPDATE_PRESENCE").putExtra("set_role", roles.get(which).getId()));
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }
}
