package unnamed;

import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import io.reactivex.rxjava3.functions.Function;

/** A synced contact, not yet with a vCard or avatar. */
public final class ContactsMapper implements Function<ContactDTO, CombinedContactInfo> {
    @Override
    public CombinedContactInfo apply(ContactDTO contact) {
        return new CombinedContactInfo(contact, null, null);
    }
}
