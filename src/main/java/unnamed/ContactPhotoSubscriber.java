/*
 * An Observable source: on subscription it sends a PUT for one contact through
 * ContactSearchManager's request queue. On success it invalidates the cached search results, emits
 * the response if it is non-null, then completes. On failure it passes the error to the emitter
 * through ContactPhotoErrorListener. Nothing is sent until subscription, and each subscription
 * sends its own request.
 */
package unnamed;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.evrizo.mobile.android.AuthConfig;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final
class ContactPhotoSubscriber implements ObservableOnSubscribe<Object> {
    public final ContactSearchManager requestQueueHolder;
    public final ContactDTO contact;

    public ContactPhotoSubscriber(ContactSearchManager requestQueueHolder, ContactDTO contact) {
        this.requestQueueHolder = requestQueueHolder;
        this.contact = contact;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        String contactId = contact.getId();
        Uri baseUri = AuthConfig.getContactsUri();
        // A null contacts base URI sends the request to the empty URI string; otherwise the
        // contact id is appended as one path segment, giving base/<id>.
        String urlString = (baseUri == null ? Uri.EMPTY : baseUri.buildUpon().appendPath(contactId).build()).toString();
        Response.Listener responseListener = new Response.Listener<Object>() {
            @Override
            public final void onResponse(Object o) {
                ((RequestQueue) requestQueueHolder.requestQueue).getCache().invalidate(ContactSearchManager.SearchUris.buildSearchUri(null).toString(), false);
                ObservableEmitter<Object> observableEmitter = emitter;
                // A null response skips onNext, but the stream still completes.
                if (o != null) {
                    observableEmitter.onNext(o);
                }
                observableEmitter.onComplete();
            }
        };

        ContactPhotoErrorListener error = new ContactPhotoErrorListener(emitter);
        // Timeout and retry values of zero are passed on to the base request.
        ContactPhotoRequest request = new ContactPhotoRequest(Request.Method.PUT, urlString, responseListener, error, 0L, 0L);
        ((RequestQueue) requestQueueHolder.requestQueue).add(request);
    }
}
