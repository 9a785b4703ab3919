package unnamed;

import com.android.volley.VolleyError;

public final class FirstDayOfWeekErrorListener implements com.android.volley.d.a {
    public final StreamEmitter emitter;

    public FirstDayOfWeekErrorListener(StreamEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        if (volleyError != null) {
            Logger2.debug("EventsManager", "error getFirstDayOfWeek " + volleyError.getMessage());
        }
        // tryOnError is called even for a null error. Only the log line is skipped.
        this.emitter.tryOnError(volleyError);
    }
}
