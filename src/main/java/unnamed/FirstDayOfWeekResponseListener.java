/*
 * Emits the first-day-of-week string from a successful response, logs it and then completes, so
 * each request yields one value.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;
import com.android.volley.Response;

public final class FirstDayOfWeekResponseListener implements Response.Listener {
    public final ObservableEmitter emitter;

    public FirstDayOfWeekResponseListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object response) {
        // The response must be a String, or this cast throws ClassCastException.
        String firstDayOfWeek = (String) response;
        this.emitter.onNext(firstDayOfWeek);
        Logger2.debug("EventsManager", "getFirstDayOfWeek " + firstDayOfWeek);
        this.emitter.onComplete();
    }
}
