/*
 * Subclasses get the raw body decoded as text: parseNetworkResponse casts that String to T
 * unchecked, so T must be String unless a subclass overrides the parsing.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evrizo.mobile.android.AuthConfig;

import java.util.Map;

/**
 * Base of the app's back-end requests with a timeout and retry count (zero keeps Volley's defaults):
 * the back end's authentication headers, the response's body text handed to the listener.
 */
public class GsonRequestBase<T> extends Request<T> {
    public final Response.Listener<T> listener;

    public GsonRequestBase(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener, long timeoutMs, long maxRetries) {
        super(method, url, errorListener);
        this.listener = listener;
        // A non-positive timeout keeps Volley's default policy and ignores maxRetries. With 15000
        // ms and 2 retries, the first attempt waits 15 s and each retry's timeout grows by the
        // default backoff multiplier.
        if (timeoutMs > 0) {
            setRetryPolicy(new DefaultRetryPolicy((int) timeoutMs, (int) maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map from headersFor is changed in place, so it must be mutable.
        Map<String, String> headers = AuthConfig.headersFor(getUrl(), getTag());
        headers.put("Accept", "application/json");
        return headers;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from Content-Type, UTF-8 when none is named; an unknown charset
            // name throws and is reported as a ParseError.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success((T) body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(T response) {
        if (this.listener != null) {
            this.listener.onResponse(response);
        }
    }
}
