/*
 * Sends one GET request for the events list each time an observer subscribes, with its success and
 * error listeners tied to that subscriber's emitter. The retry policy comes from the
 * RetryPolicyFactory passed in, and the request is added to that factory's queue. Results
 * therefore arrive later through the listeners, not during subscribe.
 */
package unnamed;

import android.util.Log;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evrizo.mobile.android.rx.services.events.model.EventsList;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class EventsListSource implements ObservableOnSubscribe<EventsList> {
    public final RetryPolicyFactory eventsManager;

    public EventsListSource(RetryPolicyFactory eventsManager) {
        this.eventsManager = eventsManager;
    }

    @Override
    public final void subscribe(ObservableEmitter<EventsList> emitter) {
        // endpoints is static, so the URI does not depend on this instance.
        String uri = RetryPolicyFactory.uriFactory.build().toString();
        Logger.log(Log.INFO, "EventsManager", " getEventsList " + uri);
        // Each subscription builds its own request and listeners, so subscribing again sends a new
        // request.
        Request gsonRequest = new GsonRequest<>(Request.Method.GET, uri, EventsList.class,
                new EventsListResponseListener(emitter),
                new EventsErrorListener(emitter));
        RetryPolicyFactory eventsManager = this.eventsManager;
        // The policy is set before the request is queued, so it applies from the first attempt.
        gsonRequest.setRetryPolicy(RetryPolicyFactory.defaultRetryPolicy(eventsManager));
        ((RequestQueue) eventsManager.requestQueue).add(gsonRequest);
    }
}
