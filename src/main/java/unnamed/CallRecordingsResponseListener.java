/*
 * Success callback for the call-recordings request: it casts the parsed body to CallRecordingsDTO
 * and emits it only when it is non-null. It then completes the stream either way, so each request
 * yields at most one item before completion.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;

import com.android.volley.Response;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingsDTO;

public final class CallRecordingsResponseListener implements Response.Listener {
    public final ObservableEmitter emitter;

    public CallRecordingsResponseListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object value) {
        CallRecordingsDTO response = (CallRecordingsDTO) value;
        ObservableEmitter emitter = this.emitter;

        if (response != null) {
            emitter.onNext(response);
        }
        emitter.onComplete();
    }
}
