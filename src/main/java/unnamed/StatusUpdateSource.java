/*
 * Observable source that, on subscription, calls updateContactStatus synchronously with the
 * contact id and the status's enum name, then emits the reply and completes.
 */
package unnamed;

import com.evrizo.mobile.android.rx.services.contacts.model.ContactStatus;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/** Sets a contact's status (favourite, VIP, contact, blocked) on the back end; emits the reply. */
public final class StatusUpdateSource implements ObservableOnSubscribe<Object> {
    public final ContactSearchManager manager;
    public final ContactStatus status;
    public final String contactId;

    public StatusUpdateSource(ContactSearchManager manager, ContactStatus status, String contactId) {
        this.manager = manager;
        this.status = status;
        this.contactId = contactId;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        try {
            emitter.onNext(manager.updateContactStatus(contactId, status.name()));
            emitter.onComplete();
        } catch (Exception e) {
            // tryOnError delivers the error only while the subscriber is still subscribed; a
            // disposed subscriber does not make RxJava report it as undeliverable.
            emitter.tryOnError(e);
        }
    }
}
