/*
 * An RxJava source of favourite contacts. Each subscription fetches the sync changes for the
 * favourites list, parses each JSON entry into a ContactDTO with Gson, and emits only those whose
 * status is FAVORITE.
 */
package unnamed;

import com.evrizo.mobile.android.ContactsManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactStatus;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import org.json.JSONArray;

/** Emits the user's favourite contacts, read from the contacts back end, then completes. */
public final class ContactsSource implements ObservableOnSubscribe<ContactDTO> {
    public final ContactSearchManager repository;

    public ContactsSource(ContactSearchManager repository) {
        this.repository = repository;
    }

    @Override
    public void subscribe(ObservableEmitter<ContactDTO> emitter) throws Exception {
        JSONArray contacts = ContactsManager.getInstance().fetchSyncChanges("", "favorites").optJSONArray("contact");
        Gson gson = new Gson();
        // A missing or non-array contact field makes optJSONArray return null, which ends the loop
        // at once and completes with no items. A non-object entry makes getJSONObject throw, and
        // Observable.create passes that on as onError.
        for (int i = 0; contacts != null && i < contacts.length(); i++) {
            ContactDTO contact = gson.fromJson(contacts.getJSONObject(i).toString(), ContactDTO.class);
            if (ContactStatus.FAVORITE.name().equals(contact.getContactStatus())) {
                emitter.onNext(contact);
            }
        }
        emitter.onComplete();
    }
}
