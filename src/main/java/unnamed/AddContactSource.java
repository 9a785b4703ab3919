package unnamed;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/** Adds a contact to the user's list on the back end; emits the reply. */
public final class AddContactSource implements ObservableOnSubscribe<Object> {
    public final ContactSearchManager manager;
    public final ContactDTO contact;

    public AddContactSource(ContactSearchManager manager, ContactDTO contact) {
        this.manager = manager;
        this.contact = contact;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        try {
            emitter.onNext(manager.addContact(contact));
            emitter.onComplete();
        } catch (Exception e) {
            emitter.tryOnError(e);
        }
    }
}
