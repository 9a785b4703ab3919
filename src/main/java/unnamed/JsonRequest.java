package unnamed;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley request that exchanges JSON. Default headers can be extended through the headers field.
 */
public final class JsonRequest extends JsonObjectRequestBase {

    public HashMap headers;

    public JsonRequest(int method, String url, JSONObject jsonRequest,
                       com.android.volley.d.b<JSONObject> listener, com.android.volley.d.a errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.headers = null;
        // Volley does not cache responses from requests built with this constructor.
        setShouldCache(false);
    }

    public JsonRequest(int method, String url, JSONObject jsonRequest,
                       com.android.volley.d.b listener, com.android.volley.d.a errorListener, int flags) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Extra headers are applied after the defaults, so they can override Accept or
        // Content-Type.
        if (this.headers != null)
            headers.putAll(this.headers);

        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public com.android.volley.d<JSONObject> parseNetworkResponse(RawNetworkResponse response) {
        try {
            // The charset comes from the response headers and falls back to UTF-8 when none is
            // given.
            String jsonString = new String(response.data, ResponseHeaderParser.parseCharset("utf-8", response.headers));
            jsonString = TextUtils.isEmpty(jsonString) ? "" : jsonString;

            // An empty body yields a successful response holding a null JSONObject, not a parse
            // error.
            JSONObject jsonObject = !TextUtils.isEmpty(jsonString) ? new JSONObject(jsonString) : null;
            com.android.volley.a.a_2 cacheEntry = ResponseHeaderParser.parseCacheHeaders(response);
            return new com.android.volley.d<>(jsonObject, cacheEntry);
        } catch (UnsupportedEncodingException | JSONException e) {
            // A malformed body or an unsupported charset becomes a ParseError response instead of
            // an exception.
            return new com.android.volley.d<>(new ParseError(e));
        }
    }

}
