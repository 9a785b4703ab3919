package unnamed;

import com.android.volley.Response;

import org.json.JSONObject;

public final class DeleteEventResponseListener implements Response.Listener {
    public final dw4 emitter;

    public DeleteEventResponseListener(dw4 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        Logger2.println(4, "EventsManager", " deleteEvent onResponse " + jSONObject);
        w32 sink = this.emitter;
        // A null body completes the stream without emitting; a non-null body is emitted first,
        // then the stream completes.
        if (jSONObject != null) {
            sink.onNext(jSONObject);
        }
        sink.onComplete();
    }
}
