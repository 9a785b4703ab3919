/*
 * Turns a successful delete response into Rx events: a non-null JSON body is emitted once, then
 * the stream completes.
 */
package unnamed;

import android.util.Log;
import io.reactivex.rxjava3.core.ObservableEmitter;
import com.android.volley.Response;

import org.json.JSONObject;

public final class DeleteShortcutResponseListener implements Response.Listener {
    public final ObservableEmitter emitter;

    public DeleteShortcutResponseListener(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jSONObject = (JSONObject) response;
        Logger2.write(Log.DEBUG, "ShortcutsManager", " deleteShortcut onResponse " + jSONObject);
        if (jSONObject != null) {
            this.emitter.onNext(jSONObject);
        }
        // Completion runs whether or not a body arrived, so the stream ends in both cases.
        this.emitter.onComplete();
    }
}
