/*
 * Passes a failed shortcuts fetch to the emitter: a non-null error is logged under the
 * ShortcutsManager tag and then offered with tryOnError.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutsDTO;

public final class ShortcutsErrorListener implements Response.ErrorListener {
    public final ObservableEmitter<ShortcutsDTO> emitter;

    public ShortcutsErrorListener(ObservableEmitter<ShortcutsDTO> emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        if (volleyError != null) {
            Logger2.error("ShortcutsManager", "error getShortcutsRequest " + volleyError.getMessage());
        }
        // tryOnError delivers only to a live subscriber and returns false otherwise, so an error
        // after disposal does not go to the global RxJava error handler.
        this.emitter.tryOnError(volleyError);
    }
}
