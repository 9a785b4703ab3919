/*
 * Volley error callback for a call-recording request: it logs the failure, adds the error message
 * when an error object is given, and then fails the waiting RxJava emitter.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingsDTO;

public final class CallRecordingErrorListener implements Response.ErrorListener {

    public final ObservableEmitter<CallRecordingsDTO> emitter;

    public CallRecordingErrorListener(ObservableEmitter<CallRecordingsDTO> emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Logger2.error("CTICallsManager", "error getCallRecordings ");
        if (error != null) {
            Logger2.error("CTICallsManager", "error getCallRecordings " + error.getMessage());
        }
        // tryOnError reaches the subscriber only if it has not disposed; otherwise the error is
        // dropped rather than routed to the global RxJava error handler.
        emitter.tryOnError(error);
    }
}
