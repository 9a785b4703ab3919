package unnamed;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import java.util.function.Predicate;

/** A section header row of a contacts list (type "header"). */
public final class HeaderTypePredicate implements Predicate<ContactDTO> {
    public final int kind;

    public HeaderTypePredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(ContactDTO contact) {
        return "header".equals(contact.getType());
    }
}
