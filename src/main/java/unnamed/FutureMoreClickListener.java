/*
 * Opens the contact's scheduled-presence screen from the details screen. The arguments are the
 * contact id, the display name, and four access rights: one from the contact's presence and three
 * from the details view model. The transitions are set on the current fragment before it
 * navigates, so it slides out and slides back in on return.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.evrizo.mobile.android.ContactsManager.PresenceAccessRight;
import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** "More" under the contact's events of today opens the contact's scheduled-presence calendar. */
public final class FutureMoreClickListener implements View.OnClickListener {
    public final DetailsFragmentRx fragment;
    public final String contactId;

    public FutureMoreClickListener(DetailsFragmentRx fragment, String contactId) {
        this.fragment = fragment;
        this.contactId = contactId;
    }

    @Override
    public void onClick(View v) {
        ContactDTO contact = fragment.contactInfo.contactDTO;
        // A contact with no details or no presence gives a null presence, and right() turns that
        // into NONE.
        PresenceDTO presence = contact != null ? contact.getPresence() : null;
        Bundle args = new Bundle();
        args.putString("contactEntryId", contactId);
        args.putString("displayName", fragment.viewModel.getDisplayName());
        args.putSerializable("futurePresenceRights", right(presence != null ? presence.getFuturePresenceAccess() : null));
        args.putSerializable("activityRights", fragment.viewModel.getActivityAccessRight());
        args.putSerializable("roleRights", fragment.viewModel.getRoleAccessRight());
        args.putSerializable("noteRights", fragment.viewModel.getNoteAccessRight());
        // This must run before navigate so the exit and reenter transitions are already in place
        // when the screen leaves.
        FragmentHelper.prepareNavigation(fragment);
        NavHostFragment.findNavController(fragment).navigate(R.id.futurePresenceFragment, args, FragmentHelper.defaultOptions());
    }

    private static PresenceAccessRight right(String value) {
        // A missing access value is read as "NONE", so the next screen always gets a right parsed
        // from a string; other strings are mapped by getEnum.
        return PresenceAccessRight.getEnum(value != null ? value : "NONE");
    }
}
