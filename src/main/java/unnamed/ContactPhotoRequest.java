package unnamed;

import com.android.volley.Response;

public final class ContactPhotoRequest extends GsonRequestBase<Object> {
    public ContactPhotoRequest(int i, String str, Response.Listener listener, Response.ErrorListener errorListener, long timeoutMs, long maxRetries) {
        super(i, str, listener, errorListener, timeoutMs, maxRetries);
    }

    /**
     * The body is always the bytes of "add" in the platform default charset.
     */
    @Override
    public final byte[] getBody() {
        return "add".getBytes();
    }
}
