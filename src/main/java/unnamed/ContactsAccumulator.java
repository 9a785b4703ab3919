/*
 * Collects contacts one at a time into a single ContactsDTO, appending each one to its contact
 * list in call order.
 */
package unnamed;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;

/** Gathers found contacts into one search result. */
public final class ContactsAccumulator {
    public final ContactsDTO result = new ContactsDTO();

    public void add(ContactDTO contact) {
        result.getContact().add(contact);
    }
}
