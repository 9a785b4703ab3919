/*
 * Runs one synchronous directory search when subscribed. It queues a GET request on the manager's
 * Volley queue and blocks on the future for up to 30 seconds. It then parses the body with Gson
 * and emits one result before completing.
 */
package unnamed;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.util.concurrent.TimeUnit;

/** Emits the directory's contacts matching the filter, asked of the back end's contact search. */
public final class ContactSearchEmitter implements ObservableOnSubscribe<ContactsDTO> {
    public final ContactSearchManager presenter;
    public final String filter;

    public ContactSearchEmitter(ContactSearchManager presenter, String filter) {
        this.presenter = presenter;
        this.filter = filter;
    }

    @Override
    public void subscribe(ObservableEmitter<ContactsDTO> emitter) throws Exception {
        Uri uri = ContactSearchManager.SearchUris.buildSearchUri(filter);
        RequestFuture<String> future = RequestFuture.newFuture();
        // The same RequestFuture serves as both the success listener and the error listener.
        // setRequest links the future to the request, so cancelling the future cancels the
        // request.
        future.setRequest(((RequestQueue) presenter.requestQueue).add(new ApiRequest(Request.Method.GET, uri.toString(), null, future, future)));
        // future.get throws on a timeout, an interruption or a Volley error. Because subscribe
        // declares Exception, RxJava passes any of these to onError.
        ContactsDTO result = new Gson().fromJson(future.get(30, TimeUnit.SECONDS), ContactsDTO.class);
        // An empty body parses to null and is replaced by an empty ContactsDTO, so a successful
        // search always emits exactly one item.
        emitter.onNext(result != null ? result : new ContactsDTO());
        emitter.onComplete();
    }
}
