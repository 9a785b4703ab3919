/*
 * A Volley request whose body is always the bytes of the literal "add", whatever its method or
 * URL; the timeout and retry values go to the base class.
 */
package unnamed;

import com.android.volley.Response;

public final class ContactPhotoRequest extends GsonRequestBase<Object> {
    public ContactPhotoRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener, long timeoutMs, long maxRetries) {
        super(method, url, listener, errorListener, timeoutMs, maxRetries);
    }

    @Override
    public final byte[] getBody() {
        return "add".getBytes();
    }
}
