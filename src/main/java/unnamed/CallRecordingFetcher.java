/*
 * Starts one call-recording action on the server when an RxJava subscriber subscribes. subscribe
 * builds the request URL from the AuthConfig session settings, the action and the call id, then
 * posts a JSON body through the manager's Volley queue. The outcome goes to
 * CallRecordingResponseListener, which completes the stream, or to CallRecordingErrorListener,
 * which fails it.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.evrizo.mobile.android.AuthConfig;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingsDTO;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import org.json.JSONObject;

public final class CallRecordingFetcher implements ObservableOnSubscribe<CallRecordingsDTO> {

    public final CallRecordingManager manager;
    public final String action;
    public final String callId;

    public CallRecordingFetcher(CallRecordingManager manager, String action, String callId) {
        this.manager = manager;
        this.action = action;
        this.callId = callId;
    }

    @Override
    public final void subscribe(ObservableEmitter<CallRecordingsDTO> emitter) throws Exception {
        Uri baseUri = null;
        // User id, server URL and session ticket must all be non-empty; the device id is appended
        // without a check.
        if (!TextUtils.isEmpty(AuthConfig.getUserId()) && !TextUtils.isEmpty(AuthConfig.getServerUrl()) && !TextUtils.isEmpty(AuthConfig.ticket())) {
            // For example, action "start" and call id "42" give
            // serverUrl/api/call/recording/v1/start/{userId}/{deviceId}/42, and appendPath
            // URL-encodes each added segment.
            baseUri = Uri.parse(AuthConfig.getServerUrl() + "/api/call/recording/v1/" + action + "/").buildUpon()
                    .appendPath(AuthConfig.getUserId())
                    .appendPath(AuthConfig.getDeviceId())
                    .build();
        }
        // A missing setting ends the stream with an error before any request is queued.
        if (baseUri == null) {
            emitter.onError(new IllegalStateException("User id, server URL or session token is empty"));
            return;
        }
        String serverUrl = baseUri
                .buildUpon()
                .appendPath(callId)
                .build()
                .toString();

        JSONObject jsonBody = new JSONObject();
        jsonBody.put("stateToken", "");

        CallRecordingRequest jsonRequest = new CallRecordingRequest(serverUrl, new CallRecordingResponseListener(this, emitter), new CallRecordingErrorListener(emitter), jsonBody.toString());

        RequestQueue queue = (RequestQueue) manager.requestQueue;
        queue.add(jsonRequest);
    }
}
