/*
 * Sends one Volley JSON request each time an Observable subscribes, and reports the server's
 * answer through the emitter: onNext then onComplete on success, or tryOnError on failure.
 * method() and uri() are protected and read at subscribe time, so a subclass that overrides them
 * sends the same body with another verb or to another address. The retry policy and the request
 * queue both come from the RetryPolicyFactory passed in.
 */
package unnamed;

import android.util.Log;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import org.json.JSONException;
import org.json.JSONObject;

/** POST <api>/events with the new meeting's JSON; the server's answer (the stored meeting) is emitted. */
public class CreateEventCall implements ObservableOnSubscribe<Object> {
    public final RetryPolicyFactory manager;
    public final String json;

    public CreateEventCall(RetryPolicyFactory manager, String json) {
        this.manager = manager;
        this.json = json;
    }

    protected int method() {
        return Request.Method.POST;
    }

    protected String uri() {
        return RetryPolicyFactory.endpoints.eventsUri().toString();
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) throws JSONException {
        Logger2.println(Log.INFO, "EventsManager", " saveEvent " + uri());
        Request<JSONObject> request = new JsonRequest(method(), uri(), new JSONObject(json), response -> {
            emitter.onNext(response);
            emitter.onComplete();
        }, error -> emitter.tryOnError(error));
        request.setRetryPolicy(RetryPolicyFactory.retryPolicy(manager));
        ((RequestQueue) manager.requestQueue).add(request);
    }
}
