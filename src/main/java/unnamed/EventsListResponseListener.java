package unnamed;

import com.evrizo.mobile.android.rx.services.events.model.EventsList;

public final class EventsListResponseListener implements com.android.volley.d.b {
    public final ObservableEmitter emitter;

    public EventsListResponseListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object response) {
        EventsList eventsList = (EventsList) response;
        Emitter observer = this.emitter;
        // A null body still completes, so subscribers see completion without any item.
        if (eventsList != null) {
            observer.onNext(eventsList);
        }
        observer.onComplete();
    }
}
