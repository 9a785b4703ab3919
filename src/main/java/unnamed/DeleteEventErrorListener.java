/*
 * Routes a failed event deletion into an RxJava emitter: a non-null error is logged, a ParseError
 * completes the stream, and any other error is sent as onError unless the subscriber has already
 * disposed.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class DeleteEventErrorListener implements Response.ErrorListener {
    public final ObservableEmitter emitter;

    public DeleteEventErrorListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        if (volleyError != null) {
            Logger2.error("EventsManager", "error deleteEvent " + volleyError.getMessage());
        }
        // A response the JSON request cannot parse ends the stream normally instead of failing it.
        boolean isParseError = volleyError instanceof ParseError;
        ObservableEmitter observableEmitter = this.emitter;
        if (!isParseError) {
            if (!observableEmitter.isDisposed()) {
                observableEmitter.onError(volleyError);
                return;
            }
            return;
        }
        observableEmitter.onComplete();
    }
}
