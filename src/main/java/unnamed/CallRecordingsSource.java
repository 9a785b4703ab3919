/*
 * Rx source that, on each subscription, builds the recordings "list" URL and sends one GET through
 * the recording manager's Volley queue, parsing the body into CallRecordingsDTO via GsonRequest.
 * The two listener classes route the outcome back to the subscriber's emitter: either at most one
 * item followed by completion, or an error.
 */
package unnamed;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingsDTO;

public final class CallRecordingsSource implements ObservableOnSubscribe<CallRecordingsDTO> {
    public final CallRecordingManager requestFactory;

    public CallRecordingsSource(CallRecordingManager recordingManager) {
        this.requestFactory = recordingManager;
    }

    @Override
    public final void subscribe(ObservableEmitter<CallRecordingsDTO> emitter) {
        Uri recordingUrl = CallRecordingManager.RecordingUrlBuilder.buildUrl("list");
        // The Uri is rebuilt without changes and turned into the string form that the request
        // constructor takes.
        String requestUrl = recordingUrl.buildUpon().build().toString();
        // Success and failure both report to the same emitter.
        GsonRequest<CallRecordingsDTO> gsonRequest = new GsonRequest<>(
                Request.Method.GET,
                requestUrl,
                CallRecordingsDTO.class,
                new CallRecordingsResponseListener(emitter),
                new CallRecordingsErrorListener(emitter)
        );
        ((RequestQueue) requestFactory.requestQueue).add(gsonRequest);
    }

}
