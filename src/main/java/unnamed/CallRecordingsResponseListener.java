package unnamed;

import com.android.volley.Response;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingsDTO;

public final class CallRecordingsResponseListener implements Response.Listener {
    public final ValueEmitter emitter;

    public CallRecordingsResponseListener(ValueEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object value) {
        CallRecordingsDTO response = (CallRecordingsDTO) value;
        BaseEmitter emitter = this.emitter;

        // A null body completes the stream without emitting a value.
        if (response != null) {
            emitter.onNext(response);
        }
        emitter.onComplete();
    }
}
