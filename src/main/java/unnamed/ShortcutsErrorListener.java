package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ShortcutsErrorListener implements Response.ErrorListener {
    public final dw4 emitter;

    public ShortcutsErrorListener(dw4 emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        if (volleyError != null) {
            Logger2.error("ShortcutsManager", "error getShortcutsRequest " + volleyError.getMessage());
        }
        // Every error, ParseError included, is reported; unlike the delete listener, none is
        // treated as completion.
        this.emitter.tryOnError(volleyError);
    }
}
