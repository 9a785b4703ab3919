package unnamed;

import org.json.JSONObject;

public final class DeleteShortcutResponseListener implements com.android.volley.d.b {
    public final StreamEmitter emitter;

    public DeleteShortcutResponseListener(StreamEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jSONObject = (JSONObject) response;
        Logger2.write(3, "ShortcutsManager", " deleteShortcut onResponse " + jSONObject);
        // A null body still completes the stream without emitting, so subscribers must not expect
        // an item.
        if (jSONObject != null) {
            this.emitter.onNext(jSONObject);
        }
        this.emitter.onComplete();
    }
}
