/*
 * Turns one Volley response into a stream of at most one events list: a non-null body is emitted,
 * and then the emitter completes.
 */
package unnamed;

import com.android.volley.Response;
import com.evrizo.mobile.android.rx.services.events.model.EventsList;

import io.reactivex.rxjava3.core.ObservableEmitter;

public final class EventsListResponseListener implements Response.Listener {
    public final ObservableEmitter emitter;

    public EventsListResponseListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object response) {
        EventsList eventsList = (EventsList) response;
        ObservableEmitter observer = this.emitter;
        // A null body emits nothing, so subscribers see completion with no item.
        if (eventsList != null) {
            observer.onNext(eventsList);
        }
        observer.onComplete();
    }
}
