/*
 * Keeps the fragment, contact and status chosen when the dialog was built. On the press it hands
 * the contact's id and that status to the fragment's setContactStatus.
 */
package unnamed;

import android.content.DialogInterface;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactStatus;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragmentRx;

/** The OK button of the status confirmation (remove from favourites/VIP, block): sets the status. */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final ContactsListFragmentRx fragment;
    public final ContactDTO contact;
    public final ContactStatus status;

    public ConfirmClickListener(ContactsListFragmentRx fragment, ContactDTO contact, ContactStatus status) {
        this.fragment = fragment;
        this.contact = contact;
        this.status = status;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so any dialog button given this listener applies the status.
        fragment.setContactStatus(contact.getId(), status);
    }
}
