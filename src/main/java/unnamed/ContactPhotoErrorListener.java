package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final
class ContactPhotoErrorListener implements Response.ErrorListener {
    public final ValueEmitter emitter;

    public ContactPhotoErrorListener(ValueEmitter observableEmitter) {
        this.emitter = observableEmitter;
    }

    /**
     * Every failure reaches the emitter as an error; nothing is retried or swallowed here.
     */
    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        ContactPhotoErrorListener contactPhotoErrorListenerThis = this;
        contactPhotoErrorListenerThis.emitter.tryOnError(volleyError);
    }
}
