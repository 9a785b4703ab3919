/*
 * Volley success listener that discards the response body and calls the callback's onSuccess for
 * each accepted schedule change.
 */
package unnamed;

import com.android.volley.Response;

/** A scheduled-presence change (add, edit, delete) was accepted. */
public final class ScheduleSuccessWrapper implements Response.Listener<String> {
    public final ScheduleCallback callback;

    public ScheduleSuccessWrapper(ScheduleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.onSuccess();
    }
}
