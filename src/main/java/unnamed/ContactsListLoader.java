/*
 * Wraps a Volley request for the contact list in an RxJava ObservableOnSubscribe. Each
 * subscription builds the search URI and puts a VoipSettingRequest, typed to ContactsDTO, on the
 * manager's request queue. The response listener emits the contact list, and errors go to
 * VolleyErrorForwarder. The cache age and retry policy come from the manager's RequestConfig.
 */
package unnamed;

import com.android.volley.Response;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;

import java.util.ArrayList;
import java.util.List;

public final class ContactsListLoader implements ObservableOnSubscribe<List<ContactDTO>> {
    public final ContactSearchManager source;

    public ContactsListLoader(ContactSearchManager source) {
        this.source = source;
    }

    @Override
    public final void subscribe(ObservableEmitter<List<ContactDTO>> observer) {
        ContactSearchManager contactSearchManager = this.source;
        ContactSearchManager.SearchUris uriHelper = contactSearchManager.uriHelper;
        Class responseType = ContactsDTO.class;
        String uri = ContactSearchManager.SearchUris.buildSearchUri(null).toString();
        RequestConfig config;
        VoipSettingRequest voipSettingRequest = new VoipSettingRequest<>(uri, responseType, new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                ContactsDTO contactsDTO = (ContactsDTO) response;
                RecordingManagerBase recordingManagerBase = ContactsListLoader.this.source;
                ValueEmitter emitter = observer;
                // A null response is emitted as an empty list, so subscribers get a list in both
                // cases.
                if (contactsDTO != null) {
                    emitter.onNext(contactsDTO.getContact());
                    Logger2.log("ContactsManager", "getContactList onNext " + contactsDTO.getContact().size());
                } else {
                    Logger2.log("ContactsManager", "getContactList onNext , sending empty list");
                    emitter.onNext(new ArrayList<>());
                }
                // A stale cached answer is followed by a network refresh, so completion waits for it.
                com.android.volley.a.a_2 entry = ((RequestQueue) recordingManagerBase.requestQueue).cache.a(uri);
                // The stream completes in three cases: there is no cache entry, the entry's f is
                // not before the current time, or maxAgeMs is 0. Otherwise the emitter stays open,
                // and a later onResponse can emit again.
                if (entry == null || entry.f >= System.currentTimeMillis() || ((RequestConfig) recordingManagerBase.settings).maxAgeMs == 0L) {
                    Logger2.log("ContactsManager", "onComplete");
                    emitter.onComplete();
                }
            }
        }, new VolleyErrorForwarder(observer), (config = (RequestConfig) contactSearchManager.settings).maxAgeMs, config.retryPolicy);
        ((RequestQueue) contactSearchManager.requestQueue).add(voipSettingRequest);
    }
}
