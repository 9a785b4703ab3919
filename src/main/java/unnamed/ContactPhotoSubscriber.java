package unnamed;

import android.net.Uri;

import com.android.volley.Response;
import com.evrizo.mobile.android.AuthConfig;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

public final
class ContactPhotoSubscriber implements EmitterSource<Object> {
    public final ContactSearchManager requestQueueHolder;
    public final ContactDTO contact;

    public ContactPhotoSubscriber(ContactSearchManager requestQueueHolder, ContactDTO contact) {
        this.requestQueueHolder = requestQueueHolder;
        this.contact = contact;
    }

    /**
     * PUT (Volley method 2) to contacts URI/contactId. Without a contacts URI the request goes to
     * an empty URL.
     */
    @Override
    public final void subscribe(ValueEmitter<Object> emitter) {
        String contactId = contact.getId();
        Uri baseUri = AuthConfig.getContactsUri();
        String urlString = (baseUri == null ? Uri.EMPTY : baseUri.buildUpon().appendPath(contactId).build()).toString();
        Response.Listener responseListener = new Response.Listener<Object>() {
            @Override
            public final void onResponse(Object o) {
                ((VolleyQueue) requestQueueHolder.queue).cache.invalidate(ContactSearchManager.SearchUris.buildSearchUri(null).toString(), false);
                BasicEmitter observableEmitter = emitter;
                // A null response completes the stream without emitting an item.
                if (o != null) {
                    observableEmitter.onNext(o);
                }
                observableEmitter.onComplete();
            }
        };

        ContactPhotoErrorListener error = new ContactPhotoErrorListener(emitter);
        ContactPhotoRequest request = new ContactPhotoRequest(2, urlString, responseListener, error, 0L, 0L);
        ((VolleyQueue) requestQueueHolder.queue).add(request);
    }
}
