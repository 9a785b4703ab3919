/*
 * Logs the failure message when an error object is present, then ends the Rx stream of the
 * call-recordings request with that error.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class CallRecordingsErrorListener implements Response.ErrorListener {
    public final ObservableEmitter emitter;

    public CallRecordingsErrorListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        if (volleyError != null) {
            Logger2.logError("CallsManager", "error getCallRecordings " + volleyError.getMessage());
        }
        this.emitter.tryOnError(volleyError);
    }
}
