package unnamed;

import com.android.volley.VolleyError;

public final class EventsErrorListener implements com.android.volley.d.a {
    public final ObservableEmitter emitter;

    public EventsErrorListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (error != null) {
            Logger.error("EventsManager", "error getEventsList " + error.getMessage());
        }
        // Only the logging checks for null; the emitter receives the error as given.
        this.emitter.tryOnError(error);
    }
}
