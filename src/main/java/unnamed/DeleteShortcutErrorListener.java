package unnamed;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;

public final class DeleteShortcutErrorListener implements com.android.volley.d.a {
    public final StreamEmitter emitter;

    public DeleteShortcutErrorListener(StreamEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        if (volleyError != null) {
            Logger2.debug("ShortcutsManager", "error deleteShortcut " + volleyError.getMessage());
        }
        // A response that cannot be parsed still means the delete went through
        if (volleyError instanceof ParseError) {
            this.emitter.onComplete();
        } else if (!this.emitter.isDisposed()) {
            this.emitter.onError(volleyError);
        }
    }
}
