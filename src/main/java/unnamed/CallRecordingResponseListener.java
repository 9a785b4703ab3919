/*
 * Volley success callback for a call-recording request: when a response object arrives it logs the
 * call id and action held by its fetcher, then completes the RxJava stream.
 */
package unnamed;

import android.util.Log;
import io.reactivex.rxjava3.core.ObservableEmitter;

import com.android.volley.Response;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingsDTO;
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO;

public final class CallRecordingResponseListener implements Response.Listener<CTICallStateDTO> {

    public final CallRecordingFetcher fetcher;
    public final ObservableEmitter<CallRecordingsDTO> emitter;

    public CallRecordingResponseListener(CallRecordingFetcher fetcher, ObservableEmitter<CallRecordingsDTO> emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(CTICallStateDTO response) {
        if (response != null) {
            Logger2.log(Log.DEBUG, "CTICallsManager", "CTICallRecordingResponse: callId: " + fetcher.callId + " action: " + fetcher.action);
        }
        // Completion happens even for a null response, and no item is ever emitted, so subscribers
        // see only completion.
        emitter.onComplete();
    }
}
