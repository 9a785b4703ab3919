/*
 * Passes a Volley request failure on to an Rx emitter, first logging its message under the
 * EventsManager tag when an error object is present.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;
import com.android.volley.Response;

import com.android.volley.VolleyError;

public final class EventsErrorListener implements Response.ErrorListener {
    public final ObservableEmitter emitter;

    public EventsErrorListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (error != null) {
            Logger.error("EventsManager", "error getEventsList " + error.getMessage());
        }
        // tryOnError does not route the error to the global Rx error handler if the stream has
        // already ended or been disposed.
        this.emitter.tryOnError(error);
    }
}
