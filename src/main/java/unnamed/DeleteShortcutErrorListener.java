/*
 * Routes a failed shortcut delete request into the Rx stream. It logs the message, then completes
 * the emitter for a ParseError and otherwise emits the error if the subscriber is still there.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;
import com.android.volley.Response;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;

public final class DeleteShortcutErrorListener implements Response.ErrorListener {
    public final ObservableEmitter emitter;

    public DeleteShortcutErrorListener(ObservableEmitter emitter) {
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
