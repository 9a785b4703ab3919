/*
 * Passes a failed first-day-of-week request to the Rx stream after logging its message. tryOnError
 * returns false instead of calling the global handler when the subscriber is already gone.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;
import com.android.volley.Response;

import com.android.volley.VolleyError;

public final class FirstDayOfWeekErrorListener implements Response.ErrorListener {
    public final ObservableEmitter emitter;

    public FirstDayOfWeekErrorListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        if (volleyError != null) {
            Logger2.debug("EventsManager", "error getFirstDayOfWeek " + volleyError.getMessage());
        }
        this.emitter.tryOnError(volleyError);
    }
}
