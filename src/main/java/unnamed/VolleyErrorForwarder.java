/*
 * Passes Volley request failures to an RxJava emitter as errors.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class VolleyErrorForwarder implements Response.ErrorListener {
    public final ObservableEmitter emitter;

    public VolleyErrorForwarder(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // tryOnError delivers the error only while the emitter is still active. Otherwise it
        // returns false and drops the error instead of sending it to the global error handler.
        this.emitter.tryOnError(volleyError);
    }
}
