package unnamed;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import java.util.function.Predicate;

/** A footer row of a contacts list (type "footer"). */
public final class FooterTypePredicate implements Predicate<ContactDTO> {
    public final int kind;

    public FooterTypePredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(ContactDTO contact) {
        return "footer".equals(contact.getType());
    }
}
