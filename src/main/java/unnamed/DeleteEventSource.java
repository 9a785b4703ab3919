/*
 * Issues an HTTP DELETE for one event on each subscription, sending an empty JSON body and wiring
 * the response and error listeners to the same emitter, so the stream ends on success, on a parse
 * failure or with an error.
 */
package unnamed;

import android.util.Log;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import org.json.JSONObject;

public final class DeleteEventSource implements ObservableOnSubscribe<Object> {
    public final String eventId;
    public final RetryPolicyFactory service;

    public DeleteEventSource(RetryPolicyFactory eventsManager, String eventId) {
        this.service = eventsManager;
        this.eventId = eventId;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        // The event id becomes one extra path segment, e.g. id 42 gives <events URI>/42.
        String uri = RetryPolicyFactory.endpoints.eventsUri().buildUpon().appendPath(this.eventId).build().toString();
        Logger2.println(Log.INFO, "EventsManager", " deleteEvent " + uri);
        Request<JSONObject> request = new JsonRequest(Request.Method.DELETE, uri, new JSONObject(), new DeleteEventResponseListener(emitter), new DeleteEventErrorListener(emitter));
        RetryPolicyFactory eventsManager = this.service;
        // The service-supplied retry policy is set before the request enters the queue.
        request.setRetryPolicy(RetryPolicyFactory.retryPolicy(eventsManager));
        ((RequestQueue) eventsManager.requestQueue).add(request);
    }
}
