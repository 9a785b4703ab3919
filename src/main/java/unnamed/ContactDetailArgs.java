/*
 * Navigation directions that carry a contact's id, DTO, picture URI and name to the contact
 * details destination. The NavController reads getActionId and getArguments when it navigates.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.evrizo.mobile.android.evrizo.R;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

/** From the call log to a contact's details, with the contact and its stored picture. */
public final class ContactDetailArgs implements NavDirections {
    public final String contactId;
    public final ContactDTO contact;
    public final Uri profilePictureUri;
    public final String name;

    public ContactDetailArgs(String contactId, ContactDTO contact, Uri profilePictureUri, String name) {
        this.contactId = contactId;
        this.contact = contact;
        this.profilePictureUri = profilePictureUri;
        this.name = name;
    }

    @Override
    public int getActionId() {
        // The destination id itself is returned as the action id, so navigation goes straight to
        // the details fragment and not through a named action.
        return R.id.contactDetailsFragment;
    }

    @Override
    public Bundle getArguments() {
        // The keys must match the argument names the details screen reads. The DTO and the Uri are
        // stored as Parcelables.
        Bundle args = new Bundle();
        args.putString("contactId", contactId);
        args.putParcelable("contact", contact);
        args.putParcelable("profilePictureUri", profilePictureUri);
        args.putString("name", name);
        return args;
    }
}
