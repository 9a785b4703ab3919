package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A scheduled-presence request failed: its HTTP status, 0 without an answer (no network). */
public final class ScheduleErrorCallback implements Response.ErrorListener {
    public final ScheduleCallback callback;

    public ScheduleErrorCallback(ScheduleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onFailure(error.networkResponse != null ? error.networkResponse.statusCode : 0);
    }
}
