/*
 * Volley PUT request that sends a fixed byte body and passes the raw network response to its
 * listener without parsing the payload. Responses are not cached. The content type is JSON unless
 * contentType is set. The constructor always sets suppressHeaders, so getHeaders returns an empty
 * map.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public final class JsonBodyRequest extends Request<NetworkResponse> {
    /**
     * When non-null, this replaces the reported content type; nothing in this class assigns it.
     */
    public String contentType = null;
    public final boolean suppressHeaders;
    public final Response.Listener<NetworkResponse> responseListener;
    public final Response.ErrorListener errorListener;
    public final byte[] body;

    public JsonBodyRequest(String url, byte[] body, Response.Listener<NetworkResponse> responseListener, Response.ErrorListener errorListener) {
        super(Request.Method.PUT, url, errorListener);
        this.suppressHeaders = true;
        this.responseListener = responseListener;
        this.errorListener = errorListener;
        this.body = body;
        // Turns off Volley's response cache for this request.
        setShouldCache(false);
    }

    @Override
    public final void deliverError(VolleyError error) {
        // The error listener is called with no null check, so it must be supplied.
        this.errorListener.onErrorResponse(error);
    }

    @Override
    public final void deliverResponse(NetworkResponse response) {
        // With no listener, the response is dropped.
        if (this.responseListener != null) {
            this.responseListener.onResponse(response);
        }
    }

    @Override
    public final byte[] getBody() {
        return this.body;
    }

    @Override
    public final String getBodyContentType() {
        if (this.contentType != null) {
            return this.contentType;
        }
        return "application/json";
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // No default headers are sent while suppressHeaders is set.
        if (this.suppressHeaders) {
            return new HashMap<>();
        }
        return super.getHeaders();
    }

    @Override
    public final Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Only the cache headers are parsed, and the body bytes stay in the NetworkResponse
            // for the listener. Any exception becomes a ParseError, which goes out through
            // deliverError.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(response, cacheEntry);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
