/*
 * Passes a Volley request failure to an RxJava emitter through tryOnError. That call hands the
 * error on only while the subscriber is still active and otherwise drops it without routing it to
 * the global error handler.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final
class ContactPhotoErrorListener implements Response.ErrorListener {
    public final ObservableEmitter emitter;

    public ContactPhotoErrorListener(ObservableEmitter observableEmitter) {
        this.emitter = observableEmitter;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        ContactPhotoErrorListener contactPhotoErrorListenerThis = this;
        contactPhotoErrorListenerThis.emitter.tryOnError(volleyError);
    }
}
