/*
 * Sends a GET for the firstDayOfWeek path under the API base URI each time the Observable is
 * subscribed. The emitter goes to the response and error listeners, which end the stream.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class FirstDayOfWeekFetcher implements ObservableOnSubscribe<Object> {
    public final RetryPolicyFactory owner;

    public FirstDayOfWeekFetcher(RetryPolicyFactory retryPolicyFactory) {
        this.owner = retryPolicyFactory;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        // The owner's requestQueue is cast to a Volley RequestQueue, so it must hold one.
        String url = RetryPolicyFactory.UriFactory.baseUri().buildUpon().appendPath("firstDayOfWeek").build().toString();
        ((RequestQueue) this.owner.requestQueue).add(new ApiRequest(Request.Method.GET, url, new FirstDayOfWeekResponseListener(emitter), new FirstDayOfWeekErrorListener(emitter)));
    }
}
