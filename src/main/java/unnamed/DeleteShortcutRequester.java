/*
 * Starts a shortcut delete each time the Observable is subscribed. It builds the shortcut's URI
 * and sends a DELETE with an empty JSON body through the manager's Volley queue. The two
 * listeners, which share the emitter, end the stream.
 */
package unnamed;

import android.util.Log;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import org.json.JSONObject;

public final class DeleteShortcutRequester implements ObservableOnSubscribe<Object> {
    public final String shortcutId;
    public final ShortcutSource manager;

    public DeleteShortcutRequester(ShortcutSource shortcutSource, String shortcutId) {
        this.manager = shortcutSource;
        this.shortcutId = shortcutId;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        String builder = ShortcutSource.Endpoints.shortcutUri(this.shortcutId).toString();
        Logger2.write(Log.INFO, "ShortcutsManager", " deleteShortcut " + builder);
        Request<JSONObject> request = new JsonRequest(Request.Method.DELETE, builder, new JSONObject(), new DeleteShortcutResponseListener(emitter), new DeleteShortcutErrorListener(emitter));
        // Sets a 30 second timeout, zero retries and a backoff multiplier of 1, so each
        // subscription sends the delete once.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        this.manager.getRequestQueue().add(request);
    }
}
