/*
 * On a tap, reads the contact currently loaded in the details fragment and calls its preferred
 * number through the app's call manager.
 */
package unnamed;

import android.view.View;

import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.ui.fragments.DetailsFragmentRx;

/** The details screen's call button: calls the contact's preferred number. */
public final class CallButtonClickListener implements View.OnClickListener {
    public final DetailsFragmentRx fragment;

    public CallButtonClickListener(DetailsFragmentRx fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ContactDTO contact = fragment.contactInfo.contactDTO;
        // Before the contact has loaded, or when it has no preferred number, the tap does nothing.
        if (contact == null || contact.getPreferredNumber() == null) return;
        // The contact is read at tap time, so later reloads are followed. requireActivity throws
        // if the fragment is detached.
        EvrizoCallsManager.getInstance().callContact(contact.getPreferredNumber(), fragment.requireActivity(), contact.getId(), contact);
    }
}
