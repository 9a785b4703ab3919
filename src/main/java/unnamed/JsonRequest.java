/*
 * Sends Volley JSON requests with authentication headers added to every call. getHeaders() merges
 * the headers built for the URL and tag with the JSON Accept and Content-Type and with any extra
 * headers. parseNetworkResponse() decodes the body with the charset from the response headers, or
 * UTF-8 if none is given. An empty body is a success with a null JSONObject.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evrizo.mobile.android.AuthConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonRequest extends JsonObjectRequest {

    /**
     * Extra headers, applied last in getHeaders() so they can replace the defaults; null means
     * none.
     */
    public HashMap headers;

    public JsonRequest(int method, String url, JSONObject jsonRequest,
                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.headers = null;
        // Responses from this constructor are never stored in Volley's cache.
        setShouldCache(false);
    }

    public JsonRequest(int method, String url, JSONObject jsonRequest,
                       Response.Listener listener, Response.ErrorListener errorListener, int flags) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The defaults start with the back end's authentication.
        Map<String, String> headers = AuthConfig.headersFor(getUrl(), getTag());
        // Set after the authentication headers, so these two values win over any of the same name
        // from AuthConfig.
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        if (this.headers != null)
            headers.putAll(this.headers);

        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            jsonString = TextUtils.isEmpty(jsonString) ? "" : jsonString;

            // An empty body skips parsing, so Response.success receives null rather than failing.
            JSONObject jsonObject = !TextUtils.isEmpty(jsonString) ? new JSONObject(jsonString) : null;
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(jsonObject, cacheEntry);
        } catch (UnsupportedEncodingException | JSONException e) {
            // A bad charset or malformed JSON reaches the error listener as a ParseError instead
            // of being thrown.
            return Response.error(new ParseError(e));
        }
    }

}
