/*
 * Forwards a successful delete response to the emitter: logs it, emits the JSON object when
 * present, then completes, so the stream carries at most one item.
 */
package unnamed;

import android.util.Log;
import io.reactivex.rxjava3.core.ObservableEmitter;

import com.android.volley.Response;

import org.json.JSONObject;

public final class DeleteEventResponseListener implements Response.Listener {
    public final ObservableEmitter emitter;

    public DeleteEventResponseListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        Logger2.println(Log.INFO, "EventsManager", " deleteEvent onResponse " + jSONObject);
        ObservableEmitter sink = this.emitter;
        // A null body still completes the stream, with no item emitted.
        if (jSONObject != null) {
            sink.onNext(jSONObject);
        }
        sink.onComplete();
    }
}
