/*
 * Handles a tap on an editable profile item by opening an edit dialog. The item id, label, value
 * and note flag become the dialog's arguments. The dialog is shown through the parent fragment
 * manager of the profile fragment. A one-second throttle, shared through a static field, drops
 * rapid repeat taps.
 */
package unnamed;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.FragmentManager;

import com.evrizo.mobile.android.ui.fragments.EditProfileItemDialogFragment;
import com.evrizo.mobile.android.ui.fragments.ProfileViewFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class ProfileEditLambda implements Function4<Object, Object, Object, Object, Object> {
    public final ProfileViewFragment fragment;

    public ProfileEditLambda(ProfileViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object itemIdArg, Object labelArg, Object valueArg, Object isNoteArg) {
        String itemId = (String) itemIdArg;
        String label = (String) labelArg;
        String value = (String) valueArg;
        boolean isNote = (Boolean) isNoteArg;
        // These getClass() calls throw NullPointerException at once if an argument is null.
        itemId.getClass();
        label.getClass();
        value.getClass();
        // Ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - ClickThrottle.lastClickTime >= (long) 1000) {
            ClickThrottle.lastClickTime = SystemClock.elapsedRealtime();
            EditProfileItemDialogFragment dialog = new EditProfileItemDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString("itemId", itemId);
            arguments.putBoolean("isNote", isNote);
            arguments.putString("label", label);
            arguments.putString("value", value);
            dialog.setArguments(arguments);
            FragmentManager fragmentManager = this.fragment.getParentFragmentManager();
            fragmentManager.getClass();
            // The tag lets the fragment manager find this dialog later by name.
            dialog.show(fragmentManager.beginTransaction(), "editProfileItemDialogFragment");
        }

        return Unit.INSTANCE;
    }
}
